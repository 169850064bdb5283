/*
 * Initializes the global image loader with default settings when the app process starts, before
 * any screen displays images.
 */
package com.ixrero.thea.guo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GuoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载器需在显示图片前初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
