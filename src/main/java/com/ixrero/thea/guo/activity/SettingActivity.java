/*
 * Settings screen that shows and edits stored preferences: the account name, the push toggle, the
 * font size and the cache size. onCreate runs initData (measures the cache and builds the
 * clear-cache confirmation), then initView (binds views and listeners), then init (fills the views
 * from SPUtils and SPUtils_cache). init writes to views that initView binds, so that order must
 * stay. Font size is stored as a key string such as "font_size_big" and shown as one of four label
 * strings; init maps key to label, and the font dialog maps the picked label back to a key.
 * Logging out removes the stored screen name and image URL and returns resultCode_logout to the
 * caller.
 */
package com.ixrero.thea.guo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.DataCleanManager;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SPUtils_cache;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "SettingActivity";

	/**
	 * Passed to setResult only on logout, so the launching activity can tell a logout apart from
	 * leaving through the back button, which sets no result.
	 */
	public static final int resultCode_logout = 1;

	private ImageButton back;

	/**
	 * 定义字体大小
	 */
	private static String FONT_TAG_bigger = "超大";
	/**
	 * getOldChoicePosition finds the current row by comparing the shown label with entries of
	 * R.array.hobby, and the dialog maps a picked entry back to a key by comparing it with these
	 * labels, so each label has to equal its array entry for both lookups to work.
	 */
	private static String FONT_TAG_big = "大";
	private static String FONT_TAG_middle_ = "中";
	private static String FONT_TAG_small = "小";
	/**
	 * 消息推送
	 */
	private CheckBox pushCheckBox;

	/**
	 * 清除缓存
	 */
	private TextView tv_cache;
	/**
	 * 字体大小
	 */
	private TextView tv_font_size;

	/**
	 * 缓存大小,默认0kb
	 */
	private String cacheSize = "0KB";

	/**
	 * 显示用户名称
	 */
	private TextView accountTextView;

	private Button rl_logout;
	private View accountView;

	private View accountLine;

	private AlertDialog alert;

	/**
	 * Read from the "screen_name" preference in both initData and init; an empty value is treated
	 * as logged out.
	 */
	private String accountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initData();
		initView();
		init();

	}

	/**
	 * Needs every view field bound by initView. Push defaults to on when "jpush_is_open" was never
	 * saved, and font size defaults to "font_size_middle"; a stored key matching none of the four
	 * branches leaves tv_font_size with its layout text.
	 */
	private void init() {

		tv_cache.setText(cacheSize);
		accountName = (String) SPUtils.get(this, "screen_name", "");
		boolean islogin;
		if (TextUtils.isEmpty(accountName)) {
			islogin = false;
		} else {
			islogin = true;
		}
		setLoginStatus(islogin);
		accountTextView.setText(accountName);
		pushCheckBox.setChecked((Boolean) SPUtils_cache.get(context, "jpush_is_open", true));

		// 设置字体
		String font_size = (String) SPUtils.get(context, "font_size",
				"font_size_middle");
		if (font_size.equals("font_size_bigger")) {
			tv_font_size.setText(FONT_TAG_bigger);
		} else if (font_size.equals("font_size_big")) {
			tv_font_size.setText(FONT_TAG_big);
		} else if (font_size.equals("font_size_small")) {
			tv_font_size.setText(FONT_TAG_small);
		} else if (font_size.equals("font_size_middle")) {
			tv_font_size.setText(FONT_TAG_middle_);
		}

	}

	/**
	 * GONE rather than INVISIBLE, so when logged out the three views also give up their space in
	 * the layout.
	 */
	private void setLoginStatus(boolean islogin) {
		rl_logout.setVisibility(islogin ? View.VISIBLE : View.GONE);
		accountLine.setVisibility(islogin ? View.VISIBLE : View.GONE);
		accountView.setVisibility(islogin ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs before initView, so it touches no view fields. If getCacheSize throws, cacheSize stays
	 * "0KB" and accountName is not read here, because it comes after that call in the same try
	 * block.
	 */
	private void initData() {

		try {
			cacheSize = DataCleanManager.getCacheSize(context.getCacheDir());
			accountName = (String) SPUtils.get(this, "screen_name", "");
			Logger.i(TAG, "缓存大小：" + cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Built once and shown from onClick; setCancelable(false) means back or outside taps do
		// not dismiss it, only its two buttons do.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要清除缓存吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								cleanCache();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alert = builder.create();
	}

	/**
	 * Invoked by the positive button of the dialog built in initData.
	 */
	public void cleanCache() {
		DataCleanManager.cleanInternalCache(context);
		// The label shows the cache measured again after clearing.
		tv_cache.setText(DataCleanManager.getCacheSize(context.getCacheDir()));
	}

	/**
	 * onClick tells the five clickable views apart by id; the push CheckBox reports to
	 * onCheckedChanged instead.
	 */
	private void initView() {
		View rl_font_size = findViewById(R.id.rl_font_size);
		View rl_clear = findViewById(R.id.rl_clear);
		View pingfen = findViewById(R.id.pingfen);
		ImageButton ib_back = (ImageButton) findViewById(R.id.title_bar_back);
		rl_logout = (Button) findViewById(R.id.rl_logout);

		TextView titleView = (TextView) findViewById(R.id.title_bar_title);
		titleView.setText("设置");

		tv_cache = (TextView) findViewById(R.id.tv_cache);
		tv_font_size = (TextView) findViewById(R.id.tv_font_size);

		accountLine = findViewById(R.id.account_info_line);

		accountView = findViewById(R.id.account_info);
		accountTextView = (TextView) findViewById(R.id.user_name_s);

		pushCheckBox = (CheckBox) findViewById(R.id.push_open);
		// Attached before init calls setChecked, so if the saved value differs from the layout's
		// initial state, restoring it fires onCheckedChanged, which saves the same value again and
		// calls resumePush or stopPush.
		pushCheckBox.setOnCheckedChangeListener(this);

		rl_font_size.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
		pingfen.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Built on every click, but only the rating branch uses it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.rl_font_size:
			// With the managed-dialog API, the platform calls onCreateDialog(1) on the first
			// showDialog(1) and reuses that dialog afterwards, so the preselected row is computed
			// only once.
			showDialog(1);// 显示 选择字体大小。
			break;
		case R.id.rl_clear:
			alert.show();
			break;
		case R.id.pingfen:

			// The rating page opens in whatever app handles ACTION_VIEW for that URI.
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri
					.parse("https://itunes.apple.com/cn/app/id1076098607");
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.rl_logout:

			// 结束时返回一个值，提示成功退出

			setResult(resultCode_logout);
			// setResult comes before finish so the caller receives resultCode_logout; with
			// "screen_name" removed, the next init reads an empty name and hides the account
			// views.
			SPUtils.remove(context, "screen_name");
			SPUtils.remove(context, "profile_image_url");
			finish();
			break;
		case R.id.title_bar_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("字体大小选择");

			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			builder.setSingleChoiceItems(R.array.hobby, choiceListener.which = getOldChoicePosition(),
					choiceListener);

			final DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// The row comes from choiceListener because the which passed to a button
					// callback is the button constant, not a list index.
					int choiceWhich = choiceListener.getWhich();
					String hobbyStr = getResources().getStringArray(
							R.array.hobby)[choiceWhich];
					Logger.i(TAG, "你选择了  " + hobbyStr);
					tv_font_size.setText(hobbyStr);
					// For example, picking "大" stores "font_size_big". An array entry equal to
					// none of the four labels still updates the label but stores nothing.
					if (hobbyStr.equals(FONT_TAG_bigger)) {
						SPUtils.put(context, "font_size", "font_size_bigger");
					} else if (hobbyStr.equals(FONT_TAG_big)) {
						SPUtils.put(context, "font_size", "font_size_big");
					} else if (hobbyStr.equals(FONT_TAG_middle_)) {
						SPUtils.put(context, "font_size", "font_size_middle");
					} else if (hobbyStr.equals(FONT_TAG_small)) {
						SPUtils.put(context, "font_size", "font_size_small");
					}

				}
			};
			builder.setPositiveButton("确定", btnListener);

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Returns the index in R.array.hobby whose text equals the label now shown; for example, if
	 * the label is the second entry, it returns 1. When nothing matches, it falls back to index 2,
	 * the third entry.
	 */
	private int getOldChoicePosition() {

		String oldChoiceText = tv_font_size.getText().toString();

		String[] all = getResources().getStringArray(R.array.hobby);
		for (int i = 0; i < all.length; i++) {
			if (oldChoiceText.equals(all[i])) {
				return i;
			}
		}
		return 2;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// init reads this same key back with a default of true; the JPush calls take the
		// application context.
		SPUtils_cache.put(this, "jpush_is_open", isChecked);
		if (isChecked) {
			JPushInterface.resumePush(getApplicationContext());
		} else {
			JPushInterface.stopPush(getApplicationContext());
		}
	}

	// 单选点击事件
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {

		/**
		 * Starts at the preselected row until a row is tapped.
		 */
		private int which = 0;

		/**
		 * Only records the tapped index; the stored font size changes only when the positive
		 * button runs.
		 */
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

}
