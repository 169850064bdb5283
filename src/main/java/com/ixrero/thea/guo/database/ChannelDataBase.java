/*
 * Reads and writes channel rows through the shared SQLiteDatabase it is given. The is_default
 * column splits channels: 0 marks the user's channels, 1 the rest. All reads funnel through
 * getChannels, and all writes through insertChannel.
 */
package com.ixrero.thea.guo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrero.thea.guo.entity.CommonEntity;

import java.util.ArrayList;
import java.util.List;

public class ChannelDataBase {
	private SQLiteDatabase database;

	public ChannelDataBase(SQLiteDatabase database) {
		this.database=database;
	}

	public List<CommonEntity> getUserChannels(){
		// Rows with is_default = 0.
		return getChannels(ChannelRow.isDefault,0,null,true);
	}
	public List<CommonEntity> getNotUserChaannels(){
		// Rows with is_default = 1.
		return getChannels(ChannelRow.isDefault,1,null,true);
	}
	public List<CommonEntity> getALlChannels(){
		// hasSelection false makes getChannels ignore the 3 and return every row.
		return getChannels(null,3,null,false);
	}
	
	private List<CommonEntity> getChannels(String selection,int selectionArg0,String orderBy,boolean hasSelection){
		List<CommonEntity> list=new ArrayList<CommonEntity>();
		String[] columns={ChannelRow.ChannelID,ChannelRow.title,ChannelRow.isDefault,ChannelRow.position};
		Cursor cursor;
		if (hasSelection) {
			// selectionArg0 is bound as a string, so 0 matches "is_default=?" with "0".
			cursor=database.query(DbHelper.channel_table, columns, selection+"=?",
					new String[]{String.valueOf(selectionArg0)}, null, null, orderBy);
		}else{
			cursor=database.query(DbHelper.channel_table, columns, null, null, null, null, orderBy);
		}
		if(cursor==null){
			return list;
		}
		while (cursor.moveToNext()) {
			CommonEntity e=new CommonEntity();
			// Indexes follow the columns array: 0 id, 1 title, 2 is_default, 3 position.
			e.name=cursor.getString(1);
			e.id=cursor.getString(0);
			e.is_default=cursor.getInt(2);
			e.position=cursor.getInt(3);
			list.add(e);
		}
		cursor.close();
		return list;
	}
	/**
	 * The inserts run in one transaction, so if any insert throws, endTransaction runs without the
	 * success mark and none of them are kept.
	 */
	private void saveChannels(List<CommonEntity> entity,boolean isDefault,int value){
		database.beginTransaction();
		try {
			for(CommonEntity e:entity){
				insertChannel(e,isDefault,value);
			}
			database.setTransactionSuccessful();
		} finally{
			database.endTransaction();
		}
	}
	public void saveChannels(List<CommonEntity> entity){
		// isDefault true keeps each entity's own is_default; -1 is then unused.
		saveChannels(entity, true, -1);
	}
	public void saveUserChannels(List<CommonEntity> entity){
		// Forces is_default to 0 for every row.
		saveChannels(entity, false, 0);
	}
	public void saveNotChannels(List<CommonEntity> entity){
		// Forces is_default to 1 for every row.
		saveChannels(entity, false, 1);
	}
	public void insertChannel(CommonEntity e,boolean isDefault,int value){
		ContentValues v=new ContentValues();
		v.put(ChannelRow.ChannelID, e.id);
		v.put(ChannelRow.title, e.name);
		v.put(ChannelRow.isDefault, isDefault?e.is_default:value);
		v.put(ChannelRow.position, e.position);
		// No existing row is checked, so saving the same channel twice stores two rows.
		database.insert(DbHelper.channel_table, null, v);
	}

	public void deleteAllChannels(){
		database.delete(DbHelper.channel_table, null, null);
	}
}
