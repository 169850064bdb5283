package com.ixrero.thea.guo.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void newsPostTimeRanges() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", CommentUtil.getNewsPostTime(now - 30));
		assertEquals("刚刚", CommentUtil.getNewsPostTime(now + 100));
		assertEquals("5分钟前", CommentUtil.getNewsPostTime(now - 5 * 60 - 10));
		assertEquals("3小时前", CommentUtil.getNewsPostTime(now - 3 * 3600 - 10));
		assertEquals("6天前", CommentUtil.getNewsPostTime(now - 6 * 86400 - 10));
		long old = now - 30 * 86400;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(old * 1000)),
				CommentUtil.getNewsPostTime(old));
	}

	@Test
	public void formatImageUrlCompletesServerPaths() {
		System.setProperty("guo.server.url", "http://127.0.0.1:1");
		try {
			assertEquals("http://127.0.0.1:1/img/a.png", CommentUtil.formatImageUrl("/img/a.png"));
			assertEquals("http://127.0.0.1:1/img/a.png", CommentUtil.formatImageUrl("img/a.png"));
			assertEquals("https://x.org/b.png", CommentUtil.formatImageUrl("https://x.org/b.png"));
			assertEquals("", CommentUtil.formatImageUrl(""));
			assertNull(CommentUtil.formatImageUrl(null));
		} finally {
			System.clearProperty("guo.server.url");
		}
	}

	@Test
	public void cacheSizeUnits() throws Exception {
		File dir = new File(context.getCacheDir(), "u_size");
		File sub = new File(dir, "sub");
		sub.mkdirs();
		assertEquals("0KB", DataCleanManager.getCacheSize(dir));
		sized(new File(dir, "a"), 1000);
		sized(new File(sub, "b"), 1000);
		assertEquals("2KB", DataCleanManager.getCacheSize(dir));
		sized(new File(sub, "b"), 1024 * 1024 + 512 * 1024 - 1000);
		assertEquals("1.5MB", DataCleanManager.getCacheSize(dir));
	}

	private static void sized(File f, long len) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		raf.setLength(len);
		raf.close();
	}

	@Test
	public void preferencesKeepTypesAndFiles() {
		SPUtils.put(context, "n", 7);
		SPUtils.put(context, "b", false);
		SPUtils.put(context, "l", 5L);
		SPUtils_cache.put(context, "is_day_mode", false);
		assertEquals(7, SPUtils.get(context, "n", 0));
		assertEquals(false, SPUtils.get(context, "b", true));
		assertEquals(5L, SPUtils.get(context, "l", 0L));
		assertEquals(0, SPUtils_cache.get(context, "n", 0));
		assertEquals(true, SPUtils.get(context, "is_day_mode", true));
		assertEquals(false, SPUtils_cache.get(context, "is_day_mode", true));
		SPUtils_cache.remove(context, "is_day_mode");
		assertEquals(true, SPUtils_cache.get(context, "is_day_mode", true));

		File prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		assertTrue(new File(prefs, "share_data.xml").exists());
		DataCleanManager.cleanSharedPreference(context);
		assertFalse(new File(prefs, "share_data.xml").exists());
	}

	@Test
	public void listenerMayRemoveItselfWhileNotified() {
		final NotificationManager nm = NotificationManager.getIntance();
		final List<String> calls = new ArrayList<String>();
		NotificationManager.Listener self = new NotificationManager.Listener() {
			public void notifyListener() {
				calls.add("self");
				nm.removeListener(this);
			}
		};
		NotificationManager.Listener other = new NotificationManager.Listener() {
			public void notifyListener() {
				calls.add("other");
			}
		};
		nm.AddListener(self);
		nm.AddListener(other);
		nm.notifyAllListener();
		nm.notifyAllListener();
		nm.removeListener(other);
		assertEquals("[self, other, other]", calls.toString());
	}
}
