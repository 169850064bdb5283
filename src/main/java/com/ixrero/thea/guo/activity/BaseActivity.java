/*
 * Serves as the common base for the app's activities. On creation it makes the status bar
 * translucent on KitKat and later, tints it, and stores device details (IMEI, model, OS release,
 * vendor, screen size, Android ID), saved profile fields and two image-loader option sets in
 * protected fields for subclasses. It registers with UmengUpdateManager in onCreate and
 * unregisters in onDestroy, and reports resume and pause to MobclickAgent. setMarginTop, run on
 * each resume but acting once per instance, pushes the layout below the status bar, and
 * setStatusColor switches the tint between day and night colors.
 */
package com.ixrero.thea.guo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SystemBarTintManager;
import com.ixrero.thea.guo.utils.UmengUpdateManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	protected Context context;
	/**
	 * Overwritten by each subclass's onCreate, so it holds the most recently created activity.
	 */
	protected static Context staticContext;
	protected LayoutInflater inflater;
	protected Gson gs;
	protected String avatar_url, screen_name, imei;
	protected String mobile_model, system_version, mobile_vendor, android_id;
	/**
	 * Guards setMarginTop so the status-bar padding is applied only once per instance.
	 */
	private boolean hasAddStatusView;
	protected DisplayImageOptions options, options_circle;
	protected int screen_width,screen_height;
	private SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){  
            setTranslucentStatus(true);  
        }
		 // Created on every API level, so setStatusColor can rely on it being non-null after
		 // onCreate.
		 tintManager = new SystemBarTintManager(this);  
	        tintManager.setStatusBarTintEnabled(true);  
	        //使用颜色资源
	        tintManager.setStatusBarTintResource(R.color.home_title_bg); 
		MobclickAgent.updateOnlineConfig(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Requires the phone-state permission; the value is logged and kept in imei for
		// subclasses.
		imei = tm.getDeviceId();
		Logger.i(TAG, "imeme:" + imei);
		// Set before subclasses continue their onCreate; MainNewActivity's setViewMode and
		// openNews use context, so super.onCreate must run first.
		context = this;
		staticContext = this;
		// Both fall back to an empty string when nothing has been saved.
		screen_name = (String) SPUtils.get(context, "screen_name", "");
		avatar_url = (String) SPUtils.get(context, "profile_image_url", "");
		// 获取LauoutInflater
		inflater = LayoutInflater.from(context);
		// 创建Gson对象
		gs = new Gson();
		//UIL配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		//圆角 UIL配置
		options_circle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.item_pressed)
				.showImageForEmptyUri(R.color.item_pressed)
				.showImageOnFail(R.color.item_pressed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(150)).build();

		// Balanced by removeActivity in onDestroy.
		UmengUpdateManager.getInstance(this).addActivity(this);

		mobile_model = Build.MODEL;
		system_version = Build.VERSION.RELEASE;
		mobile_vendor = Build.MANUFACTURER;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;// 宽度像素
		screen_height = dm.heightPixels;// 高度像素

		android_id = Settings.System.getString(this.getContentResolver(),
	             Settings.System.ANDROID_ID);

	}

    /**
     * 按白天/黑夜模式设置状态栏颜色
     * @param isDayMode true 白天
     */
    public void setStatusColor(boolean isDayMode) {
       if(isDayMode){
		   tintManager.setStatusBarTintResource(R.color.home_title_bg);
	   }else{
		   tintManager.setStatusBarTintResource(R.color.night_view_color);
	   }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // ORs the flag in when on is true and clears only that bit otherwise, leaving the other
        // window flags unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		setMarginTop();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UmengUpdateManager.getInstance(this).removeActivity(this);
	}

	public void setMarginTop() {
		// Pads the root of the layout set with setContentView, so setContentView must run before
		// the first onResume or getChildAt(0) returns null. The call replaces any existing
		// padding, setting left, right and bottom to 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !hasAddStatusView) {
			int statusHeight = CommentUtil.getStatusBarHeight(this);
			ViewGroup vg = ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
					.getChildAt(0));
			vg.setPadding(0, statusHeight, 0, 0);
			hasAddStatusView = true;
		}
	}
}
