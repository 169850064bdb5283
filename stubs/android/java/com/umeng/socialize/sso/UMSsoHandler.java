// Stand-in for the Umeng social SDK's SSO handler: keeps the pending authorisation and
// answers it from the platform's signed-in account, when posted or on authorizeCallBack.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public abstract class UMSsoHandler {
	private final SHARE_MEDIA platform;
	private final int requestCode;
	private SocializeListeners.UMAuthListener pending;

	protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
		this.platform = platform;
		this.requestCode = requestCode;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public int getRequstCode() {
		return requestCode;
	}

	public void addToSocialSDK() {
		SocializeConfig.shared().setSsoHandler(this);
	}

	/** Starts an authorisation; the answer is posted to the main thread. */
	public void authorize(SocializeListeners.UMAuthListener listener) {
		pending = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				finish(Activity.RESULT_OK);
			}
		});
	}

	/** The platform app's result: answers a still pending authorisation with it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) {
			finish(resultCode);
		}
	}

	private void finish(int resultCode) {
		SocializeListeners.UMAuthListener listener = pending;
		if (listener == null) {
			return;
		}
		pending = null;
		Map<String, Object> profile = UMServiceFactory.getSignedIn(platform);
		if (resultCode == Activity.RESULT_OK && profile != null) {
			Bundle value = new Bundle();
			value.putString("uid", (String) profile.get("uid"));
			listener.onComplete(value, platform);
		} else {
			listener.onCancel(platform);
		}
	}
}
