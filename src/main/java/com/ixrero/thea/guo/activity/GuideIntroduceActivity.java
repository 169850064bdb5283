/*
 * Full-screen guide overlay that shows one hint image chosen by the int extra FLAG and positions
 * it by editing the image's FrameLayout params. startGuideActivity is the entry point. A
 * touch-down moves CHANNAL_ADD to BUILD to INFO, and CONTENT_SET to CONTENT_VOICE, by starting a
 * new instance with the next flag. Every touch finishes the current instance, and Back is
 * swallowed, so a touch is the only way out.
 */
package com.ixrero.thea.guo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;

public class GuideIntroduceActivity extends BaseActivity {

	/**
	 * FLAG is the intent extra key and the six int constants are its values; a missing extra means
	 * CHANNAL_ADD.
	 */
	public static final String FLAG = "flag";
	public static final int CHANNAL_ADD = 0;
	public static final int BUILD = 1;
	public static final int INFO = 2;
	public static final int CONTENT_SET = 3;
	public static final int CONTENT_VOICE = 4;
	public static final int VIDEO = 5;
	private int flag;
	private ImageView mImage;
	private FrameLayout.LayoutParams mlp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g_introduce);
		initView();
	}

	private void initView() {
		flag = getIntent().getIntExtra(FLAG, CHANNAL_ADD);
		mImage = (ImageView) findViewById(R.id.introduce_image);
		// The set*Guide methods change this params object in place during onCreate, and no
		// setLayoutParams call follows.
		mlp = (FrameLayout.LayoutParams) mImage.getLayoutParams();
		showImage();
	}

	private void showImage() {
		// A flag outside 0 to 5 leaves the image and its layout as the XML defines them.
		switch (flag) {
		case CHANNAL_ADD:
			setChannelGuide();
			break;
		case BUILD:
			setBuildGuide();
			break;
		case INFO:
			setInfoGuide();
			break;
		case CONTENT_SET:
			setContentSet();
			break;
		case CONTENT_VOICE:
			setContentVocie();
			break;
		case VIDEO:
			setVideoGuide();
			break;
		default:
			break;
		}
	}

	private void setVideoGuide() {
		mImage.setImageResource(R.drawable.guide_video);
		mlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
	}

	private void setChannelGuide() {
		mImage.setImageResource(R.drawable.guide_channel);
		mlp.gravity = Gravity.RIGHT;
		mlp.topMargin = CommentUtil.dip2px(this, 40);
	}

	private void setBuildGuide() {
		mImage.setImageResource(R.drawable.guide_build);
		mlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	private void setInfoGuide() {
		mImage.setImageResource(R.drawable.guide_info);
		mlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// Example: on a 1080 px wide window this is 1080 / 6 = 180, minus dip2px(18).
		mlp.rightMargin = CommentUtil.getWinowWidth(this) / 6 - CommentUtil.dip2px(this, 18);
	}
	
	private void setContentSet() {
		mImage.setImageResource(R.drawable.guide_content_set);
		mlp.gravity = Gravity.RIGHT;
		mlp.topMargin = CommentUtil.dip2px(this, 15);
	}
	
	private void setContentVocie() {
		mImage.setImageResource(R.drawable.guide_content_voice);
		mlp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// Uses integer division: with a 1080 px window and dip2px(170) returning 510, (1080 - 510)
		// / 4 = 142, and dip2px(6) is then added.
		mlp.rightMargin = (CommentUtil.getWinowWidth(this) - CommentUtil.dip2px(this, 170)) / 4 + CommentUtil.dip2px(this, 6);
	}

	public static void startGuideActivity(Context context, int flag) {
		Intent intent = new Intent(context, GuideIntroduceActivity.class);
		intent.putExtra(FLAG, flag);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onTouch();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * INFO, CONTENT_VOICE and VIDEO have no successor and only finish. The next guide is started
	 * before finish, so the new screen is already requested when this one closes.
	 */
	private void onTouch() {
		if (flag == GuideIntroduceActivity.CHANNAL_ADD) {
			startGuideActivity(this, GuideIntroduceActivity.BUILD);
		} else if(flag == GuideIntroduceActivity.BUILD) {
			startGuideActivity(this, GuideIntroduceActivity.INFO);
		} else if(flag == GuideIntroduceActivity.CONTENT_SET) {
			startGuideActivity(this, GuideIntroduceActivity.CONTENT_VOICE);
		}
		finish();
	}

}
