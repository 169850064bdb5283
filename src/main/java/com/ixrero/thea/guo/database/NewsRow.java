/*
 * Column names and one row's fields for the news_cache table, used by NewsDataBase.
 */
package com.ixrero.thea.guo.database;

public class NewsRow {
	/*
	 * 该表按频道缓存新闻数据,根据timeLine进行更新
	 */
	public static final String CHANNELID			="channel_id";
	public static final String TIME_LINE			="time_line";
	public static final String CONTENT				="content";
	
	public String channelId;
	public String timeLine;
	public String content;
}
