/*
 * Exercises the gift, special topic, collection, hongbao, hot comment and settings screens under
 * Robolectric. It checks their lists, toasts and started intents against data seeded with
 * TestSupport.post. A typical test seeds data, builds the activity and waits until its list has an
 * adapter. It then reads rows built straight from that adapter and compares their text.
 */
package com.ixrero.thea.guo.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.TestSupport;
import com.ixrero.thea.guo.activity.CollectionActivity;
import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.GiftActivity;
import com.ixrero.thea.guo.activity.HongbaoActivity;
import com.ixrero.thea.guo.activity.HotPostActivity;
import com.ixrero.thea.guo.activity.SettingActivity;
import com.ixrero.thea.guo.activity.SpecialTopicActivity;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 礼物、专题、收藏、红包页、设置：经应用自己的代码，对着服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	private static String t(View v) {
		return ((TextView) v).getText().toString();
	}

	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row from its current data, so rows
		// are read without a layout pass.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static ListView loaded(Activity a) {
		ListView lv = a.findViewById(R.id.list);
		// Only the adapter being set is awaited; callers check the count themselves, and that
		// count may be zero.
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));
		return lv;
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Sending without screen_name must only toast a login request. With a name stored, a rebuilt
	 * screen posts two comments, each awaited at row 0. The title count climbs from the
	 * comment_num extra 1 to 热门跟帖(3).
	 */
	@Test
	public void hotCommentsPostNeedsLoginThenListsTheNewComment() {
		TestSupport.userkey(app);
		Intent intent = new Intent(app, HotPostActivity.class).putExtra("topic_id", "3").putExtra("comment_num", "1")
				.putExtra("type", "content");
		HotPostActivity hot = Robolectric.buildActivity(HotPostActivity.class, intent).setup().get();
		ListView lv = hot.findViewById(R.id.lv_list);
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));
		((EditText) hot.findViewById(R.id.et_input)).setText("热评测试");
		hot.findViewById(R.id.ib_send).performClick();
		assertEquals("请登录后评论!", ShadowToast.getTextOfLatestToast());

		SPUtils.put(app, "screen_name", "读者");
		hot = Robolectric.buildActivity(HotPostActivity.class, intent).setup().get();
		ListView lv2 = hot.findViewById(R.id.lv_list);
		// 每发一条，标题上的数加一
		for (String c : new String[] {"热评测试", "再评一条"}) {
			((EditText) hot.findViewById(R.id.et_input)).setText(c);
			hot.findViewById(R.id.ib_send).performClick();
			// c can be captured because an enhanced-for variable is effectively final within each
			// pass.
			assertTrue(TestSupport.waitFor(() -> lv2.getAdapter() != null && lv2.getAdapter().getCount() > 0
					&& t(row(lv2, 0).findViewById(R.id.tv_comment)).equals(c)));
		}
		assertEquals("热门跟帖(3)", t(hot.findViewById(R.id.tv_title)));
	}

	/**
	 * A new user gets zero prizes and 暂无奖品. Without a userkey the toast must be 服务器异常. Inside
	 * TestSupport.unreachable it must be 数据获取失败 instead, so the two failures stay distinguishable.
	 */
	@Test
	public void giftListIsEmptyForANewUserAndToastsErrors() {
		TestSupport.userkey(app);
		ListView lv = loaded(Robolectric.buildActivity(GiftActivity.class).setup().get());
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("暂无奖品", ShadowToast.getTextOfLatestToast());
		// 无 userkey：服务器回非零 result_code
		SPUtils.remove(app, "userkey");
		Robolectric.buildActivity(GiftActivity.class).setup();
		assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("服务器异常")));
		TestSupport.unreachable(() -> {
			Robolectric.buildActivity(GiftActivity.class).setup();
			assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("数据获取失败")));
		});
	}

	/**
	 * Topic 5 has a header and three items. The comment label joins count and 跟帖, as in 1跟帖, and
	 * clicking position 1 must open article 17.
	 */
	@Test
	public void specialTopicShowsHeaderAndItemsThatOpenArticles() {
		TestSupport.userkey(app);
		Intent in = new Intent(app, SpecialTopicActivity.class).putExtra("topic_id", "5");
		SpecialTopicActivity s = Robolectric.buildActivity(SpecialTopicActivity.class, in).setup().get();
		ListView lv = loaded(s);
		assertEquals("春运回家路", t(s.findViewById(R.id.topic_title)));
		assertEquals("春运路上的人和事", t(s.findViewById(R.id.tv_zhaiyao)));
		assertEquals(3, lv.getAdapter().getCount());
		View r = row(lv, 0);
		assertEquals("春运返乡：一张车票的故事", t(r.findViewById(R.id.tv_title)));
		assertEquals("1跟帖", t(r.findViewById(R.id.tv_comment_num)));
		assertEquals("春运期间天气提示", t(row(lv, 2).findViewById(R.id.tv_title)));
		shadowOf(lv).performItemClick(1);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("17", i.getStringExtra("topic_id"));
	}

	/**
	 * Content 1 is collected before 2, yet row 0 shows 2's title, so the list is newest first.
	 * Delete shows only in edit mode. Removing row 0 must drop id 2 on the server and keep id 1,
	 * which the remaining row then opens.
	 */
	@Test
	public void collectionListsCollectedRemovesInEditModeAndOpens() {
		String key = TestSupport.userkey(app);
		TestSupport.post("/app3/collect", "userkey=" + key + "&content_id=1&op=1&ctype=0");
		TestSupport.post("/app3/collect", "userkey=" + key + "&content_id=2&op=1&ctype=0");
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView lv = loaded(c);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("多地发布高温预警", t(row(lv, 0).findViewById(R.id.tv_title)));
		assertEquals("人工智能走进课堂", t(row(lv, 1).findViewById(R.id.tv_title)));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.item_right).getVisibility());
		c.findViewById(R.id.btn_edit).performClick();
		View r = row(lv, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.item_right).getVisibility());
		r.findViewById(R.id.ib_delete).performClick();
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1));
		assertEquals("人工智能走进课堂", t(row(lv, 0).findViewById(R.id.tv_title)));
		// Spaces are stripped so the id checks hold whatever spacing the server's JSON uses.
		String left = TestSupport.post("/app3/collect_list", "userkey=" + key).replace(" ", "");
		assertTrue(left.contains("\"id\":\"1\""));
		assertFalse(left.contains("\"id\":\"2\""));
		shadowOf(lv).performItemClick(0);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("topic_id"));
	}

	@Test
	public void hongbaoPageOpensTheDaysEnvelopeAndJsOpensGiftsAndFeedback() throws Exception {
		String key = TestSupport.userkey(app);
		Intent in = new Intent(app, HongbaoActivity.class).putExtra("act_url", "/act/hongbao");
		HongbaoActivity h = Robolectric.buildActivity(HongbaoActivity.class, in).setup().get();
		WebView w = h.findViewById(R.id.webViewMoney);
		// The URL ends in a rand value that changes per load, so only its prefix is checked.
		assertTrue(shadowOf(w).getLastLoadedUrl()
				.startsWith(TwitterRestClient.getBaseUrl() + "/act/hongbao?userkey=" + key + "&rand="));
		// goInfo(1) 见 MyTest
		Object js = shadowOf(w).getJavascriptInterface("myObj");
		Method go = js.getClass().getMethod("goInfo", int.class);
		go.setAccessible(true);
		// 页面的拆红包表单：每人每天一张卡
		String page = TestSupport.post(shadowOf(w).getLastLoadedUrl().substring(TwitterRestClient.getBaseUrl().length()), "");
		// (?s) lets .* span newlines so the whole page collapses to the form's action; with no
		// matching form, action would hold the entire page.
		String action = page.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]+)\".*", "$1");
		assertTrue(page.contains("name=\"userkey\" value=\"" + key + "\""));
		// Two posts for one key on one day: the first gets 恭喜 and the second is refused. The
		// single card must then appear as a gift numbered with GUO.
		assertTrue(TestSupport.post(action, "userkey=" + key).contains("恭喜"));
		assertTrue(TestSupport.post(action, "userkey=" + key).contains("今天的红包已经拆过了"));
		go.invoke(js, 2);
		Intent gifts = shadowOf(h).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), gifts.getComponent().getClassName());
		ListView lv = loaded(Robolectric.buildActivity(GiftActivity.class, gifts).setup().get());
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(t(row(lv, 0).findViewById(R.id.card_no)).startsWith("GUO"));
		assertTrue(TestSupport.post("/page/hongbao_info?userkey=" + key, "").contains("您已获得 1 份礼物"));
		go.invoke(js, 3);
		assertEquals("com.umeng.fb.ConversationActivity", next(h));
	}

	/**
	 * 3000 bytes written to the cache dir must read as 3KB, and 0KB once cleared.
	 */
	@Test
	public void settingsCacheSizeFontSizeRateAndClear() throws Exception {
		Files.write(new File(app.getCacheDir(), "c.bin").toPath(), new byte[3000]);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("3KB", t(s.findViewById(R.id.tv_cache)));
		assertEquals("中", t(s.findViewById(R.id.tv_font_size)));
		// 字号：不点选就确定，仍是“中”；再选“大”（与“超大”最易混）
		s.findViewById(R.id.rl_font_size).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming without a pick must keep font_size_middle. The second round clicks item 1 on
		// d, the dialog captured at the first click, and must store font_size_big, shown as 大 on a
		// new screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("font_size_middle", SPUtils.get(app, "font_size", ""));
		s.findViewById(R.id.rl_font_size).performClick();
		shadowOf(d).clickOnItem(1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("font_size_big", SPUtils.get(app, "font_size", ""));
		assertEquals("大", t(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_font_size)));
		s.findViewById(R.id.pingfen).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(s).getNextStartedActivity().getAction());
		// 清除缓存：删掉缓存文件，偏好文件留着
		File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
		s.findViewById(R.id.rl_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(new File(app.getCacheDir(), "c.bin").exists());
		assertTrue(new File(prefs, "share_data.xml").exists());
		assertEquals("0KB", t(s.findViewById(R.id.tv_cache)));
	}
}
