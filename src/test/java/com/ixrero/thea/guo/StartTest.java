/*
 * Robolectric tests of the app's entry flow: the splash screen, the main screen's bottom tabs, its
 * double-back exit and its handling of shared links. setUp points the app at the local news server
 * through TestSupport.server(). The tests then drive activities and advance the main looper by
 * fixed durations to reach timed behaviour.
 */
package com.ixrero.thea.guo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.SplashActivity;
import com.ixrero.thea.guo.activity.VideoContentActivity;
import com.ixrero.thea.guo.fragment.BuildFragment;
import com.ixrero.thea.guo.fragment.HomeFragment;
import com.ixrero.thea.guo.fragment.MyInfoFragment;
import com.ixrero.thea.guo.fragment.VideoFragment;
import com.ixrero.thea.guo.utils.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Context app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashStoresUserkeyShowsAdAndOpensMainWithLink() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vnet://content/101"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		ImageView ad = splash.findViewById(R.id.splash_image_view);
		// The userkey request and the ad load both finish asynchronously, so the test polls the
		// looper until the key is saved and the ad image has a click listener.
		assertTrue(TestSupport.waitFor(() -> !"".equals(SPUtils.get(app, "userkey", ""))
				&& shadowOf(ad).getOnClickListener() != null));
		// Nothing is started yet: the move to the main screen waits on a delayed message, which
		// the four-second idle below releases.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
		// The link that launched the splash is passed on to the main screen unchanged, under
		// intent_data.
		assertEquals("vnet://content/101", main.getStringExtra("intent_data"));
		assertTrue(splash.isFinishing());

		// 4 秒内按返回离开：不再打开主界面
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// The test expects that leaving before the delay fires means no activity follows, even
		// after four seconds of idling.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void tabsAreMadeOnFirstUseAndHiddenOtherwise() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		// Only the home fragment exists at first; the other tabs get their fragments when first
		// checked.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
		((RadioButton) main.findViewById(R.id.menu_video)).setChecked(true);
		((RadioButton) main.findViewById(R.id.menu_build)).setChecked(true);
		((RadioButton) main.findViewById(R.id.menu_my)).setChecked(true);
		TestSupport.idle();
		int shown = 0;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertTrue(f instanceof HomeFragment || f instanceof VideoFragment || f instanceof BuildFragment
					|| f instanceof MyInfoFragment);
			shown += f.isHidden() ? 0 : 1;
		}
		// Checking each tab once gives four fragments, with only one of them not hidden.
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());
		assertEquals(1, shown);

		// 按保存的状态重建（如旋转）：程序不退出，仍只有一个首页
		main = Robolectric.buildActivity(MainNewActivity.class).setup().recreate().get();
		// recreate() restores the activity from saved state, and the fragment manager must hold
		// one fragment rather than duplicates.
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次，退出程序", ShadowToast.getTextOfLatestToast());
		// 2.1 s is past the two-second window, so the next press starts a new window and shows the
		// toast again instead of exiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		// This press comes straight after the previous one, inside the window, so the activity
		// finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void sharedLinksOpenArticleOrVideo() {
		// Of the path parts after video, the first (7) becomes topic_id and the last (v.mp4)
		// becomes play_url.
		Intent intent = new Intent(app, MainNewActivity.class).putExtra("intent_data", "vnet://video/7/x/v.mp4");
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("7", video.getStringExtra("topic_id"));
		assertEquals("v.mp4", video.getStringExtra("play_url"));

		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no intent_data given, a link on the clipboard is picked up at start, and the
		// clipboard is then emptied so the link is not opened twice.
		cm.setPrimaryClip(ClipData.newPlainText(null, "vnet://content/101"));
		main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("101", article.getStringExtra("topic_id"));
		assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// a video link whose play url holds "/" is dropped
		intent.putExtra("intent_data", "vnet://video/7/x/http://h/v.mp4");
		main = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
