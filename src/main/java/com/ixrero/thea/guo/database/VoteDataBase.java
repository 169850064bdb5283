/*
 * Records which vote ids this user has voted on in the vote table and answers whether an id is
 * present.
 */
package com.ixrero.thea.guo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VoteDataBase {
	private SQLiteDatabase database;
	public VoteDataBase(SQLiteDatabase database) {
		this.database=database;
	}
	public void insertVoteData(String id){
		ContentValues values=new ContentValues();
		values.put("vote_id", id);
		// Duplicates are not checked; isVoted is true either way.
		database.insert(DbHelper.vote, null, values);
	}
	public boolean isVoted(String id){
		// Any matching row counts as voted; try-with-resources closes the cursor.
		try(Cursor cursor=database.query(DbHelper.vote, null, "vote_id=?", new String[]{id}, null, null, null)){
			if(cursor==null||cursor.getCount()==0){
				return false;
			}else{
				return true;
			}
		}
	}

}
