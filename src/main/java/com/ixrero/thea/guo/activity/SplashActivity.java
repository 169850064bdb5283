/*
 * Splash screen: on create it remembers a "vnet" deep link, fetches a userkey if none is stored,
 * requests a startup-screen ad, and after 4000 ms opens MainNewActivity and finishes. The ad
 * response sets the splash image, wires taps to the ad's click URL, and requests each counting URL
 * with a blocking GET through get_http on a background task. userkey_http saves the key the server
 * returns under "userkey", the preference SpecialTopicActivity also reads. The delayed Runnable is
 * kept in startMain so onDestroy can remove it.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixrero.thea.guo.MainNewActivity;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommonADEntity;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.entity.StartupScreenEntity;
import com.ixrero.thea.guo.entity.UserKeyEntity;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";
	private static final int sleepTime = 2000;
	private boolean isFirstIn;
	private String username;
	private String password;
	private String release;
	/**
	 * Data string of a launching Intent whose scheme is "vnet"; when it stays null or empty,
	 * MainNewActivity gets no "intent_data" extra.
	 */
	private String intentString;

	private ImageView splashImageView;
	private Handler handler = new Handler();
	/**
	 * Held so onDestroy can cancel the pending launch; without removeCallbacks a splash destroyed
	 * early would still start MainNewActivity.
	 */
	private Runnable startMain;

	protected String latitude;
	protected String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "start");
		setContentView(R.layout.activity_splash);
		// Must run before the delayed Runnable fires, since that Runnable reads intentString.
		checkIntent();
		String userKey = (String) SPUtils.get(context, "userkey", "");
		// The request is asynchronous, so the main screen can open before the key has been saved.
		if (userKey.equals("")) {
			userkey_http();
		}

		// Bound before ad_http because the ad response writes to this view.
		splashImageView = (ImageView) findViewById(R.id.splash_image_view);

		ad_http();

		Log.i(TAG, "end");

		// Fires after a fixed 4000 ms unless the splash is destroyed first. finish() removes the
		// splash from the back stack.
		handler.postDelayed(startMain = new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(SplashActivity.this,
						MainNewActivity.class);

				if (!TextUtils.isEmpty(intentString)) {
					mainIntent.putExtra("intent_data", intentString);
				}
				startActivity(mainIntent);
				finish();

			}
		}, 4000);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing a Runnable that has already run or was never posted does nothing, so this is
		// harmless after the launch.
		handler.removeCallbacks(startMain);
	}



	private void ad_http() {

		// The device fields (imei, android_id, system and screen values) are inherited from
		// BaseActivity; the JPush registration ID is sent too.
		RequestParams params = new RequestParams();
		params.put("imei", imei);
		params.put("android_id", android_id);
		params.put("system_version", system_version);
		params.put("mobile_vendor", mobile_vendor);
		params.put("mobile_model", mobile_model);
		params.put("screen_width", screen_width);
		params.put("screen_height", screen_height);
		params.put("app_id", "YOUR_APP_ID");
		params.put("app_package", "com.ixrero.thea.guo");
		params.put("app_version", "2.0.0");
		params.put("ad_slot_id", "2874074");
		String jPushregid = JPushInterface.getRegistrationID(context);
		params.put("jpush_reg_id", jPushregid);

		TwitterRestClient.post(context, "/appAd/startupScreen", params,
				new AsyncHttpResponseHandler() {

					private StartupScreenEntity entity;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						Logger.i(TAG, "from net 获得userkey:" + json);
						try {
							// A body that fails to parse shows a toast and returns before
							// result_code is read.
							entity = gs.fromJson(json, StartupScreenEntity.class);
						} catch (Exception e) {
							MyToast.showShort(context, "转换异常");
							return;
						}
						int result_code = entity.result_code;
						// Only result_code 0 changes the screen; any other code leaves the default
						// image and no tap action.
						if (result_code == 0) {
							final CommonADEntity ad_data = entity.ad_data;

							// Replaces the inherited options: image_default shows while loading,
							// for an empty URI and on failure, images are cached in memory and on
							// disk, and RoundedBitmapDisplayer(0) applies no rounding.
							options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.image_default)
									.showImageForEmptyUri(R.drawable.image_default)
									.showImageOnFail(R.drawable.image_default)
									.cacheInMemory(true).cacheOnDisk(true)
									.considerExifParams(true)
									.displayer(new RoundedBitmapDisplayer(0))
									.build();

							// Only the first entry of ad_data.img is shown.
							ImageLoader.getInstance().displayImage(ad_data.img.get(0), splashImageView, options);
							//判断是图片还是跳转页
							if (ad_data.type == 1){
								splashImageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(ad_data.click);
										intent.setData(content_url);
										startActivity(intent);
									}
								});
							}
							else {
								splashImageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 纯图片广告可以没有跳转链接
										if (TextUtils.isEmpty(ad_data.click)) {
											return;
										}
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(ad_data.click);
										intent.setData(content_url);
										startActivity(intent);
									}
								});
							}

							//计入统计信息
							new AsyncTask<String, Void, Object>() {
								@Override
								protected void onPostExecute(Object result) {
									super.onPostExecute(result);
								}
								@Override
								protected Object doInBackground(String... params) {
									// Each counting URL is requested in turn on the AsyncTask
									// worker thread, because get_http does blocking network I/O
									// that Android forbids on the main thread.
									for (String ad_url:ad_data.count_off){
										get_http(ad_url);

									}
									return null;
								}
							}.execute();

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Logger.i(TAG, "数据获取失败");
					}

				});
	}

	/**
	 * Only a scheme equal to "vnet" exactly (case-sensitive) sets intentString; a null intent or
	 * null scheme leaves it unset.
	 */
	private void checkIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String scheme = intent.getScheme();
			if (scheme != null) {
				if (scheme.equals("vnet")) {
					intentString = intent.getDataString();
				}
			}
		}
	}

	private void initView() {

	}

	/**
	 * With both stored credentials non-empty it starts MainNewActivity through runOnUiThread
	 * without finishing; the Thread object only serves as a Runnable there, so no new thread
	 * starts. Otherwise it starts MainNewActivity directly and finishes.
	 */
	private void next() {
		username = (String) SPUtils.get(this, "username", "");
		password = (String) SPUtils.get(this, "password", "");
		isFirstIn = (Boolean) SPUtils.get(this, "isFirstIn", true);

		if (!username.equals("") && !password.equals("")) {
			runOnUiThread(new Thread(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(SplashActivity.this,
							MainNewActivity.class));
				}
			}));
		} else {
			startActivity(new Intent(this, MainNewActivity.class));
			finish();
		}

	}

	/**
	 * After binding the image and possibly requesting a userkey, it blocks the calling thread for
	 * 5000 ms with Thread.sleep before calling System.gc.
	 */
	private void initData() {
		release = Build.VERSION.RELEASE;
		splashImageView = (ImageView) findViewById(R.id.splash_image_view);

		// 生成0到99之间的随机数
		int xy = (int) (Math.random() * 100);
		Log.i(TAG, "=============== 获得Xy ===========:" + xy);
		splashImageView.setImageResource(R.drawable.splash3);

		// 获取userkey
		String userKey = (String) SPUtils.get(context, "userkey", "");
		if (userKey.equals("")) {
			userkey_http();
		}

		// 等待指定秒
		try {
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();

	}

	/**
	 * Looks up this app's own package with flags 0 and returns its versionName, or the fallback
	 * text if the lookup throws.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "没有找到对应版本号";
		}

	}

	/**
	 * <pre>
	 * ===========================================================================
	 * 描述: 获取userkey
	 * ============================================================================
	 * </pre>
	 */
	public void userkey_http() {
		// Only imei is sent. On result_code 0 the key is saved under "userkey", where onCreate
		// checks it; a non-zero code shows a toast, and a failed request is only logged.
		RequestParams params = new RequestParams();
		params.put("imei", imei);
		Logger.i(TAG, "imei:" + imei);
		TwitterRestClient.post(context, "/app3/get_userkey", params,
				new AsyncHttpResponseHandler() {

					private UserKeyEntity entity;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						Logger.i(TAG, "from net 获得userkey:" + json);
						try {
							entity = gs.fromJson(json, UserKeyEntity.class);
						} catch (Exception e) {
							MyToast.showShort(context, "转换异常");
							return;
						}
						int result_code = entity.result_code;
						if (result_code == 0) {
							// 封装信息
							CommonEntity result_data = entity.result_data;
							String userkey = result_data.userkey;
							Log.i(TAG, "userkey1 received");
							SPUtils.put(context, "userkey", userkey);
						} else {
							MyToast.showShort(context, "error");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.i(TAG, "数据获取失败");
					}
				});
	}

	/**
	 * getResponseCode is what actually sends the request; the body is never read, and any error is
	 * printed and swallowed. The connection blocks, so callers run it off the main thread, as the
	 * AsyncTask in ad_http does.
	 */
	public void get_http(String path) {

		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
