/*
 * Covers channel editing and push messages through MainNewActivity, ChannelActivity,
 * PushMessageActivity and SettingActivity under Robolectric. setUp resets the cached
 * DataBaseManager, takes a userkey and stores the home guide flag before any activity is built.
 * Channel tests compare plain lists of pager titles and grid item names. Push tests insert rows
 * through DataBaseManager, deliver or open notifications through JPushInterface, and then read the
 * push list.
 */
package com.ixrero.thea.guo.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.ixrero.thea.guo.MainNewActivity;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.TestSupport;
import com.ixrero.thea.guo.activity.ChannelActivity;
import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.PushMessageActivity;
import com.ixrero.thea.guo.activity.SettingActivity;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.SPUtils_cache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelPushTest {
	private Context app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Clearing the static mInstance keeps a manager left from an earlier test from being
		// reused here.
		ReflectionHelpers.setStaticField(DataBaseManager.class, "mInstance", null);
		TestSupport.userkey(app);
		SPUtils_cache.put(app, "is_home_show_guide", true);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	private static List<String> tabs(MainNewActivity main) {
		PagerAdapter a = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		List<String> t = new ArrayList<>();
		// A pager with no adapter yet yields an empty list, so waiting on its size keeps polling
		// instead of throwing.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			t.add(a.getPageTitle(i).toString());
		}
		return t;
	}

	private static String name(GridView g, int i) {
		return ((CommonEntity) g.getAdapter().getItem(i)).name;
	}

	/**
	 * Moving the first user channel out and the first other channel in means expected drops its
	 * head and gains added at its tail. added is read before both clicks. The result is forwarded
	 * by hand with receiveResult. The restart check waits for the no more change log before
	 * reading tabs.
	 */
	@Test
	public void movedChannelsChangeHomeTabsAndStayAfterRestart() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> tabs(main).size() > 1));
		List<String> expected = tabs(main);
		main.findViewById(R.id.channel_add_btn).performClick();
		Intent req = shadowOf(main).getNextStartedActivityForResult().intent;
		ChannelActivity ch = Robolectric.buildActivity(ChannelActivity.class, req).setup().get();
		GridView user = ch.findViewById(R.id.user_channel_grid);
		GridView other = ch.findViewById(R.id.other_channel_grid);
		assertEquals(expected.get(0), name(user, 0));
		String added = name(other, 0);
		user.performItemClick(null, 0, 0);
		other.performItemClick(null, 0, 0);
		expected.remove(0);
		expected.add(added);
		ch.onBackPressed();
		assertTrue(ch.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ch).getResultCode());
		shadowOf(main).receiveResult(req, Activity.RESULT_OK, null);
		assertEquals(expected, tabs(main));
		// 重启后首页仍是这些频道(与服务器对账不改变用户的分组)
		MainNewActivity again = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("home_fragment").stream()
				.anyMatch(l -> l.msg.equals("no more change")));
		assertEquals(expected, tabs(again));
	}

	/**
	 * A row stamped two hours back plus one delivered push give two rows, newest first, timed 刚刚
	 * and 2小时前. content_id 3 in the extras JSON must become topic_id 3, both on a row click and
	 * when the notification is opened.
	 */
	@Test
	public void deliveredPushTopsListWithTimeAndOpensArticle() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		DataBaseManager.getInstance(app).getPushDataBase().insertPushDat("1", "旧", "旧消息",
				String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000L));
		assertTrue(JPushInterface.deliverNotification(app, "标题", "新推送", "{\"content_id\":\"3\"}"));
		TestSupport.idle();
		main.findViewById(R.id.push_msg_btn).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		PushMessageActivity pm = Robolectric.buildActivity(PushMessageActivity.class, open).setup().get();
		ListView list = pm.findViewById(R.id.push_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新推送", ((TextView) list.getChildAt(0).findViewById(R.id.push_title)).getText().toString());
		assertEquals("刚刚", ((TextView) list.getChildAt(0).findViewById(R.id.push_time)).getText().toString());
		assertEquals("2小时前", ((TextView) list.getChildAt(1).findViewById(R.id.push_time)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent article = shadowOf(pm).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3", article.getStringExtra("topic_id"));
		// 点开通知栏的通知也打开这篇文章
		JPushInterface.openNotification(app, "标题", "新推送", "{\"content_id\":\"3\"}");
		TestSupport.idle();
		article = shadowOf(pm).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3", article.getStringExtra("topic_id"));
	}

	@Test
	public void pushSwitchedOffInSettingsDoesNotLand() {
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((CheckBox) set.findViewById(R.id.push_open)).performClick();
		assertFalse(JPushInterface.deliverNotification(app, "标题", "关闭时的推送", "{\"content_id\":\"3\"}"));
		TestSupport.idle();
		PushMessageActivity pm = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
		assertEquals(0, ((ListView) pm.findViewById(R.id.push_list)).getAdapter().getCount());
		assertTrue(pm.findViewById(R.id.push_empty).isShown());
		// 再次打开设置, 开关显示为关闭, 打开后推送恢复
		set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox box = set.findViewById(R.id.push_open);
		// A fresh settings screen showing the box unchecked means the switch state was stored, not
		// kept in the first activity.
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(JPushInterface.deliverNotification(app, "标题", "打开后的推送", "{\"content_id\":\"3\"}"));
	}
}
