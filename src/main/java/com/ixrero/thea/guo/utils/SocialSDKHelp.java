/*
 * Third-party login through the Umeng social library. initSocialSDK registers the WEIXIN, QQ and
 * SINA handlers. Each login_ method calls login, which runs OAuth on the shared controller. On
 * success, getInfo fetches the profile and reads the nickname and avatar under platform-specific
 * keys. It then uploads them, saves them in SPUtils and hands them to the caller's callback.
 */
package com.ixrero.thea.guo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * 第三方登录：初始化微信、QQ、新浪平台，授权后取用户信息，保存并上传到服务器。
 */
public class SocialSDKHelp {
	private static final String TAG = "SocialSDKHelp";
	/**
	 * getController and getLoginController both ask the factory with this one descriptor.
	 */
	private static final String DESCRIPTOR = "com.umeng.login";
	private static SocialSDKHelp ins;

	public interface loginCallBack {
		/**
		 * The first argument receives the avatar URL and the second the nickname, as getInfo calls
		 * it.
		 */
		void loginCallBack(String about, String nickname);
	}

	public static SocialSDKHelp getIns() {
		if (ins == null) {
			ins = new SocialSDKHelp();
		}
		return ins;
	}

	/**
	 * 添加微信、QQ、新浪平台（QQ 需要 Activity）
	 */
	public static void initSocialSDK(Context context) {
		new UMWXHandler(context, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET").addToSocialSDK();
		// The context is cast to Activity for the QQ handler, so initSocialSDK throws
		// ClassCastException when given any other Context.
		new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		new SinaSsoHandler().addToSocialSDK();
	}

	public static UMSocialService getController() {
		return getLoginController();
	}

	public static UMSocialService getLoginController() {
		return UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	public void login_wx(Context context, loginCallBack cb) {
		// WEIXIN profiles use the keys nickname and headimgurl; QQ and SINA use screen_name and
		// profile_image_url.
		login(null, context, SHARE_MEDIA.WEIXIN, "nickname", "headimgurl", cb);
	}

	public void login_qq(Context context, loginCallBack cb) {
		login(null, context, SHARE_MEDIA.QQ, "screen_name", "profile_image_url", cb);
	}

	public void login_sina(Activity activity, Context context, loginCallBack cb) {
		// Only this method passes an Activity, and a non-null activity is what selects the SINA
		// behaviour inside login.
		login(activity, context, SHARE_MEDIA.SINA, "screen_name", "profile_image_url", cb);
	}

	/**
	 * 授权后取用户信息。activity 不为空时走新浪的流程：不提示开始/取消，
	 * 以 uid 判断授权成功，在 UI 线程取用户信息。
	 */
	private void login(final Activity activity, final Context context, final SHARE_MEDIA platform,
			final String nameKey, final String avatarKey, final loginCallBack cb) {
		// The branch depends on whether an activity was given, not on the platform value.
		final boolean sina = activity != null;
		getController().doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA p) {
				if (!sina) {
					MyToast.showShort(context, "授权开始");
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA p) {
				if (sina) {
					e.printStackTrace();
				} else {
					MyToast.showShort(context, "授权错误");
				}
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA p) {
				if (!sina) {
					MyToast.showShort(context, "授权完成");
					// For WEIXIN and QQ, any completion goes on to getInfo without inspecting the
					// Bundle.
					getInfo(context, platform, nameKey, avatarKey, cb);
				} else if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					// uid不为空，获取access_token成功
					MyToast.showShort(context, "授权成功.");
					// For SINA, the profile request is posted to the Activity's UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getInfo(context, platform, nameKey, avatarKey, cb);
						}
					});
				} else {
					// A SINA completion without a uid counts as failure, and the callback is never
					// called.
					MyToast.showShort(context, "授权失败");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA p) {
				if (!sina) {
					MyToast.showShort(context, "授权取消");
				}
			}
		});
	}

	private void getInfo(final Context context, SHARE_MEDIA platform, final String nameKey,
			final String avatarKey, final loginCallBack cb) {
		getController().getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				MyToast.showShort(context, "获取平台数据开始...");
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 with a non-null map goes on; this is the only path that calls
				// cb, so a failure gives the caller no callback.
				if (status == 200 && info != null) {
					// A missing key yields null, which SPUtils.put then stores as the text "null"
					// and which is passed to cb unchanged.
					String screen_name = (String) info.get(nameKey);
					String profile_image_url = (String) info.get(avatarKey);
					Logger.i(TAG, "昵称：" + screen_name + " 头像地址：" + profile_image_url);
					// The upload is asynchronous, so the local save and the callback run without
					// waiting for it.
					user_info_http(context, screen_name, profile_image_url);
					SPUtils.put(context, "screen_name", screen_name);
					SPUtils.put(context, "profile_image_url", profile_image_url);
					cb.loginCallBack(profile_image_url, screen_name);
				} else {
					Logger.d(TAG, "发生错误：" + status);
				}
			}
		});
	}

	/**
	 * 用户登录后上传用户信息到服务器
	 */
	private void user_info_http(Context context, String nickname, String avatar) {
		RequestParams params = new RequestParams();
		params.put("userkey", (String) SPUtils.get(context, "userkey", ""));
		params.put("nickname", nickname);
		params.put("avatar", avatar);
		TwitterRestClient.post(context, "/app3/upload_userinfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The server reply is only logged.
						Logger.i(TAG, "头像和昵称：" + new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Logger.i(TAG, "数据获取失败");
					}
				});
	}
}
