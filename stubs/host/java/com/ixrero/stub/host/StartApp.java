// The host's part of a start: Robolectric stands in for the device (see the class comment).
package com.ixrero.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ixrero.stub.server.NewsServer;
import com.ixrero.thea.guo.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start (Robolectric stands in for the device): starts the news server
 * stand-in, launches SplashActivity as the launcher does (or with -Dlink=vnet://...), lets its
 * 4 s pass, starts each screen the app asks for and writes a PNG of each to target/screens.
 * Run: mvn -q test -Dtest=StartApp [-Dlink=vnet://content/ID]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final File dir = new File("target/screens");
	private int count;

	@Test
	public void start() throws Exception {
		NewsServer server = NewsServer.start(0);
		System.setProperty("guo.server.url", server.getUrl());
		dir.mkdirs();
		String link = System.getProperty("link", "");
		Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		settle(1500);
		shot(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && count < 4) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
			settle(3000);
			shot(activity);
		}
		server.stop();
	}

	/** Lets replies from the server stand-in arrive. */
	private void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private void shot(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(dir, (++count) + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
