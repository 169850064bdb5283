/*
 * Robolectric tests of the article and video screens against the local news server. They cover
 * page loading, comment counts and hot comments, posting with and without a login, collecting,
 * reading settings, voting, video playback and the picture viewer. Each test gets a new userkey so
 * collections and votes start empty, and a fresh DataBaseManager instance. The helpers build an
 * activity and then poll the main looper with TestSupport.waitFor until network results have
 * reached the views.
 */
package com.ixrero.thea.guo.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.TestSupport;
import com.ixrero.thea.guo.activity.CollectionActivity;
import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.HotPostActivity;
import com.ixrero.thea.guo.activity.PhotoViewActivity;
import com.ixrero.thea.guo.activity.VideoContentActivity;
import com.ixrero.thea.guo.adapter.VoteResultAdapter;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.NotificationManager;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.SocialSDKHelp;
import com.ixrero.thea.guo.views.ContentBottomMenu;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// 每个测试一个新用户，收藏和投票互不影响；投票库随每个测试的新数据目录重建
		TestSupport.userkey(app);
		// DataBaseManager keeps a static instance. Clearing it makes the next getInstance open the
		// database in this test's data directory instead of reusing a previous test's.
		ReflectionHelpers.setStaticField(DataBaseManager.class, "mInstance", null);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	private <T extends Activity> T open(Class<T> cls, String id, String playUrl) {
		Intent intent = new Intent(app, cls).putExtra("topic_id", id).putExtra("type", "");
		if (playUrl != null) {
			intent.putExtra("play_url", playUrl);
		}
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		WebView web = a.findViewById(R.id.webView);
		// Polls until the WebView has been given a URL, so every caller starts from a screen whose
		// page load has begun.
		assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The comment texts HotPostActivity lists for the intent. */
	private List<String> hotComments(Intent intent) {
		HotPostActivity hot = Robolectric.buildActivity(HotPostActivity.class, intent).setup().get();
		ListView lv = hot.findViewById(R.id.lv_list);
		assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built through the adapter's getView, so the text is read without
			// depending on which rows the ListView has laid out.
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_comment)).getText().toString());
		}
		return l;
	}

	private CollectionActivity collection() {
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> ((ListView) c.findViewById(R.id.list)).getAdapter() != null));
		return c;
	}

	private boolean toasted(String text) {
		// Toasts appear only after the server replies, so the latest toast is polled rather than
		// read once.
		return TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void articleOpensWithPageCommentCountAndHotComments() {
		ContentActivity a = open(ContentActivity.class, "1", null);
		WebView web = a.findViewById(R.id.webView);
		assertEquals(TestSupport.server().getUrl() + "/page/content/1", shadowOf(web).getLastLoadedUrl());
		// 跟帖数与热门跟帖所列条数一致
		assertEquals("2跟帖", text(a, R.id.tv_comment_num));
		assertEquals(View.GONE, a.findViewById(R.id.ll_vote).getVisibility());

		a.findViewById(R.id.tv_comment_num).performClick();
		Intent hot = shadowOf(a).getNextStartedActivity();
		assertEquals(HotPostActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("1", hot.getStringExtra("topic_id"));
		// comment_num is the bare number, without the 跟帖 suffix shown on screen.
		assertEquals("2", hot.getStringExtra("comment_num"));
		assertEquals("content", hot.getStringExtra("type"));
		assertEquals(Arrays.asList("技术进步真快", "孩子们肯定喜欢"), hotComments(hot));

		a.findViewById(R.id.ib_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentPostedAppearsInHotComments() {
		// Storing a screen_name lets the post go through directly; the next test stores none and
		// gets the login popup instead.
		SPUtils.put(app, "screen_name", "读者");
		ContentActivity a = open(ContentActivity.class, "2", null);
		// Strips the suffix to get the count: if the view reads "2跟帖", before is 2 and the check
		// below expects "3跟帖".
		int before = Integer.parseInt(text(a, R.id.tv_comment_num).replace("跟帖", ""));
		a.findViewById(R.id.btn_send).performClick();
		// The empty-text check is synchronous, so this toast is read without polling.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText et = a.findViewById(R.id.et_comment);
		et.setText("注意防暑");
		a.findViewById(R.id.btn_send).performClick();
		assertTrue(toasted("评论成功"));
		assertEquals("", et.getText().toString());
		assertEquals((before + 1) + "跟帖", text(a, R.id.tv_comment_num));

		a.findViewById(R.id.tv_comment_num).performClick();
		// The new comment is listed first among the hot comments.
		assertEquals("注意防暑", hotComments(shadowOf(a).getNextStartedActivity()).get(0));
	}

	@Test
	public void loggedOutCommentOpensLoginPopupThatClosesAfterLogin() {
		ContentActivity a = open(ContentActivity.class, "3", null);
		// Sets up the social SDK on this activity before the login popup is used.
		SocialSDKHelp.initSocialSDK(a);
		((EditText) a.findViewById(R.id.et_comment)).setText("真好看");
		a.findViewById(R.id.btn_send).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertNotNull(pop.getContentView().findViewById(R.id.ll_qq));

		Map<String, Object> profile = new HashMap<>();
		profile.put("screen_name", "小赵");
		profile.put("profile_image_url", "/img/avatar1.png");
		// Registers a QQ profile with the SDK so that clicking the QQ entry signs in. The signOut
		// in finally clears this shared static state even if the wait fails.
		UMServiceFactory.signIn(SHARE_MEDIA.QQ, profile);
		try {
			pop.getContentView().findViewById(R.id.ll_qq).performClick();
			assertTrue(TestSupport.waitFor(() -> !pop.isShowing()));
		} finally {
			UMServiceFactory.signOut(SHARE_MEDIA.QQ);
		}
		a.findViewById(R.id.btn_send).performClick();
		assertTrue(toasted("评论成功"));
		// The second send posts straight away: no new popup is shown, and the latest popup is
		// still the first one.
		assertSame(pop, shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void collectAndUncollectShowInCollection() {
		// 文字新闻也按新闻行显示：标题、来源、跟帖数，点开是正文
		ContentActivity a = open(ContentActivity.class, "11", null);
		TextView collect = a.findViewById(R.id.btn_collect);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		assertTrue(toasted("收藏成功"));
		assertEquals("已收藏", collect.getText().toString());
		CollectionActivity c = collection();
		ListView lv = c.findViewById(R.id.list);
		// A new user's collection holds only the one topic just collected.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("投票：你每天花多少时间看新闻？", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("调查", ((TextView) row.findViewById(R.id.tv_from)).getText().toString());
		assertEquals("1跟帖", ((TextView) row.findViewById(R.id.tv_comment_num)).getText().toString());
		shadowOf(lv).performItemClick(0);
		Intent opened = shadowOf(c).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("11", opened.getStringExtra("topic_id"));

		// 重新打开时按 is_collect 显示，再点取消
		ContentActivity b = open(ContentActivity.class, "11", null);
		TextView collect2 = b.findViewById(R.id.btn_collect);
		assertEquals("已收藏", collect2.getText().toString());
		collect2.performClick();
		assertTrue(toasted("取消收藏成功"));
		assertEquals("收藏", collect2.getText().toString());
		assertEquals(0, ((ListView) collection().findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void readingSettingsChangeFontBackgroundAndDayNight() {
		SPUtils.put(app, "font_size", "font_size_big");
		ContentActivity a = open(ContentActivity.class, "2", null);
		WebView web = a.findViewById(R.id.webView);
		// font_size_big maps to a text zoom of 150 percent.
		assertEquals(150, web.getSettings().getTextZoom());
		// Runs the activity's page-finished handling by hand, as a finished load would, before the
		// menu is opened.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());

		ContentResolver cr = app.getContentResolver();
		// Brightness mode 1 is automatic and 0 is manual, as defined by Settings.System.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 100);
		a.findViewById(R.id.btn_setting).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop instanceof ContentBottomMenu && pop.isShowing());
		View menu = pop.getContentView();
		// 打开菜单不动系统亮度；用户拖动亮度条才改成手动亮度
		assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(100, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
		// One right-arrow key press moves the brightness bar by a step. That switches the system
		// to manual mode and writes a new level.
		menu.findViewById(R.id.light_seekbar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(102, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
		((SeekBar) menu.findViewById(R.id.fontsize_seekbar)).setProgress(5);
		assertEquals(75, web.getSettings().getTextZoom());
		assertEquals("font_size_small", SPUtils.get(app, "font_size", ""));

		menu.findViewById(R.id.t3).performClick();
		// Background choice t3 is saved as "3" in SPUtils_cache under the key "1".
		assertEquals("3", SPUtils_cache.get(app, "1", "0"));
		assertEquals(app.getResources().getColor(R.color.c_read_bg3), shadowOf(web).getBackgroundColor());

		int[] notified = { 0 };
		// NotificationManager is a singleton, so the listener is removed in finally to keep it
		// from counting in later tests.
		NotificationManager.Listener l = () -> notified[0]++;
		NotificationManager.getIntance().AddListener(l);
		try {
			menu.findViewById(R.id.toggle_btn).performClick();
		} finally {
			NotificationManager.getIntance().removeListener(l);
		}
		// The day/night toggle notifies the listeners exactly once.
		assertEquals(1, notified[0]);
		assertEquals(false, SPUtils_cache.get(app, "is_day_mode", true));
		View root = a.findViewById(R.id.ll_content_root);
		assertEquals(app.getResources().getColor(R.color.night_view_color), ((ColorDrawable) root.getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.c_read_bg4), shadowOf(web).getBackgroundColor());
		// Night mode also injects JavaScript carrying the colour #232323 into the page.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("#232323"));

		// 重新打开：保存的字号和夜间模式直接生效
		ContentActivity b = open(ContentActivity.class, "2", null);
		assertEquals(75, ((WebView) b.findViewById(R.id.webView)).getSettings().getTextZoom());
		assertEquals(app.getResources().getColor(R.color.night_view_color),
				((ColorDrawable) b.findViewById(R.id.ll_content_root).getBackground()).getColor());
	}

	private static void assertVoteResult(Activity a) {
		// After voting, the option buttons are hidden and the results list shows all three
		// options.
		assertEquals(View.GONE, a.findViewById(R.id.rg_vote).getVisibility());
		ListView lv = a.findViewById(R.id.lv_vote_result);
		assertTrue(lv.getAdapter() instanceof VoteResultAdapter);
		assertEquals(3, lv.getAdapter().getCount());
		CommonEntity chosen = (CommonEntity) lv.getAdapter().getItem(1);
		assertEquals("半小时到一小时", chosen.option);
		// is_vote 1 marks the option this user chose, and scale must be positive once a vote
		// exists.
		assertEquals(1, chosen.is_vote);
		assertTrue(chosen.scale > 0);
	}

	@Test
	public void voteShowsResultsAlsoOnReopening() {
		ContentActivity a = open(ContentActivity.class, "11", null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_vote).getVisibility());
		RadioGroup rg = a.findViewById(R.id.rg_vote);
		assertEquals(3, rg.getChildCount());
		a.findViewById(R.id.btn_vote).performClick();
		assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());

		// Chooses the second option, index 1, which assertVoteResult expects to be marked as
		// voted.
		rg.getChildAt(1).performClick();
		a.findViewById(R.id.btn_vote).performClick();
		assertTrue(toasted("投票成功"));
		assertVoteResult(a);
		// The vote is also stored in the local vote table, and the reopened screen below shows
		// results rather than options.
		assertTrue(DataBaseManager.getInstance(app).getVoteDataBase().isVoted("11"));

		assertVoteResult(open(ContentActivity.class, "11", null));
	}

	@Test
	public void videoStartsAfterPageLoadsAndSwitchesFullScreen() {
		String play = TestSupport.server().getUrl() + "/video/v1.mp4";
		VideoContentActivity a = open(VideoContentActivity.class, "27", play);
		VideoView video = a.findViewById(R.id.surface_view);
		// Playback waits for the page: no video path is set until onPageFinished runs.
		assertNull(video.getVideoPath());
		WebView web = a.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(play, video.getVideoPath());
		// Opening the stream is asynchronous, so isPlaying is polled.
		assertTrue(TestSupport.waitFor(video::isPlaying));

		// The full-screen button is found by its tag inside the controller layout.
		View full = a.findViewById(R.id.video_controller_layout).findViewWithTag("full_btn");
		View bar = a.findViewById(R.id.ll_bar_bottom);
		// Full screen hides the bottom bar and forces landscape; pressing the button again
		// restores both.
		full.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		full.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		full.performClick();
		// In full screen, back leaves full screen instead of closing the activity.
		a.onBackPressed();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.ib_back).performClick();
		assertTrue(a.isFinishing());
		// 页面的 goUrl 打开另一个视频
		ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("myObj"), "goUrl",
				ReflectionHelpers.ClassParameter.from(String.class, "28"), ReflectionHelpers.ClassParameter.from(String.class, play));
		// goUrl(id, url) starts a new VideoContentActivity with those values as topic_id and
		// play_url.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("28", next.getStringExtra("topic_id"));
		assertEquals(play, next.getStringExtra("play_url"));
	}

	@Test
	public void articlePicturesOpenPhotoViewerFromCurImg() throws Exception {
		ContentActivity a = open(ContentActivity.class, "10", null);
		WebView web = a.findViewById(R.id.webView);
		// 页面里图片的点击调用：myObj.bigImage('地址|||地址|||地址', this.src)
		String imgs = TestSupport.post(shadowOf(web).getLastLoadedUrl().substring(TestSupport.server().getUrl().length()), "")
				.replaceAll("(?s).*?myObj\\.bigImage\\('([^']*)'.*", "$1");
		// The page passes all picture addresses in one string joined by "|||", which is split here
		// into three.
		String[] pics = imgs.split("\\|\\|\\|");
		assertEquals(3, pics.length);
		ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("myObj"), "bigImage",
				ReflectionHelpers.ClassParameter.from(String.class, imgs), ReflectionHelpers.ClassParameter.from(String.class, pics[1]));
		// bigImage starts the picture viewer, and its intent is reused below.
		Intent intent = shadowOf(a).getNextStartedActivity();
		PhotoViewActivity p = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
		ViewPager vp = p.findViewById(R.id.vp_photo);
		assertEquals(3, vp.getAdapter().getCount());
		// The viewer opens at the index of the clicked picture, pics[1], and shows it as "2/3".
		assertEquals(1, vp.getCurrentItem());
		assertEquals("2/3", text(p, R.id.tv_page));
		vp.setCurrentItem(2);
		assertEquals("3/3", text(p, R.id.tv_page));
		// 图片按原比例（60×40）显示，不被拉满整页
		for (int i = 0; i < vp.getChildCount(); i++) {
			ImageView iv = (ImageView) vp.getChildAt(i);
			// 3 × height == 2 × width holds for the 60×40 image (3×40 = 120 = 2×60), so the bitmap
			// keeps its proportions.
			assertTrue(TestSupport.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable
					&& 3 * iv.getDrawable().getIntrinsicHeight() == 2 * iv.getDrawable().getIntrinsicWidth()));
		}

		// A curImg that is not in the list falls back to the first picture.
		intent.putExtra("curImg", "/img/other.png");
		p = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
		assertEquals(0, ((ViewPager) p.findViewById(R.id.vp_photo)).getCurrentItem());
		assertEquals("1/3", text(p, R.id.tv_page));
	}
}
