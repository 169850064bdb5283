/*
 * Robolectric tests of the home screen against the local news server. They cover channel pages and
 * their news lists, loading more at the end of a list, rebuilding the tabs after the channel list
 * changes, opening items, the build and video tabs, and offline use of cached news. Each test gets
 * a new userkey and an empty channel table, so the channels come from the server. The helpers
 * return empty results while a page is not ready, so that waitFor can keep polling.
 */
package com.ixrero.thea.guo.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrero.thea.guo.MainNewActivity;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.TestSupport;
import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.GuideIntroduceActivity;
import com.ixrero.thea.guo.activity.HongbaoActivity;
import com.ixrero.thea.guo.activity.SpecialTopicActivity;
import com.ixrero.thea.guo.activity.VideoContentActivity;
import com.ixrero.thea.guo.database.ChannelDataBase;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.fragment.BuildFragment;
import com.ixrero.thea.guo.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private Context app;
	private ChannelDataBase channels;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		TestSupport.userkey(app);
		channels = DataBaseManager.getInstance(app).getChannelDataBase();
		channels.deleteAllChannels();
	}

	private static MainNewActivity main() {
		return Robolectric.buildActivity(MainNewActivity.class).setup().get();
	}

	private static ListView list(Fragment f) {
		return f.getView().findViewById(R.id.load_more_small_image_list_view);
	}

	/** ids of the items a news list shows */
	private static List<String> ids(Fragment f) {
		List<String> ids = new ArrayList<>();
		if (f == null || f.getView() == null) return ids;
		ListView lv = list(f);
		// Footer rows are excluded so that only news items are counted.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			ids.add(((CommonEntity) lv.getItemAtPosition(i)).id);
		}
		return ids;
	}

	/** the page the pager shows at pos */
	private static Fragment page(ViewPager pager, int pos) {
		FragmentPagerAdapter a = (FragmentPagerAdapter) pager.getAdapter();
		if (a == null || a.getCount() <= pos) return null;
		// instantiateItem returns the fragment already added for that position or creates one.
		// startUpdate and finishUpdate bracket it as the pager does, and finishUpdate commits any
		// fragment transaction it began.
		a.startUpdate(pager);
		Fragment f = (Fragment) a.instantiateItem(pager, pos);
		a.finishUpdate(pager);
		return f;
	}

	private static Fragment tab(MainNewActivity main, int menu, Class<?> type) {
		((RadioButton) main.findViewById(menu)).setChecked(true);
		TestSupport.idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// The tab fragment hosts its list in a child fragment inside build_content.
			if (type.isInstance(f)) return f.getChildFragmentManager().findFragmentById(R.id.build_content);
		}
		return null;
	}

	private static Intent open(MainNewActivity main, Fragment f, String id, Class<?> screen) {
		// If id is not in the list, indexOf gives -1, no matching screen starts, and the
		// assertions below fail.
		list(f).performItemClick(null, ids(f).indexOf(id), 0);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("topic_id"));
		return i;
	}

	@Test
	public void homeShowsServerChannelsWithTheirNewsWithdrawnLeftOutMoreAtTheEnd() {
		MainNewActivity main = main();
		ViewPager pager = main.findViewById(R.id.pager);
		// Page 0 lists 9 items and page 1 lists 4 once both channels have loaded.
		assertTrue(TestSupport.waitFor(() -> ids(page(pager, 0)).size() == 9 && ids(page(pager, 1)).size() == 4));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("推荐", pager.getAdapter().getPageTitle(0));
		assertEquals("热点", pager.getAdapter().getPageTitle(1));
		Fragment f = page(pager, 0);
		// Item 4 on page 0 and item 15 on page 1 are withdrawn and must not appear.
		assertFalse(ids(f).contains("4"));
		assertFalse(ids(page(pager, 1)).contains("15"));
		// scrolled to the end: page 2
		ListView lv = list(f);
		// The list's scroll listener is read by reflection and driven by hand. A visible range
		// that ends at the last row, followed by an idle state, is what the list takes as reaching
		// the end.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScroll(lv, 0, lv.getCount(), lv.getCount());
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds 3 items, taking the list from 9 to 12.
		assertTrue(TestSupport.waitFor(() -> ids(f).size() == 12));
		// the guide opens once
		assertEquals(GuideIntroduceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MainNewActivity again = main();
		TestSupport.waitFor(() -> ids(page((ViewPager) again.findViewById(R.id.pager), 0)).size() == 9);
		// A second launch starts no guide, so the guide is shown only on the first launch.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void rebuiltTabsKeepEachPageItsChannels() {
		MainNewActivity main = main();
		ViewPager pager = main.findViewById(R.id.pager);
		assertTrue(TestSupport.waitFor(() -> ids(page(pager, 0)).contains("1") && ids(page(pager, 1)).contains("14")));
		// 热点 moved to page 0 in the channel screen: the tabs are rebuilt from the table
		CommonEntity hot = new CommonEntity(), rec = new CommonEntity();
		hot.id = "2";
		hot.name = "热点";
		rec.id = "1";
		rec.name = "推荐";
		channels.deleteAllChannels();
		// The channel table now lists 热点 before 推荐, as the channel screen would save it.
		channels.saveUserChannels(Arrays.asList(hot, rec));
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.channel_add_btn).performClick();
		// Returning RESULT_OK from the channel screen makes the main screen rebuild its tabs from
		// the table.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		TestSupport.idle();
		assertEquals("热点", pager.getAdapter().getPageTitle(0));
		// Each page keeps its own channel's news after the swap: 热点's item 14 is now on page 0 and
		// 推荐's item 1 is on page 1.
		assertTrue(ids(page(pager, 0)).contains("14"));
		assertTrue(ids(page(pager, 1)).contains("1"));
	}

	@Test
	public void itemsOpenScreensByTheirFieldsAndBuildAndVideoTabsShowLists() {
		MainNewActivity main = main();
		ViewPager pager = main.findViewById(R.id.pager);
		assertTrue(TestSupport.waitFor(() -> ids(page(pager, 0)).size() == 9));
		Fragment f = page(pager, 0);
		shadowOf(main).clearNextStartedActivities();
		open(main, f, "5", SpecialTopicActivity.class);
		// Item 9 opens HongbaoActivity and passes on its act_url.
		assertEquals("/act/hongbao", open(main, f, "9", HongbaoActivity.class).getStringExtra("act_url"));
		// 列表行的跟帖数是服务器现有的评论条数
		View row = list(f).getAdapter().getView(ids(f).indexOf("1"), null, list(f));
		// The row's info text ends with the comment count from the server, preceded by two spaces.
		assertTrue(((TextView) row.findViewById(R.id.iv_info)).getText().toString().endsWith("  2跟帖"));
		open(main, f, "1", ContentActivity.class);

		Fragment build = tab(main, R.id.menu_build, BuildFragment.class);
		// The build tab lists exactly items 24, 25 and 26, in that order.
		assertTrue(TestSupport.waitFor(() -> ids(build).equals(Arrays.asList("24", "25", "26"))));
		Fragment video = tab(main, R.id.menu_video, VideoFragment.class);
		assertTrue(TestSupport.waitFor(() -> ids(video).size() == 3));
		assertTrue(open(main, video, "27", VideoContentActivity.class).getStringExtra("play_url").endsWith("/video/v1.mp4"));
	}

	@Test
	public void channelSeenBeforeShowsCachedNewsWithServerUnreachable() {
		MainNewActivity main = main();
		assertTrue(TestSupport.waitFor(() -> ids(page((ViewPager) main.findViewById(R.id.pager), 0)).size() == 9));
		// Inside unreachable, requests fail. The page still shows the 9 items cached by the first
		// launch, and a failure toast appears.
		TestSupport.unreachable(() -> {
			MainNewActivity offline = main();
			ViewPager pager = offline.findViewById(R.id.pager);
			TestSupport.idle();
			assertEquals(9, ids(page(pager, 0)).size());
			assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("数据请求失败!")));
		});
	}
}
