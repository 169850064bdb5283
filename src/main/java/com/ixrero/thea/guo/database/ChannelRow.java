/*
 * Column names for the channel table, used by DbHelper and ChannelDataBase.
 */
package com.ixrero.thea.guo.database;

public class ChannelRow {
	public static final String ChannelID			= "channel_id";
	public static final String title				= "title";
	public static final String isDefault			= "is_default";//是否是默认的频道
	public static final String position				= "position";//频道的位置,便于频道显示
}
