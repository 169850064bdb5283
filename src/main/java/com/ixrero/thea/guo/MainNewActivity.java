/*
 * Hosts the app's main tabbed screen: a RadioGroup picks which of four fragments fills one
 * container, each created on first selection and then hidden or shown on later switches. On
 * creation it also looks for a content link, first in the launching intent's "intent_data" extra
 * and otherwise in the clipboard, and opens the matching article or video screen. When
 * NotificationManager calls notifyListener, isModeChange is set and the tab bar, its line and the
 * status bar are recolored from the stored is_day_mode flag, so the next tab switch removes and
 * rebuilds fragments instead of hiding them. Back pressed twice within two seconds finishes the
 * activity, and onDestroy then ends the process.
 */
package com.ixrero.thea.guo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixrero.thea.guo.activity.BaseActivity;
import com.ixrero.thea.guo.activity.ContentActivity;
import com.ixrero.thea.guo.activity.VideoContentActivity;
import com.ixrero.thea.guo.fragment.BuildFragment;
import com.ixrero.thea.guo.fragment.HomeFragment;
import com.ixrero.thea.guo.fragment.MyInfoFragment;
import com.ixrero.thea.guo.fragment.VideoFragment;
import com.ixrero.thea.guo.utils.NewsDelManager;
import com.ixrero.thea.guo.utils.NotificationManager;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.SocialSDKHelp;
import com.ixrero.thea.guo.utils.UmengUpdateManager;
import com.ixrero.thea.guo.utils.ViewColorFilterManager;

public class MainNewActivity extends BaseActivity implements NotificationManager.Listener {

	private static final String PLAY_URL = "play_url";
	/**
	 * Link prefixes recognised by parseNewsLink: a news link carries only an id after its prefix,
	 * a video link carries three slash-separated parts.
	 */
	private static final String CLIP_NEWS_CONTENT_ID = "vnet://content/";
	private static final String CLIP_VIDEO_CONTENT_ID = "vnet://video/";
	private FragmentManager mFragmentManager;
	private BuildFragment mBuildFragment;
	private HomeFragment mhomeFragment;
	private VideoFragment mVideoFragment;
	private MyInfoFragment mInfoFragment;
	private RadioGroup mTabRg;
	/**
	 * True during the two seconds after a first back press; mHandler clears it.
	 */
	private boolean isExit;
	private ViewGroup rootView;
	/**
	 * Set by notifyListener and cleared by the tab listener after it has removed every fragment
	 * once.
	 */
	private boolean isModeChange;
	private View menuBarLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from saved state: initView adds the home tab itself.
		super.onCreate(null);
		UmengUpdateManager.getInstance(this).checkAppVersion();
		setContentView(R.layout.activity_main_new);
		mFragmentManager = getSupportFragmentManager();
		initView();
		// 初始化第三方分享组件
		SocialSDKHelp.initSocialSDK(this);
		NewsDelManager.getIns().fetchDelNewsData(this);
		openNewsIfNeed();
	}

	/**
	 * A non-empty intent extra takes precedence, and then the clipboard is neither read nor
	 * cleared. Any non-empty clipboard text is passed on whether or not it is a link, then
	 * replaced by an empty plain-text clip so the same text is not handled again on a later
	 * launch.
	 */
	private void openNewsIfNeed() {
		Intent intent = getIntent();
		if (intent != null) {
			String intentData = intent.getStringExtra("intent_data");
			if (!TextUtils.isEmpty(intentData)) {
				parseNewsLink(intentData);
				return;
			}
		}
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm.hasPrimaryClip()) {
			// getText is null for clips that hold no text, such as a URI-only item, hence the null
			// check.
			CharSequence clipText = cm.getPrimaryClip().getItemAt(0).getText();
			String text = clipText == null ? null : clipText.toString();
			if (!TextUtils.isEmpty(text)) {
				parseNewsLink(text);
				cm.setPrimaryClip(ClipData.newPlainText(null, ""));
			}
		}

	}

	private void parseNewsLink(String intentData) {
		String id = null;
		String play_url = null;
		if (intentData.startsWith(CLIP_NEWS_CONTENT_ID)) {
			id = intentData.replace(CLIP_NEWS_CONTENT_ID, "");
		} else if (intentData.startsWith(CLIP_VIDEO_CONTENT_ID)) {
			String[] datas = intentData.replace(CLIP_VIDEO_CONTENT_ID, "").split("/");
			if (datas.length != 3) {
				return;
			}
			id = datas[0];
			play_url = datas[2];
		}
		openNews(id, play_url);
	}

	/**
	 * Does nothing for a null or empty id. A non-empty play_url selects VideoContentActivity and
	 * is passed under "play_url"; otherwise ContentActivity is started. Both get topic_id and an
	 * empty type.
	 */
	private void openNews(String id, String play_url) {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(id)) {
			intent.putExtra("topic_id", id);
			intent.putExtra("type", "");
			if (!TextUtils.isEmpty(play_url)) {
				intent.putExtra(PLAY_URL, play_url);
				intent.setClass(context, VideoContentActivity.class);
			} else {
				intent.setClass(context, ContentActivity.class);
			}
			startActivity(intent);
		}
	}

	private String getClipNewsId(String text) {
		String[] ids = text.split("===");
		return ids.length > 1 ? ids[1] : null;
	}

	/**
	 * 初始化控件 提取主界面按钮
	 */
	private void initView() {
		// Paired with removeALlListener in onDestroy.
		NotificationManager.getIntance().AddListener(this);
		mTabRg = (RadioGroup) findViewById(R.id.tab_menu);
		rootView = (ViewGroup) findViewById(R.id.base_root_view);
        menuBarLine = findViewById(R.id.menu_bar_line);
		mhomeFragment = new HomeFragment();
		// The tab listener is attached only after this, so the initial home fragment is added
		// directly rather than through a checked-change event.
		mFragmentManager.beginTransaction()
				.add(R.id.main_content, mhomeFragment).commit();
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// One transaction first hides every existing fragment, or removes them all after a
				// mode change, then adds or shows the selected tab's fragment, so only that one is
				// visible after commit.
				FragmentTransaction transaction = mFragmentManager
						.beginTransaction();

					// clearAllFragment nulls all four fields, so the null checks below create a
					// fresh instance for the chosen tab; the others are rebuilt only when next
					// selected.
					if(isModeChange){
						clearAllFragment(transaction);
						isModeChange = false;
					}else{
						hideAllFragment(transaction);
					}

				switch (checkedId) {

				case R.id.menu_video:
					if (mVideoFragment == null) {
						mVideoFragment = new VideoFragment();
						transaction.add(R.id.main_content, mVideoFragment);
					} else {
						transaction.show(mVideoFragment);
					}

					break;

				case R.id.menu_home:
					if (mhomeFragment == null) {
						mhomeFragment = new HomeFragment();
						transaction.add(R.id.main_content, mhomeFragment);
					} else {
						transaction.show(mhomeFragment);
					}

					break;
				case R.id.menu_build:
					if (mBuildFragment == null) {
						mBuildFragment = new BuildFragment();
						transaction.add(R.id.main_content, mBuildFragment);
					} else {
						transaction.show(mBuildFragment);
					}

					break;
				case R.id.menu_my:
					if (mInfoFragment == null) {
						mInfoFragment = new MyInfoFragment();
						transaction.add(R.id.main_content, mInfoFragment);
					} else {
						transaction.show(mInfoFragment);
					}

					break;
				default:
					break;
				}
				transaction.commit();// 提交所有对Fragment的状态修改
			}

		});

            setViewMode();

	}

	private void hideAllFragment(FragmentTransaction transaction) {
		if (mhomeFragment != null) {
			transaction.hide(mhomeFragment);
		}
		if (mBuildFragment != null) {
			transaction.hide(mBuildFragment);
		}
		if (mInfoFragment != null) {
			transaction.hide(mInfoFragment);
		}
		if (mVideoFragment != null) {
			transaction.hide(mVideoFragment);
		}

	}

	/**
	 * The nulled fields are what make the tab listener add new instances; the removals take effect
	 * only when the caller commits.
	 */
	private void clearAllFragment(FragmentTransaction transaction) {
		if (mhomeFragment != null) {
			transaction.remove(mhomeFragment);
			mhomeFragment = null;
		}
		if (mBuildFragment != null) {
			transaction.remove(mBuildFragment);
			mBuildFragment = null;
		}
		if (mInfoFragment != null) {
			transaction.remove(mInfoFragment);
			mInfoFragment = null;
		}
		if (mVideoFragment != null) {
			transaction.remove(mVideoFragment);
			mVideoFragment = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach only the my-info and home fragments, and only those that currently exist.
		if (mInfoFragment != null) {
			mInfoFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (mhomeFragment != null) {
			mhomeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving this activity ends the whole app process; a recreation, as on rotation, does not.
		if (isFinishing()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		// In practice reached only on a recreation, since the finishing branch ends the process
		// first.
		NotificationManager.getIntance().removeALlListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called for back, so default back handling never runs and exit
		// alone decides whether the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v("back", "back");
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Any message resets isExit; exit posts one delayed by 2000 ms, which closes the double-press
	 * window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainNewActivity.this, "再按一次，退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	@Override
	public void notifyListener() {
		isModeChange = true;
		setViewMode();
	}

	private void setViewMode() {
		// is_day_mode defaults to true when unset; each view gets the first color resource when
		// true and the night one otherwise.
		boolean isDayMode =(Boolean) SPUtils_cache.get(context,
                "is_day_mode", true);
		ViewColorFilterManager
				.setViewColorFilter(mTabRg,isDayMode, context, R.color.menu_bg, R.color.night_view_color);
		ViewColorFilterManager
			.setViewColorFilter(menuBarLine,isDayMode, context, R.color.menu_bar_line, R.color.n_menu_bar_line);
		setStatusColor(isDayMode);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarded only once the my-info tab has been opened, since mInfoFragment is created
		// lazily.
		if(mInfoFragment != null){
			mInfoFragment.onUserResume();
		}
	}
}
