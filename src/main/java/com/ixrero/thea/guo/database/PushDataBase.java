/*
 * Stores and lists push messages in the push_data table. Reads return rows newest first by
 * time_line, which is compared as text.
 */
package com.ixrero.thea.guo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PushDataBase {
	private SQLiteDatabase database;

	public PushDataBase(SQLiteDatabase database) {
		this.database=database;
	}
	public List<PushDataRow> getPushData(){
		List<PushDataRow> list=new ArrayList<PushDataRow>();
		Cursor cursor=database.query(DbHelper.push_table, null, null, null, null, null, PushDataRow.TIMELINE+" desc");
		if(cursor==null){
			return list;
		}
		while(cursor.moveToNext()){
			PushDataRow row=new PushDataRow();
			// Indexes follow push_data's column order in DbHelper.
			row.contentId=cursor.getString(0);
			row.content=cursor.getString(2);
			row.title=cursor.getString(1);
			row.timeLine=cursor.getString(3);
			list.add(row);
		}
		cursor.close();
		return list;
	}
	/**
	 * Inserts without checking for duplicates, so a repeated message is stored twice.
	 */
	public void insertPushDat(String contentId,String title,String content,String timeLine){
		ContentValues v=new ContentValues();
		v.put(PushDataRow.CONTENTID, contentId);
		v.put(PushDataRow.TITLE, title);
		v.put(PushDataRow.CONTENT, content);
		v.put(PushDataRow.TIMELINE, timeLine);
		database.insert(DbHelper.push_table, null, v);
	}
	public void deleteAllChannels(){
		// Empties the channel table, not push_data.
		database.delete(DbHelper.channel_table, null, null);
	}
}
