// Stand-in for the Umeng analytics SDK: counts config updates and page sessions locally
// and logs them; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static int configUpdates, resumes, pauses;
	private static String currentPage;
	private static long resumedAt;

	public static synchronized void updateOnlineConfig(Context context) {
		configUpdates++;
		Log.d(TAG, "online config #" + configUpdates);
	}

	public static synchronized void onResume(Context context) {
		resumes++;
		currentPage = context.getClass().getName();
		resumedAt = System.currentTimeMillis();
		Log.d(TAG, "resume " + currentPage + " #" + resumes);
	}

	public static synchronized void onPause(Context context) {
		pauses++;
		if (currentPage != null) {
			Log.d(TAG, "pause " + currentPage + " after " + (System.currentTimeMillis() - resumedAt) + " ms, #" + pauses);
		}
		currentPage = null;
	}
}
