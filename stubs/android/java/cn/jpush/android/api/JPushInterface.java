// Stand-in for the JPush Android client: a registration id and the push switch kept in
// SharedPreferences "jpush_standin"; deliverNotification/openNotification play the push
// server's and the notification tap's part by broadcasting to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
	}

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/** A message arrives: broadcast to the app unless push is stopped. */
	public static boolean deliverNotification(Context context, String title, String alert, String extraJson) {
		if (isPushStopped(context)) {
			return false;
		}
		send(context, ACTION_NOTIFICATION_RECEIVED, title, alert, extraJson);
		return true;
	}

	/** The user taps the notification. */
	public static void openNotification(Context context, String title, String alert, String extraJson) {
		send(context, ACTION_NOTIFICATION_OPENED, title, alert, extraJson);
	}

	private static void send(Context context, String action, String title, String alert, String extraJson) {
		String pkg = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(pkg);
		intent.addCategory(pkg);
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(intent, pkg + ".permission.JPUSH_MESSAGE");
	}
}
