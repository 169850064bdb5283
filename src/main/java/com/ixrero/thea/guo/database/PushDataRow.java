/*
 * Column names and one row's fields for the push_data table, read by PushDataBase and
 * PushMessageAdapter.
 */
package com.ixrero.thea.guo.database;

public class PushDataRow {
	public static final String CONTENTID		="content_id";
	public static final String TITLE			="title";
	public static final String CONTENT			="content";
	public static final String TIMELINE			="time_line";

	public String contentId;
	public String title;
	public String content;
	public String timeLine;
}
