/*
 * Opens news.db at version 2 and creates four tables: channel, news_cache, push_data and vote. The
 * shorter constructors chain down to the first, filling in the default name and VERSION.
 */
package com.ixrero.thea.guo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "news.db";
	private static final int VERSION = 2;
	public static final String channel_table="channel";
	/**
	 * The column order here fixes the cursor indexes that ChannelDataBase reads, for example title
	 * at index 1.
	 */
	private static final String channel_sql="CREATE TABLE IF NOT EXISTS channel(" +
			ChannelRow.ChannelID+" VARCHAR,"+
			ChannelRow.title+" VARCHAR,"+
			ChannelRow.isDefault+" INTEGER,"+
			ChannelRow.position+" INTEGER)";
	public static final String news_table="news_cache";
	/**
	 * Column order sets NewsDataBase's indexes: channel_id 0, time_line 1, content 2. time_line is
	 * VARCHAR, so sorting on it compares text.
	 */
	private static final String news_cache_sql="CREATE TABLE IF NOT EXISTS news_cache(" +
			NewsRow.CHANNELID+" VARCHAR,"+
			NewsRow.TIME_LINE+" VARCHAR,"+
			NewsRow.CONTENT+" VARCHAR)";
	public static final String push_table="push_data";
	/**
	 * Column order sets PushDataBase's indexes: content_id 0, title 1, content 2, time_line 3.
	 */
	private static final String push_data_sql="CREATE TABLE IF NOT EXISTS push_data(" +
			PushDataRow.CONTENTID+" VARCHAR,"+
			PushDataRow.TITLE+" VARCHAR,"+
			PushDataRow.CONTENT+" VARCHAR,"+
			PushDataRow.TIMELINE+" VARCHAR)";
	public static final String vote="vote";
	private static final String vote_sql="CREATE TABLE IF NOT EXISTS vote(vote_id VARCHAR)";

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	public DbHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	public DbHelper(Context context, String name) {
		this(context, name, VERSION);
	}
	public DbHelper(Context context) {
		this(context, DB_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(channel_sql);
		db.execSQL(news_cache_sql);
		db.execSQL(push_data_sql);
		db.execSQL(vote_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
