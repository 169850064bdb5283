/*
 * Same typed put, get and remove as SPUtils, delegated to its file-name overloads with
 * share_cache, so keys here are kept apart from those in share_data.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;

/**
 * 界面状态（日夜模式、引导标记、推送开关、阅读背景）存在 "share_cache" 文件。
 */
public class SPUtils_cache {
	public static final String FILE_NAME = "share_cache";

	public static void put(Context context, String key, Object object) {
		SPUtils.put(context, FILE_NAME, key, object);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		return SPUtils.get(context, FILE_NAME, key, defaultObject);
	}

	public static void remove(Context context, String key) {
		SPUtils.remove(context, FILE_NAME, key);
	}
}
