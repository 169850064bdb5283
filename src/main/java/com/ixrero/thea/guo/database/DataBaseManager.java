/*
 * Lazily builds a single instance that opens one writable database and shares it among the
 * channel, news, push and vote data objects.
 */
package com.ixrero.thea.guo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseManager {

	private static DataBaseManager mInstance;
	private SQLiteDatabase dataBase;
	private DbHelper helper;
	private ChannelDataBase mChannelData;
	private NewsDataBase mNewsData;
	private PushDataBase mPushData;
	private VoteDataBase mVoteDataBase;
	//对这个对象可以进行增删改查的操作
	private DataBaseManager (Context context) {
		helper=new DbHelper(context);
		dataBase=helper.getWritableDatabase();
		mChannelData=new ChannelDataBase(dataBase);
		mNewsData=new NewsDataBase(dataBase);
		mPushData=new PushDataBase(dataBase);
		mVoteDataBase=new VoteDataBase(dataBase);
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static DataBaseManager getInstance(Context context){
		if(mInstance==null){
			mInstance=new DataBaseManager(context);
		}
		return mInstance;
	}
	public ChannelDataBase getChannelDataBase(){
		return mChannelData;
	}
	public NewsDataBase getNewsDadaBase(){
		return mNewsData;
	}
	public PushDataBase getPushDataBase(){
		return mPushData;
	}
	public VoteDataBase getVoteDataBase(){
		return mVoteDataBase;
	}
	
}
