// Stand-in for the Umeng social SDK's controller: authorises through the added SSO handler
// and reads the signed-in profile; results come on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class UMSocialService {
	private final String descriptor;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.shared();
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
							  final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMSsoHandler handler = getConfig().getSsoHandler(platform);
		if (handler == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SocializeException(descriptor + ": 未添加" + platform + "平台"), platform);
				}
			});
			return;
		}
		handler.authorize(listener);
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
								final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The profile is read from the in-memory accounts set by UMServiceFactory.signIn;
				// the Umeng SDK fetches it from the platform instead.
				Map<String, Object> profile = UMServiceFactory.getSignedIn(platform);
				listener.onComplete(profile != null ? 200 : -101, profile);
			}
		});
	}
}
