/*
 * Handles broadcasts from the JPush library. The content id is parsed from the extra JSON first. A
 * received notification is then stored as a push record with its title, alert text and arrival
 * time. An opened notification launches ContentActivity for that id, and any other action is
 * ignored.
 */
package com.ixrero.thea.guo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送: 收到通知时存入推送表, 点开通知时打开对应文章
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The id is parsed before the action is checked, so a received notification with missing
		// or unreadable extras is still stored, with a null or empty id.
		String contentId = getContentId(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// 时间存毫秒, PushMessageAdapter 显示时除以1000
			DataBaseManager.getInstance(context).getPushDataBase().insertPushDat(contentId,
					intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE),
					intent.getStringExtra(JPushInterface.EXTRA_ALERT),
					String.valueOf(System.currentTimeMillis()));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// Opening a notification that has no content id does nothing.
			if (TextUtils.isEmpty(contentId)) {
				return;
			}
			Intent i = new Intent(context, ContentActivity.class);
			i.putExtra("topic_id", contentId);
			i.putExtra("type", "");
			// NEW_TASK is required because a receiver's context is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * 附加数据是JSON, 文章id在 content_id 下
	 */
	private String getContentId(String extra) {
		if (TextUtils.isEmpty(extra)) {
			return null;
		}
		try {
			// optString gives an empty string when the key is absent, which the isEmpty check in
			// onReceive treats the same as null.
			return new JSONObject(extra).optString("content_id");
		} catch (JSONException e) {
			Logger.e(TAG, "推送附加数据解析失败");
			return null;
		}
	}
}
