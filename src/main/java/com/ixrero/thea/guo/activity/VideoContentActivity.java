/*
 * Plays a video inside a content page that the base activity loads, sizing the controller area to
 * the video and switching between a portrait view and a landscape full-screen view. Setup in
 * onCreate runs only when the Vitamio library check passes. Playback is prepared only when the
 * base page reports it has finished, through onFinishPage. The source is the play_url intent
 * extra, or else a file on external storage; if neither exists, nothing plays. isFull and ratio
 * are shared by the full-screen toggle, the back handling and the controller show and hide
 * callbacks.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

public class VideoContentActivity extends ContentBaseActivity implements ContentBaseActivity.OnFinishPageListener,
		View.OnClickListener, MediaController.OnShownListener, MediaController.OnHiddenListener {
	private String videoUrl;
	private VideoView mVideoView;
	private MediaController controller;
	private FrameLayout mControllerLayout;
	private float ratio;
	private boolean isFull = false;
	private View ViewBg;
	private String path = Environment.getExternalStorageDirectory() + "/my.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean libsReady = false;
		try {
			// An exception from the check is treated the same as a false result, so no layout is
			// set and none of the setup below runs.
			libsReady = LibsChecker.checkVitamioLibs(this);
		} catch (Exception e) {
		}
		if (libsReady) {
			setContentView(R.layout.activity_finish_base2);
			initView(this);
			// Page scripts can reach a JavaScriptObject under the name myObj.
			webView.addJavascriptInterface(new JavaScriptObject(context), "myObj");
			setMode();
			initData(savedInstanceState);
			initView();
		}

	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mControllerLayout = (FrameLayout) findViewById(R.id.video_controller_layout);
		// May be null when the intent carries no play_url extra; prepairPlay handles that case.
		videoUrl = getIntent().getStringExtra("play_url");
		ViewBg = findViewById(R.id.video_content_bg);
	}

	@Override
	public void onFinishPage() {
		prepairPlay();
	}

	private void prepairPlay() {

		// Covers both null and empty URLs. If the fallback file is also missing, the method
		// returns before any player or controller is created.
		if (TextUtils.isEmpty(videoUrl)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				videoUrl = path;
			} else {

				return;
			}
		}
		if (mVideoView == null) {
			mVideoView = (VideoView) findViewById(R.id.surface_view);
		}
		mVideoView.setVideoPath(videoUrl);
		Log.v("ddd", videoUrl + "aaaaaaaaa");
		controller = new MediaController(this, true, mControllerLayout);
		controller.setOnFullListener(mFullClickListener);
		mVideoView.setMediaController(controller);
		// The controller starts hidden; onShown and onHidden then keep the back button in step
		// with it in full screen.
		controller.setVisibility(View.GONE);
		mVideoView.requestFocus();
		controller.setOnShownListener(this);
		controller.setOnHiddenListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
				// ratio is width over height. For example, a window 720 wide and a ratio of 1.6
				// give (int)(720 / 1.6) = 450 for the controller area.
				ratio = mVideoView.getVideoAspectRatio();
				int ratioHeight = (int) (CommentUtil.getWinowWidth(context) / ratio);
				setMeidaControllerHeight(ratioHeight);
			}
		});
	}

	/**
	 * 设置video播放控制条高度
	 * 
	 * @param ratioHeight
	 */
	public void setMeidaControllerHeight(int ratioHeight) {
		ViewGroup.LayoutParams lp = mControllerLayout.getLayoutParams();
		lp.height = ratioHeight;
	}

	/**
	 * 全屏切换事件
	 */
	private View.OnClickListener mFullClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each click flips between the two modes; isFull records which one is active.
			if (!isFull) {
				setFull();
			} else {
				setNotFull();
			}
		}
	};

	/**
	 * 设置为全屏
	 */
	private void setFull() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		// In full screen the controller area takes the whole window height instead of the height
		// derived from the aspect ratio.
		int Hight = CommentUtil.getWinowHight(context);
		setMeidaControllerHeight(Hight);
		ll_bar_bottom.setVisibility(View.GONE);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewBg.setBackgroundColor(context.getResources().getColor(R.color.black));
		isFull = true;
		controller.setFullBtn(isFull);
	}

	/**
	 * 设置为非全屏
	 */
	private void setNotFull() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reuses the ratio saved in onPrepared to bring back the portrait height.
		int ratioHeight = (int) (CommentUtil.getWinowWidth(context) / ratio);
		setMeidaControllerHeight(ratioHeight);
		mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		ll_bar_bottom.setVisibility(View.VISIBLE);
		ViewBg.setBackgroundColor(context.getResources().getColor(R.color.white_bg));
		isFull = false;
		// The back button is shown again because onHidden may have hidden it while in full screen.
		ib_back.setVisibility(View.VISIBLE);
		controller.setFullBtn(isFull);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_back:
			onBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		// In full screen, a back press or the back button first returns to portrait, and only a
		// second press closes the activity.
		if (isFull) {
			setNotFull();
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		// Looks up the views and reads play_url again on every resume, before the base class
		// resumes.
		initView();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	@Override
	public void onHidden() {
		// Only in full screen does the back button follow the controller's visibility; in portrait
		// it stays as it is.
		if (isFull) {
			ib_back.setVisibility(View.GONE);
		}

	}

	@Override
	public void onShown() {
		if (isFull) {
			ib_back.setVisibility(View.VISIBLE);
		}

	}

}
