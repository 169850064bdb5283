/*
 * Caches news content per channel, keyed by channel id and time_line, and keeps at most 10 rows
 * per channel. insertNews calls checkNewsCount, which reads the channel's rows through getCache
 * before adding the new one.
 */
package com.ixrero.thea.guo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewsDataBase {
	private SQLiteDatabase database;

	public NewsDataBase(SQLiteDatabase database) {
		this.database=database;
	}

	public boolean hasCache(String channelId){
		// try-with-resources closes the cursor on every return path.
		try(Cursor cursor=database.query(DbHelper.news_table, null, NewsRow.CHANNELID+"=?", new String[]{channelId}, null, null, null)){
			if(cursor==null||cursor.getCount()==0){
				return false;
			}
			return true;
		}
	}

	public List<NewsRow> getCache(String channelId){
		List<NewsRow> list=new ArrayList<NewsRow>();
		Cursor cursor=database.query(DbHelper.news_table, null, NewsRow.CHANNELID+"=?",
				new String[]{channelId}, null, null, NewsRow.TIME_LINE+" desc");
		if (cursor==null) {
			return list;
		}
		while (cursor.moveToNext()) {
			NewsRow e=new NewsRow();
			e.channelId=cursor.getString(0);
			e.timeLine=cursor.getString(1);
			e.content=cursor.getString(2);
			list.add(e);
		}
		cursor.close();
		return list;
	}
	/**
	 * Returns "" when nothing matches; with several matches, the first row's content is used.
	 */
	public String getCache(String channelId,String timeLine){
		try(Cursor cursor=database.query(DbHelper.news_table, null, NewsRow.CHANNELID+"=? and "+NewsRow.TIME_LINE+"=?",
				new String[]{channelId,timeLine}, null, null, null)){
			String content="";
			if(cursor==null||cursor.getCount()==0){
				return content;
			}
			cursor.moveToNext();
			content=cursor.getString(2);
			return content;
		}
	}
	public void insertNews(String channelId,String timeLine,String content){
		//先检查该频道缓存的新闻条数,达到10条就删除最旧的一条,再插入新数据
		checkNewsCount(channelId);
		ContentValues v=new ContentValues();
		v.put(NewsRow.CHANNELID, channelId);
		v.put(NewsRow.TIME_LINE, timeLine);
		v.put(NewsRow.CONTENT, content);
		database.insert(DbHelper.news_table, null, v);
	}
	public void checkNewsCount(String channelId){
		List<NewsRow> list=getCache(channelId);
		// Only the last row, the smallest time_line, is removed. With 10 cached, one is deleted
		// and the insert brings the count back to 10.
		if(list.size()>=10){
			int count=list.size()-1;
			deleteNews(channelId, list.get(count).timeLine);
		}
	}
	public void deleteNews(String channelId,String timeLine){
		// Deletes every row with this channel and time_line, so duplicates go together.
		database.delete(DbHelper.news_table, NewsRow.CHANNELID+"=? and "+NewsRow.TIME_LINE+"=?",
				new String[]{channelId,timeLine});
	}
}
