/*
 * Robolectric tests of the search screen, reached as a user would reach it: open() runs the
 * TestSupport setup, builds MainNewActivity, clicks its search button and builds SearchActivity
 * from the intent that click started. The long test walks one session in a fixed order, so each
 * step relies on the state the step before left behind. It covers hot words, the empty-keyword
 * toast, a search with its spinner, paging, opening a result, a hot-word search, no results and a
 * failed request. The other two tests check hot-word rows on a narrow screen and that only a
 * horizontal swipe closes the screen.
 */
package com.ixrero.thea.guo.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrero.thea.guo.MainNewActivity;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.TestSupport;
import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private SearchActivity open() {
		TestSupport.server();
		TestSupport.userkey(RuntimeEnvironment.getApplication());
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.findViewById(R.id.search_btn).performClick();
		Intent i;
		// Skips any other screens that main started before SearchActivity; if the queue runs out
		// without one, getNextStartedActivity gives null and the loop fails with a
		// NullPointerException.
		do {
			i = shadowOf(main).getNextStartedActivity();
		} while (!SearchActivity.class.getName().equals(i.getComponent().getClassName()));
		return Robolectric.buildActivity(SearchActivity.class, i).setup().get();
	}

	@Test
	public void hotWordsSearchPagingAndEmptyResults() {
		SearchActivity s = open();
		ViewGroup grid = s.findViewById(R.id.gv_grid);
		assertTrue(TestSupport.waitFor(() -> grid.getChildCount() > 1)); // 8 个热词排成多行
		EditText et = s.findViewById(R.id.et_keyword);
		View progress = s.findViewById(R.id.progress_search);
		ListView list = s.findViewById(R.id.load_more_small_image_list_view);

		s.findViewById(R.id.ib_search).performClick();
		assertEquals("搜索的内容不能为空!", ShadowToast.getTextOfLatestToast());

		// This search is sent by search_cancel; the spinner must be visible and animating before
		// the first page of 10 rows arrives and hides it.
		et.setText("：");
		s.findViewById(R.id.search_cancel).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertNotNull(progress.getAnimation());
		assertTrue(TestSupport.waitFor(() -> rows(list) == 10));
		assertEquals(View.GONE, progress.getVisibility());
		// 滚到底加载第 2 页
		list.setSelection(9);
		TestSupport.idle();
		// setSelection(9) brings the tenth and last row into view but reports no scroll-state
		// change, so the list's private listener is fetched and told the scroll went idle; 13 rows
		// means page 2 added 3.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(TestSupport.waitFor(() -> rows(list) == 13));

		shadowOf(list).performItemClick(0);
		assertEquals(ContentActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		s.findViewById(R.id.ib_delete).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_before_search).getVisibility());
		// Each grid child is one row group; clicking the first word of the first row must copy it
		// into the box and search for it.
		TextView word = ((ViewGroup) grid.getChildAt(0)).getChildAt(0).findViewById(R.id.btn_keywords);
		word.performClick();
		assertEquals(word.getText().toString(), et.getText().toString());
		assertTrue(TestSupport.waitFor(() -> rows(list) == 3)); // 人工智能
		et.setText("无此内容");
		s.findViewById(R.id.ib_search).performClick();
		assertTrue(TestSupport.waitFor(() -> "没有相关内容!".equals(ShadowToast.getTextOfLatestToast())));

		// 请求失败：转圈停下，露出结果区
		TestSupport.unreachable(() -> {
			s.findViewById(R.id.ib_search).performClick();
			assertTrue(TestSupport.waitFor(() -> "数据请求失败!".equals(ShadowToast.getTextOfLatestToast())));
		});
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, s.findViewById(R.id.load_more_list_view_container).getVisibility());
	}

	@Test
	@Config(qualifiers = "w70dp-h400dp")
	public void hotWordWiderThanARowTakesARowAlone() {
		ViewGroup grid = open().findViewById(R.id.gv_grid);
		// At 70dp wide no two words fit side by side, so the 8 words must sit in 8 rows of one
		// child each.
		assertTrue(TestSupport.waitFor(() -> grid.getChildCount() == 8));
		for (int i = 0; i < 8; i++) {
			assertEquals(1, ((ViewGroup) grid.getChildAt(i)).getChildCount());
		}
	}

	@Test
	public void oneCopyOfScreenAndSwipeRightCloses() {
		SearchActivity s = open();
		View et = s.findViewById(R.id.et_keyword);
		// One second of main-looper time lets delayed work run; et_keyword must then appear once
		// in the whole window.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, count(s.getWindow().getDecorView(), R.id.et_keyword));
		assertTrue(et.isShown()); // 原有的界面仍在
		// 竖向滑动不关闭
		swipe(s, 0, 300);
		assertFalse(s.isFinishing());
		swipe(s, 300, 0);
		assertTrue(s.isFinishing());
	}

	private int rows(ListView l) {
		// Footer views are left out so only result rows count, and the count is 0 before an
		// adapter is set.
		return l.getAdapter() == null ? 0 : l.getCount() - l.getFooterViewsCount();
	}

	/**
	 * Depth-first count of the views with this id, v included.
	 */
	private int count(View v, int id) {
		int n = v.getId() == id ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += count(((ViewGroup) v).getChildAt(i), id);
			}
		}
		return n;
	}

	/**
	 * DOWN at (20,400), then five MOVEs 100 ms apart, each a fifth further along, then UP at the
	 * end point 600 ms after DOWN; dx=300 gives x values of 80, 140, 200, 260 and 320 through int
	 * division.
	 */
	private void swipe(Activity a, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = 20, y = 400;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
