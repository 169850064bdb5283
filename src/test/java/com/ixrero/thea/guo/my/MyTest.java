/*
 * Drives the tab behind the menu_my radio button of MainNewActivity, and the screens it opens,
 * under Robolectric. Each result is checked against values read through SPUtils and against pages
 * fetched with TestSupport.post. setUp runs TestSupport.server before each test and takes a
 * userkey. myTab builds a fresh main activity on that tab. open follows a click to the next screen
 * by building the activity named in a started intent. login and serverKnows together check one
 * third-party sign-in end to end.
 */
package com.ixrero.thea.guo.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrero.stub.server.NewsServer;
import com.ixrero.thea.guo.MainNewActivity;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.TestSupport;
import com.ixrero.thea.guo.activity.*;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;
import com.ixrero.thea.guo.utils.UmengUpdateManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTest {
	private Context app;
	/**
	 * The same key the app puts in its own URLs, as aboutFeedbackAndHongbaoInfo asserts.
	 */
	private String key;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		key = TestSupport.userkey(app);
	}

	/**
	 * A new activity is built on every call, so tests use a second call to check state that
	 * outlives the first activity; TestSupport.idle lets the tab switch finish before views are
	 * read.
	 */
	private MainNewActivity myTab() {
		MainNewActivity m = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		((RadioButton) m.findViewById(R.id.menu_my)).setChecked(true);
		TestSupport.idle();
		return m;
	}

	/**
	 * Drains started intents until one names class c, discarding any before it. If none matches,
	 * getNextStartedActivity returns null and the loop fails with a NullPointerException.
	 */
	private <T extends Activity> T open(Activity from, Class<T> c) {
		Intent i;
		do {
			i = shadowOf(from).getNextStartedActivity();
		} while (!c.getName().equals(i.getComponent().getClassName()));
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Polls the hongbao_info page for this userkey until it contains name, so login confirms the
	 * profile reached the server as well as local storage.
	 */
	private boolean serverKnows(String name) {
		return TestSupport.waitFor(() -> TestSupport.post("/page/hongbao_info?userkey=" + key, "").contains(name));
	}

	/**
	 * WEIXIN profiles use nickname and headimgurl, while QQ and SINA use screen_name and
	 * profile_image_url; either way the app must store them under screen_name and
	 * profile_image_url. Only the /img/a.png ending is checked, because the base URL varies.
	 * signOut undoes the signIn before the caller tries another platform.
	 */
	private void login(SHARE_MEDIA p, String name, View button) {
		boolean wx = p == SHARE_MEDIA.WEIXIN;
		UMServiceFactory.signIn(p, Map.of(wx ? "nickname" : "screen_name", name,
				wx ? "headimgurl" : "profile_image_url", TwitterRestClient.getBaseUrl() + "/img/a.png"));
		button.performClick();
		assertTrue(TestSupport.waitFor(() -> name.equals(SPUtils.get(app, "screen_name", ""))));
		assertTrue(((String) SPUtils.get(app, "profile_image_url", "")).endsWith("/img/a.png"));
		assertTrue(serverKnows(name));
		UMServiceFactory.signOut(p);
	}

	/**
	 * A WeChat click with no signIn must toast 授权取消 and store nothing. The last of three logins,
	 * SINA with 微博丙, must show both here and on a freshly built activity.
	 */
	@Test
	public void myTabLoginsShowStoreUploadAndStay() {
		MainNewActivity m = myTab();
		m.findViewById(R.id.ll_wx).performClick();
		assertTrue(TestSupport.waitFor(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", SPUtils.get(app, "screen_name", ""));
		TextView name = m.findViewById(R.id.tv_screen_name);
		login(SHARE_MEDIA.WEIXIN, "微信甲", m.findViewById(R.id.ll_wx));
		assertEquals("微信甲", name.getText().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_had_login).getVisibility());
		login(SHARE_MEDIA.QQ, "企鹅乙", m.findViewById(R.id.ll_qq));
		login(SHARE_MEDIA.SINA, "微博丙", m.findViewById(R.id.ll_sina));
		assertEquals("微博丙", name.getText().toString());
		TextView again = myTab().findViewById(R.id.tv_screen_name);
		assertEquals("微博丙", again.getText().toString());
	}

	/**
	 * Each pass clears screen_name so that send opens the login popup again. Pass n logs in with
	 * index n of both ids and ps, so the two arrays must stay in the same order. A successful
	 * login must close the popup.
	 */
	@Test
	public void commentBoxLoginPopupSignsInByEachPlatform() {
		Intent i = new Intent(app, ContentActivity.class).putExtra("topic_id", "1").putExtra("type", "");
		ContentActivity c = Robolectric.buildActivity(ContentActivity.class, i).setup().get();
		int[] ids = { R.id.ll_wx, R.id.ll_qq, R.id.ll_sina };
		SHARE_MEDIA[] ps = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA };
		for (int n = 0; n < 3; n++) {
			SPUtils.put(app, "screen_name", "");
			c.findViewById(R.id.btn_send).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (n == 0) { // 无账号：取消，弹窗仍在，不保存
				pop.getContentView().findViewById(ids[0]).performClick();
				assertTrue(TestSupport.waitFor(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast())));
				assertTrue(pop.isShowing());
				assertEquals("", SPUtils.get(app, "screen_name", ""));
			}
			login(ps[n], "弹窗" + n, pop.getContentView().findViewById(ids[n]));
			assertFalse(pop.isShowing());
		}
	}

	/**
	 * Settings is started for result, so its result code is handed back with receiveResult by
	 * hand. The default x makes the final check require a stored empty name.
	 */
	@Test
	public void settingsLogoutReturnsToLoggedOutPanel() {
		SPUtils.put(app, "screen_name", "老用户");
		MainNewActivity m = myTab();
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_had_login).getVisibility());
		m.findViewById(R.id.setting_btn).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, r.intent).setup().get();
		s.findViewById(R.id.rl_logout).performClick();
		shadowOf(m).receiveResult(r.intent, shadowOf(s).getResultCode(), null);
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_not_login).getVisibility());
		assertEquals("", SPUtils.get(app, "screen_name", "x"));
	}

	/**
	 * The default server offers a newer version, so status 1 shows the new-version mark, and
	 * confirming the dialog downloads guo_update.apk and sends an install intent. The second
	 * server serves the same data with versionNum 21 changed to 20, and the check then gives
	 * status 0.
	 */
	@Test
	public void updateMarkDialogDownloadThenUpToDate() throws Exception {
		MainNewActivity m = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		// u comes from the first activity, and the later wait for status 0 relies on this same
		// object reflecting the check made for m2.
		UmengUpdateManager u = UmengUpdateManager.getInstance(m);
		assertTrue(TestSupport.waitFor(() -> u.getUpdateStutas() == 1));
		((RadioButton) m.findViewById(R.id.menu_my)).setChecked(true);
		TestSupport.idle();
		assertEquals(View.VISIBLE, m.findViewById(R.id.my_version_new).getVisibility());
		m.findViewById(R.id.left_rl_update).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getTitle().toString().contains("2.1.0"));
		assertTrue(shadowOf(d).getMessage().toString().contains("新增视频频道"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda store the intent, since lambdas capture only
		// effectively final locals.
		Intent[] inst = new Intent[1];
		assertTrue(TestSupport.waitFor(() -> (inst[0] = shadowOf(m).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, inst[0].getAction());
		assertEquals("application/vnd.android.package-archive", inst[0].getType());
		byte[] apk = Files.readAllBytes(new File(m.getExternalFilesDir(null), "guo_update.apk").toPath());
		assertEquals("content", inst[0].getData().getScheme());
		// The last byte must equal (byte)(4095*31+7): 126952 keeps only its low eight bits, 232,
		// which reads as -24 as a signed byte.
		assertEquals(4096, apk.length);
		assertEquals((byte) (4095 * 31 + 7), apk[4095]);

		String data = new String(NewsServer.class.getResourceAsStream("/news-data.json").readAllBytes(), "UTF-8");
		// The server starts on port 0, and its URL from getUrl is published as guo.server.url
		// before myTab builds the activity.
		NewsServer same = NewsServer.start(0, data.replace("\"versionNum\":21", "\"versionNum\":20"));
		System.setProperty("guo.server.url", same.getUrl());
		try {
			MainNewActivity m2 = myTab();
			assertTrue(TestSupport.waitFor(() -> u.getUpdateStutas() == 0));
			m2.findViewById(R.id.left_rl_update).performClick();
			assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			same.stop();
			TestSupport.server();
		}
	}

	@Test
	public void myCommentsListsThisUsersCommentsNewestFirst() {
		String t = "" + System.nanoTime();
		TestSupport.post("/app3/comment", "userkey=" + key + "&content_id=20&type=&comment=a" + t);
		TestSupport.post("/app3/comment", "userkey=" + key + "&content_id=14&type=&comment=b" + t);
		MainNewActivity m = myTab();
		m.findViewById(R.id.left_rl_comment).performClick();
		CommentActivity c = open(m, CommentActivity.class);
		ListView list = c.findViewById(R.id.list);
		assertTrue(TestSupport.waitFor(() -> list.getCount() >= 2));
		// Content 20 is posted before 14, so newest-first order puts b with 14's title on row 0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("b" + t, ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
		assertEquals("春运首日铁路发送旅客超千万", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		row = list.getAdapter().getView(1, null, list);
		assertEquals("人工智能大模型应用加速落地", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals("14", open(c, ContentActivity.class).getIntent().getStringExtra("topic_id"));
	}

	/**
	 * About must show 版本号 2.0.0, and the gift screen's info row must load hongbao_info with this
	 * userkey. goInfo(1), called directly on the myObj bridge, must open the same info activity.
	 */
	@Test
	public void aboutFeedbackAndHongbaoInfo() throws Exception {
		MainNewActivity m = myTab();
		m.findViewById(R.id.left_rl_about).performClick();
		assertEquals("版本号 2.0.0", ((TextView) open(m, AboutActivity.class).findViewById(R.id.tv_version)).getText());
		m.findViewById(R.id.left_rl_feedback).performClick();
		assertEquals("com.umeng.fb.ConversationActivity", shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.left_rl_jiangpin).performClick();
		GiftActivity g = open(m, GiftActivity.class);
		g.findViewById(R.id.hongbao_info_layout).performClick();
		WebView w = open(g, HongbaoInfoActivity.class).findViewById(R.id.webView);
		assertEquals(TwitterRestClient.getBaseUrl() + "/page/hongbao_info?userkey=" + key, shadowOf(w).getLastLoadedUrl());
		// 红包页的 goInfo(1)
		Intent i = new Intent(app, HongbaoActivity.class).putExtra("act_url", "/act/hongbao");
		HongbaoActivity h = Robolectric.buildActivity(HongbaoActivity.class, i).setup().get();
		Object js = shadowOf((WebView) h.findViewById(R.id.webViewMoney)).getJavascriptInterface("myObj");
		// getMethod finds only public methods; setAccessible lets invoke run goInfo even when the
		// bridge's class is not public.
		java.lang.reflect.Method go = js.getClass().getMethod("goInfo", int.class);
		go.setAccessible(true);
		go.invoke(js, 1);
		open(h, HongbaoInfoActivity.class);
	}

	/**
	 * Toggling mode must repaint both the tab bar and the root with night_view_color and relabel
	 * the row.
	 */
	@Test
	public void dayNightSwitchRecoloursTabBarAndMyTab() {
		MainNewActivity m = myTab();
		m.findViewById(R.id.left_rl_mode).performClick();
		int night = app.getResources().getColor(R.color.night_view_color);
		assertEquals(night, ((ColorDrawable) m.findViewById(R.id.tab_menu).getBackground()).getColor());
		assertEquals(night, ((ColorDrawable) m.findViewById(R.id.root_bg).getBackground()).getColor());
		assertEquals("夜间模式", ((TextView) m.findViewById(R.id.iv_mode_text)).getText().toString());
	}
}
