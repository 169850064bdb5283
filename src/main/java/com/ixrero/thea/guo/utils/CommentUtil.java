/*
 * Stateless static helpers for screen size, app version, relative post times and image address
 * completion; each reads only the given Context or TwitterRestClient's base URL.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 通用工具：屏幕尺寸、版本、时间与图片地址
public class CommentUtil {

	// 状态栏高度（像素），取不到为 0
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the platform has no status_bar_height dimen, which selects
		// the 0 result.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getAppVersionCode(Context context) {
		try {
			// The package looked up is the app's own, so the 0 or "" fallbacks are reached only if
			// the lookup throws.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getWinowWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getWinowHight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 发布时间（秒）转为相对时间：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，
	 * 一周内"N天前"，更早为 yyyy-MM-dd。
	 */
	public static String getNewsPostTime(long seconds) {
		// Elapsed seconds; a time in the future makes diff negative, which falls into "刚刚".
		// Examples: diff 90 gives 90/60 = "1分钟前", and diff 7200 gives "2小时前".
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 7 * 86400) {
			return diff / 86400 + "天前";
		}
		// Only at seven days (604800 s) or more is an absolute date shown; seconds are scaled back
		// to milliseconds for Date.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}

	// 服务器返回的图片路径补全为完整地址，已是完整地址的不变
	public static String formatImageUrl(String url) {
		// null, empty and any address starting with "http" (including https) are returned
		// unchanged.
		if (url == null || url.length() == 0 || url.startsWith("http")) {
			return url;
		}
		String base = TwitterRestClient.getBaseUrl();
		// A slash is added only when missing, so "img/a.jpg" and "/img/a.jpg" both become base +
		// "/img/a.jpg".
		return url.startsWith("/") ? base + url : base + "/" + url;
	}
}
