package com.ixrero.thea.guo;

/**
 * 清单表, 用于记录用到的各种常量值
 */

public final class Manifest {

    /**
     * Permission names kept as constants; this one covers JPush message delivery.
     */
    public static final class permission {

        /**
         * Permission required to receive JPush messages
         */
        public static final String JPUSH_MESSAGE = "com.ixrero.thea.guo.permission.JPUSH_MESSAGE";

    }
}
