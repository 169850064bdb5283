/*
 * Checks that NewsDataBase and VoteDataBase close every cursor they open, on both empty and filled
 * tables.
 */
package com.ixrero.thea.guo.database;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CursorTest {

	@Test
	public void cacheAndVoteLookupsCloseTheirCursors() {
		List<Cursor> cursors = new ArrayList<>();
		// The DbHelper's cursor factory records each cursor it creates, so the test sees every
		// query these classes run.
		SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication(), "cursors.db", (d, driver, table, query) -> {
			Cursor c = new SQLiteCursor(driver, table, query);
			cursors.add(c);
			return c;
		}, 1).getWritableDatabase();
		NewsDataBase news = new NewsDataBase(db);
		VoteDataBase vote = new VoteDataBase(db);
		assertFalse(news.hasCache("1"));
		assertEquals("", news.getCache("1", "10"));
		assertFalse(vote.isVoted("v"));
		news.insertNews("1", "10", "{}");
		vote.insertVoteData("v");
		assertTrue(news.hasCache("1"));
		assertEquals("{}", news.getCache("1", "10"));
		assertTrue(vote.isVoted("v"));
		// The calls above create seven cursors in all through the factory, and each must be closed
		// once its call returns.
		assertEquals(7, cursors.size());
		for (Cursor c : cursors) {
			assertTrue(c.isClosed());
		}
	}
}
