package com.ixrero.thea.guo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixrero.stub.server.NewsServer;
import com.ixrero.thea.guo.utils.SPUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test support: the news server stand-in, main looper idling, a stored userkey. */
public class TestSupport {
	private static NewsServer server;

	/** Starts the server stand-in once per JVM and points the app at it. */
	public static synchronized NewsServer server() {
		if (server == null) {
			server = NewsServer.start(0);
		}
		System.setProperty("guo.server.url", server.getUrl());
		return server;
	}

	/** Runs r with the app pointed at a port where nothing answers, then back at the server stand-in. */
	public static void unreachable(Runnable r) {
		System.setProperty("guo.server.url", "http://127.0.0.1:1");
		try {
			r.run();
		} finally {
			server();
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds, for up to 5 s. */
	public static boolean waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		idle();
		return cond.getAsBoolean();
	}

	/** Stores a new userkey issued by the server stand-in, as SplashActivity does: each call is a new user. */
	public static String userkey(Context context) {
		String json = post("/app3/get_userkey", "imei=test-" + System.nanoTime());
		String key = json.replaceAll(".*\"userkey\"\\s*:\\s*\"([^\"]*)\".*", "$1");
		SPUtils.put(context, "userkey", key);
		return key;
	}

	/** A plain form POST to the server stand-in, for checking what it stored. */
	public static String post(String path, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server().getUrl() + path).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
