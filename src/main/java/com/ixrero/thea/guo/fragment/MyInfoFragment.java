/*
 * Shows the user's profile screen: a logged-out panel with WeChat, QQ and Sina login buttons, or a
 * logged-in panel with avatar and nickname, plus menu rows for collections, comments, gifts,
 * about, feedback, updates, settings and day/night mode. onCreateView runs initOption, then
 * initView, then setViewMode. Login state comes from SPUtils keys "screen_name" and
 * "profile_image_url". The three login flows, onUserResume and logout read or write those keys.
 * The day/night flag lives in SPUtils_cache under "is_day_mode". The fragment registers with
 * NotificationManager, and notifyListener recolors the views when that flag changes.
 */
package com.ixrero.thea.guo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.activity.AboutActivity;
import com.ixrero.thea.guo.activity.CollectionActivity;
import com.ixrero.thea.guo.activity.CommentActivity;
import com.ixrero.thea.guo.activity.GiftActivity;
import com.ixrero.thea.guo.activity.SettingActivity;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.NotificationManager;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.SocialSDKHelp;
import com.ixrero.thea.guo.utils.TwitterRestClient;
import com.ixrero.thea.guo.utils.UmengUpdateManager;
import com.ixrero.thea.guo.utils.ViewColorFilterManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

import org.apache.http.Header;

public class MyInfoFragment extends Fragment implements View.OnClickListener,
		NotificationManager.Listener {
	private Context mContext;
	/**
	 * Read once in initOption and sent with every profile upload in user_info_http; logout does
	 * not clear it.
	 */
	private String userkey;
	/**
	 * Cached nickname, empty when logged out; initView calls equals on it, so initOption must have
	 * set it first.
	 */
	protected String screen_name;
	protected String avatar_url;
	/**
	 * Avatar display settings: rounded corners of radius 150, in-memory and disk caching, and the
	 * item_pressed color while loading, for an empty URI and on failure.
	 */
	protected DisplayImageOptions options_circle;
	private RelativeLayout rl_not_login;
	private ImageView iv_avatar;
	private RelativeLayout rl_had_login;
	private TextView tv_screen_name;
	private final static String TAG = "MyInfoFragment";
	private TextView setting_btn;
	private ImageView iv_mode;
	private TextView modeText;
	private TextView version;
	private View iv_update;
	private View left_rl_mode;
	private View lineView;
	private View left_rl_about;
	private View left_rl_collect;
	private View left_rl_comment;
	private View left_rl_feedback;
	private View left_rl_jiangpin;
	private View lineView1;
	private View lineView3;
	private View lineView4;
	private View lineView5;
	private View lineView6;
	private View lineView7;
	private View lineView8;
	private Button secondBtn;
	/**
	 * Top-level background view that setViewMode tints for day or night.
	 */
	private View rootView;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated without a parent, so layout params from a container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.activity_my_info_new, null);
		mContext = getActivity();
		// Must run before initView, which needs screen_name and options_circle, and before
		// setViewMode, which needs the views that initView looks up.
		initOption();
		initView(view);
		setViewMode();
		return view;
	}

	/**
	 * 初始化控件
	 *
	 * @param v
	 */
	private void initView(View v) {
		// Finds every view that setViewMode and the login methods later use, and attaches this
		// fragment as click listener to each clickable row and button.
		rl_not_login = (RelativeLayout) v.findViewById(R.id.rl_not_login);
		rl_had_login = (RelativeLayout) v.findViewById(R.id.rl_had_login);
		tv_screen_name = (TextView) v.findViewById(R.id.tv_screen_name);
		iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
		version = (TextView) v.findViewById(R.id.my_version_id);
		modeText = (TextView) v.findViewById(R.id.iv_mode_text);
		iv_mode = (ImageView) v.findViewById(R.id.iv_mode);
		rootView = v.findViewById(R.id.root_bg);
		lineView7=v.findViewById(R.id.line_view7);
		lineView=v.findViewById(R.id.line_view);
		lineView1=v.findViewById(R.id.line_view1);
		lineView3=v.findViewById(R.id.line_view3);
		lineView4=v.findViewById(R.id.line_view4);
		lineView5=v.findViewById(R.id.line_view5);
		lineView6=v.findViewById(R.id.line_view6);
		lineView8=v.findViewById(R.id.line_view8);
		setting_btn = (TextView) v.findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(this);
		v.findViewById(R.id.ll_wx).setOnClickListener(this);
		v.findViewById(R.id.ll_sina).setOnClickListener(this);
		v.findViewById(R.id.ll_qq).setOnClickListener(this);
		left_rl_collect = v.findViewById(R.id.left_rl_collect);
		left_rl_collect.setOnClickListener(this);
		left_rl_comment = v.findViewById(R.id.left_rl_comment);
		left_rl_comment.setOnClickListener(this);
		left_rl_about = v.findViewById(R.id.left_rl_about);
		left_rl_about.setOnClickListener(this);
		left_rl_jiangpin = v.findViewById(R.id.left_rl_jiangpin);
		left_rl_jiangpin.setOnClickListener(this);
		iv_update = v.findViewById(R.id.left_rl_update);
		secondBtn=(Button) v.findViewById(R.id.second_log_bt);
		iv_update.setOnClickListener(this);
		left_rl_mode = v.findViewById(R.id.left_rl_mode);
		left_rl_mode.setOnClickListener(this);

		left_rl_feedback=v.findViewById(R.id.left_rl_feedback);
		left_rl_feedback.setOnClickListener(this);

		// 获取用户信息
		String profile_image_url = (String) SPUtils.get(mContext,
				"profile_image_url", "");
		// Draws the stored avatar even when no nickname is stored, so the image can show while the
		// logged-out panel is visible.
		if (!profile_image_url.equals("")) {
			ImageLoader.getInstance().displayImage(profile_image_url, iv_avatar,
					options_circle);
		}
		// A stored non-empty nickname is the only test of being logged in; an empty string keeps
		// the logged-out panel from the layout.
		if (!screen_name.equals("")) {
			show_had_login(avatar_url, screen_name);
		}
		// 版本显示
		version.setText(CommentUtil.getAppVersionName(mContext));
		// Any non-zero update status shows the "new version" badge in place of the version text;
		// zero shows the version name only.
		int updateStutas = UmengUpdateManager.getInstance(mContext)
				.getUpdateStutas();
		if (updateStutas != 0) {
			v.findViewById(R.id.my_version_new).setVisibility(View.VISIBLE);
			version.setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.my_version_new).setVisibility(View.GONE);
			version.setVisibility(View.VISIBLE);
		}
		// 设置模式(日间和黑夜模式)
		setMode();

	}

	/**
	 * Re-reads the stored nickname and avatar so changes made elsewhere appear here. It only
	 * switches to the logged-in panel; an empty nickname leaves the panel unchanged, since logout
	 * already hides it.
	 */
	public void onUserResume(){
		//获取用户信息
		screen_name = (String) SPUtils.get(mContext,
				"screen_name", "");
		avatar_url=(String) SPUtils.get(mContext,
				"profile_image_url", "");
		if (!TextUtils.isEmpty(screen_name)) {
			show_had_login(avatar_url,screen_name);
		}
	}

	/**
	 * Sets only the mode label and icon; the stored flag defaults to day mode when it was never
	 * written. Row and divider colors are handled by setViewMode.
	 */
	private void setMode() {
		boolean isDayMode = (Boolean) SPUtils_cache.get(mContext,
				"is_day_mode", true);
		modeText.setText(isDayMode ? "日间模式" : "夜间模式");
		iv_mode.setImageResource(isDayMode ? R.drawable.day_mode
				: R.drawable.night_mode);
	}

	/**
	 * 加载的一些参数
	 */
	private void initOption() {
		// 获取用户ID
		userkey = (String) SPUtils.get(mContext, "userkey", "");

		screen_name = (String) SPUtils.get(mContext, "screen_name", "");
		avatar_url = (String) SPUtils.get(mContext, "profile_image_url", "");

		// Built before initView, which passes it to displayImage for the avatar.
		options_circle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.item_pressed)
				.showImageForEmptyUri(R.color.item_pressed)
				.showImageOnFail(R.color.item_pressed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(150)).build();
		// Paired with removeListener in onDestroy.
		NotificationManager.getIntance().AddListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent per click; only the branches that open an activity give it a target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_qq:
				login_qq();
				break;
			case R.id.ll_wx:
				login_wx();
				break;
			case R.id.ll_sina:
				login_sina();
				break;
			case R.id.left_rl_collect:
				intent.setClass(mContext, CollectionActivity.class);
				startActivity(intent);
				break;
			case R.id.left_rl_comment:
				intent.setClass(mContext, CommentActivity.class);
				startActivity(intent);
				break;
			case R.id.left_rl_update:// 版本更新
				doUpdateClick();
				break;
			case R.id.left_rl_about:// 关于
				intent.setClass(mContext, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.left_rl_feedback:// 提交反馈
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
				break;
			case R.id.setting_btn:// 设置
				intent.setClass(mContext, SettingActivity.class);
				// Started for a result so onActivityResult can see the logout result code from
				// SettingActivity.
				startActivityForResult(intent, requestCode_setting);
				break;
			case R.id.left_rl_mode:
				// Toggles the stored flag, e.g. true becomes false for night mode. It then
				// refreshes the label through setMode and notifies registered listeners, which
				// reach setViewMode here through notifyListener.
				boolean isDayMode = (Boolean) SPUtils_cache.get(mContext,
						"is_day_mode", true);
				// 写入白天/晚上模式
				SPUtils_cache.put(mContext, "is_day_mode",
						!isDayMode);
				setMode();
				NotificationManager.getIntance().notifyAllListener();

				break;
			case R.id.left_rl_jiangpin:
				intent.setClass(mContext, GiftActivity.class);
				startActivity(intent);
			default:
				break;
		}

	}

	/**
	 * 版本更新
	 */
	private void doUpdateClick() {
			// A status of 0 means no newer version and shows a toast; any other value opens the
			// update dialog.
			int updateStutas = UmengUpdateManager.getInstance(mContext)
					.getUpdateStutas();
			if (updateStutas == 0) {
				Toast.makeText(mContext, "当前版本已是最新版本", Toast.LENGTH_SHORT)
						.show();
			} else {
				UmengUpdateManager.getInstance(mContext).showUpdateDialog(2);
			}

	}

	/**
	 * Request code for SettingActivity, checked in onActivityResult.
	 */
	private final static int requestCode_setting = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocialSDKHelp.getLoginController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		switch (requestCode) {
			case requestCode_setting:
				if (resultCode == SettingActivity.resultCode_logout) {
					logout();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Switches to the logged-out panel and blanks both stored profile keys, so initView and
	 * onUserResume also see the user as logged out later; userkey is kept.
	 */
	public void logout() {
		show_not_login();
		SPUtils.put(mContext, "screen_name", "");
		SPUtils.put(mContext, "profile_image_url", "");
	}

	public void show_not_login() {
		rl_had_login.setVisibility(View.GONE);
		rl_not_login.setVisibility(View.VISIBLE);
		// Puts back the default slide drawable, replacing any avatar drawn earlier.
		iv_avatar.setImageDrawable(getResources().getDrawable(R.drawable.slide));
	}

	/**
	 * Switches the panels and loads the avatar through options_circle, so a failed or empty URL
	 * shows the placeholder color.
	 */
	public void show_had_login(String profile_image_url, String screen_name) {
		rl_had_login.setVisibility(View.VISIBLE);
		rl_not_login.setVisibility(View.GONE);

		ImageLoader.getInstance().displayImage(profile_image_url, iv_avatar,
				options_circle);
		tv_screen_name.setText(screen_name);
	}

	/**
	 * 微信授权登陆
	 */
	public void login_wx() {

		// Two steps: doOauthVerify authorizes with WeChat, and only its onComplete calls
		// getPlatformInfo to fetch the profile. onStart, onError and onCancel only show toasts.
		SocialSDKHelp.getController().doOauthVerify(mContext, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
						SocialSDKHelp.getController().getPlatformInfo(mContext,
								SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(mContext, "获取平台数据开始...",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(int status,
														   Map<String, Object> info) {
										Log.i(TAG, "status：" + status);
										// Success needs status 200 and a non-null map. WeChat
										// returns the nickname under "nickname" and the avatar
										// under "headimgurl", unlike the QQ and Sina keys. The
										// values are uploaded, shown and saved under the shared
										// preference keys, so later reads work whatever the login
										// platform.
										if (status == 200 && info != null) {
											String screen_name = (String) info.get("nickname");
											String profile_image_url = (String) info
													.get("headimgurl");
											Log.i(TAG, "昵称：" + screen_name);
											Log.i(TAG, "头像地址：" + profile_image_url);
											user_info_http(screen_name, profile_image_url);
											ImageLoader.getInstance().displayImage(profile_image_url, iv_avatar, options_circle);
											tv_screen_name.setText(screen_name);
											show_had_login(profile_image_url, screen_name);
											SPUtils.put(mContext, "screen_name", screen_name);
											SPUtils.put(mContext, "profile_image_url",profile_image_url);
										} else {
											// Any other status is only logged; the screen stays as
											// it was.
											Log.d("TestData", "发生错误：" + status);
										}

									}

								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 用户登录后上传用户信息到服务器
	 * @param nickname
	 * @param avatar
	 */
	public void user_info_http(String nickname, String avatar) {
		// Sends userkey, nickname and avatar as POST parameters to the upload_userinfo path. Both
		// outcomes are only logged, so a failed upload does not undo the local login.
		RequestParams requestParams = new RequestParams();
		requestParams.put("userkey", userkey);
		requestParams.put("nickname", nickname);
		requestParams.put("avatar", avatar);
		TwitterRestClient.post(mContext, "/app3/upload_userinfo", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// Decodes the body with the platform default charset, for logging only.
						String jsonString = new String(responseBody);
						Logger.i(TAG, "头像和昵称：" + jsonString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Logger.i(TAG, "数据获取失败");
					}
				});

	}

	/**
	 * QQ授权登录
	 */
	public void login_qq() {
		// Same two-step flow as login_wx. QQ profile data uses the "screen_name" and
		// "profile_image_url" keys.
		SocialSDKHelp.getController().doOauthVerify(mContext, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
						SocialSDKHelp.getController().getPlatformInfo(mContext, SHARE_MEDIA.QQ,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onComplete(int status, Map<String, Object> info) {
										if (status == 200 && info != null) {
											String screen_name = (String) info.get("screen_name");
											String profile_image_url = (String) info.get("profile_image_url");
											Log.i(TAG, "昵称：" + screen_name);
											Log.i(TAG, "头像地址：" + profile_image_url);
											user_info_http(screen_name, profile_image_url);
											ImageLoader.getInstance().displayImage(profile_image_url, iv_avatar, options_circle);
											tv_screen_name.setText(screen_name);
											show_had_login(profile_image_url, screen_name);
											SPUtils.put(mContext, "screen_name", screen_name);
											SPUtils.put(mContext, "profile_image_url",
													profile_image_url);
										} else {
											Log.d("TestData", "发生错误：" + status);
										}
									}

								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 新浪微博授权登录
	 */
	public void login_sina() {

		// Sina authorization is checked more strictly. Only a result Bundle with a non-empty "uid"
		// counts as success; otherwise a failure toast is shown. onStart and onCancel do nothing,
		// and onError only prints the stack trace.
		SocialSDKHelp.getController().doOauthVerify(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						e.printStackTrace();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							// uid不为空，获取access_token成功

							Toast.makeText(mContext, "授权成功.", Toast.LENGTH_SHORT)
									.show();
							// Profile fetch is posted to the UI thread through getActivity, so the
							// fragment must still be attached when authorization completes.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SocialSDKHelp.getController().getPlatformInfo(
											mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {
											Toast.makeText(mContext, "获取平台数据开始...",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onComplete(int status,
															   Map<String, Object> info) {

											// Same success test and storage as the other
											// platforms, with Sina's "screen_name" and
											// "profile_image_url" keys.
											if (status == 200 && info != null) {
												String screen_name = (String) info
														.get("screen_name");
												String profile_image_url = (String) info
														.get("profile_image_url");
												Log.i(TAG, "昵称：" + screen_name);
												Log.i(TAG, "头像地址：" + profile_image_url);
												user_info_http(screen_name, profile_image_url);
												ImageLoader.getInstance().displayImage(
														profile_image_url, iv_avatar, options_circle);
												tv_screen_name.setText(screen_name);
												show_had_login(profile_image_url, screen_name);
												SPUtils.put(mContext,"screen_name", screen_name);
												SPUtils.put(mContext,"profile_image_url", profile_image_url);
											} else {
												Log.d("TestData", "发生错误：" + status);
											}
										}

									});
								}
							});

						} else {

							Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT)
									.show();

						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}

				});

	}

	@Override
	public void notifyListener() {
		setViewMode();
	}

	/**
	 * Reads the current mode, default day, and applies it to the views. Each row gets the day or
	 * night list selector, each divider and the root get a day or night color filter, and the
	 * settings text and second login button get matching colors. Calling it before initView would
	 * fail on null views.
	 */
	private void setViewMode() {
		boolean isDayMode = (Boolean) SPUtils_cache.get(mContext,
				"is_day_mode", true);
		ViewColorFilterManager.setViewColorFilter(rootView, isDayMode,
				mContext, R.color.day_view_color, R.color.night_view_color);
		left_rl_collect.setBackgroundResource(isDayMode ? R.drawable.listview_selector :R.drawable.n_listview_selector);
		left_rl_about.setBackgroundResource(isDayMode ? R.drawable.listview_selector :R.drawable.n_listview_selector);
		left_rl_comment.setBackgroundResource(isDayMode ? R.drawable.listview_selector :R.drawable.n_listview_selector);
		left_rl_feedback.setBackgroundResource(isDayMode ? R.drawable.listview_selector :R.drawable.n_listview_selector);
		left_rl_mode.setBackgroundResource(isDayMode ? R.drawable.listview_selector :R.drawable.n_listview_selector);
		iv_update.setBackgroundResource(isDayMode ? R.drawable.listview_selector :R.drawable.n_listview_selector);
		left_rl_jiangpin.setBackgroundResource(isDayMode ? R.drawable.listview_selector : R.drawable.n_listview_selector);

		ViewColorFilterManager.setViewColorFilter(lineView, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView1, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView3, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView4, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView5, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView6, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView7, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setViewColorFilter(lineView8, isDayMode,
				mContext, R.color.divide_color, R.color.n_divide_color);
		ViewColorFilterManager.setTextColorFilter(setting_btn, isDayMode,
				mContext, R.color.front_color1, R.color.n_front_color1);
		secondBtn.setBackgroundResource(isDayMode ? R.drawable.second_login_bg : R.drawable.n_second_login_bg2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so mode notifications stop reaching this fragment once it is destroyed.
		NotificationManager.getIntance().removeListener(this);
	}
}
