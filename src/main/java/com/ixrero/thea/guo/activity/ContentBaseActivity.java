/*
 * Shared logic of the article and video screens. It requests the content by topic_id, loads its
 * URL into a WebView, and keeps the comment count, the favourite button and the vote panel in step
 * with the server's replies. The loaded entity in content is the shared state, and several taps do
 * nothing until it is set. The reading settings (day or night, background 1-4, font size) live in
 * preferences and are reapplied by setMode and setPageColor; setPageColor also runs after each
 * page load.
 */
package com.ixrero.thea.guo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.adapter.VoteResultAdapter;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.entity.ContentEntity;
import com.ixrero.thea.guo.utils.KeyBoardUtils;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.NotificationManager;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.SocialSDKHelp;
import com.ixrero.thea.guo.utils.TwitterRestClient;
import com.ixrero.thea.guo.utils.ViewColorFilterManager;
import com.ixrero.thea.guo.views.ContentBottomMenu;
import com.ixrero.thea.guo.views.SelectLoginPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 正文页与视频页的公共部分：网页及其 JS 接口（myObj）、跟帖数、评论框、收藏、阅读设置、投票。
 * 子类 setContentView 后依次调用 initView(this)、setMode()、initData(bundle)，ib_back 的点击由子类处理。
 */
public class ContentBaseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ContentBaseActivity";

	/** 网页加载完成时通知实现了它的页面 */
	public interface OnFinishPageListener {
		void onFinishPage();
	}

	protected WebView webView;
	protected LinearLayout ll_bar_bottom;
	protected ImageButton ib_back;
	protected String topic_id;
	protected String type;
	protected String userkey;
	/** 服务器返回的内容，请求完成前为 null */
	protected CommonEntity content;

	private View rootView, v_bar_line, ll_vote;
	private TextView tv_comment_num;
	private EditText et_comment;
	private Button btn_collect, btn_vote;
	private RadioGroup rg_vote;
	private ListView lv_vote_result;
	private ContentBottomMenu menu;
	/**
	 * Set once a page load finishes. Before that there is no document body, so setPageColor only
	 * colours the WebView itself.
	 */
	private boolean pageFinished = false;

	public void initView(Activity activity) {
		// The first child of the content frame is the layout set by setContentView, so this must
		// run after it.
		rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		webView = (WebView) activity.findViewById(R.id.webView);
		ll_bar_bottom = (LinearLayout) activity.findViewById(R.id.ll_bar_bottom);
		ib_back = (ImageButton) activity.findViewById(R.id.ib_back);
		v_bar_line = activity.findViewById(R.id.v_bar_line);
		tv_comment_num = (TextView) activity.findViewById(R.id.tv_comment_num);
		et_comment = (EditText) activity.findViewById(R.id.et_comment);
		btn_collect = (Button) activity.findViewById(R.id.btn_collect);
		ll_vote = activity.findViewById(R.id.ll_vote);
		rg_vote = (RadioGroup) activity.findViewById(R.id.rg_vote);
		btn_vote = (Button) activity.findViewById(R.id.btn_vote);
		lv_vote_result = (ListView) activity.findViewById(R.id.lv_vote_result);

		// JavaScript is needed both for the page's myObj calls and for the colour script that
		// setPageColor injects.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Marked before setPageColor runs, so the colour script is injected into the
				// loaded page.
				pageFinished = true;
				setPageColor();
				// Subclasses get this callback just by implementing OnFinishPageListener; no
				// registration is needed.
				if (ContentBaseActivity.this instanceof OnFinishPageListener) {
					((OnFinishPageListener) ContentBaseActivity.this).onFinishPage();
				}
			}
		});

		ib_back.setOnClickListener(this);
		tv_comment_num.setOnClickListener(this);
		activity.findViewById(R.id.btn_send).setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		activity.findViewById(R.id.btn_setting).setOnClickListener(this);
		btn_vote.setOnClickListener(this);
	}

	public void initData(Bundle savedInstanceState) {
		// userkey must be read before content_http, which sends it.
		userkey = (String) SPUtils.get(context, "userkey", "");
		Intent intent = getIntent();
		topic_id = intent.getStringExtra("topic_id");
		type = intent.getStringExtra("type");
		// 链接打开时 type 为空串，与 HotPostActivity 一样按 content 处理
		if (TextUtils.isEmpty(type)) {
			type = "content";
		}
		content_http();
	}

	/**
	 * 白天/夜间颜色、阅读背景和字体大小
	 */
	public void setMode() {
		// Day mode is the default when the preference was never set.
		boolean isDayMode = (Boolean) SPUtils_cache.get(context, "is_day_mode", true);
		ViewColorFilterManager.setViewColorFilter(rootView, isDayMode, context, R.color.day_view_color, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(ll_bar_bottom, isDayMode, context, R.color.day_view_color, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(ll_vote, isDayMode, context, R.color.day_view_color, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(v_bar_line, isDayMode, context, R.color.menu_bar_line, R.color.n_menu_bar_line);
		ViewColorFilterManager.setTextColorFilter(tv_comment_num, isDayMode, context, R.color.front_color1, R.color.n_front_color1);
		ViewColorFilterManager.setTextColorFilter(et_comment, isDayMode, context, R.color.front_color1, R.color.n_front_color1);
		View title = findViewById(R.id.rl_title);
		// Only layouts that have an rl_title bar get it tinted.
		if (title != null) {
			ViewColorFilterManager.setViewColorFilter(title, isDayMode, context, R.color.home_title_bg, R.color.night_view_color);
		}
		setStatusColor(isDayMode);

		// 字体大小，与 ContentBottomMenu 的对应相同
		String font_size = (String) SPUtils.get(context, "font_size", "font_size_middle");
		// Any other stored value, including the default font_size_middle, keeps NORMAL; for
		// example, font_size_big gives LARGER.
		WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
		if (font_size.equals("font_size_small")) {
			size = WebSettings.TextSize.SMALLER;
		} else if (font_size.equals("font_size_big")) {
			size = WebSettings.TextSize.LARGER;
		} else if (font_size.equals("font_size_bigger")) {
			size = WebSettings.TextSize.LARGEST;
		}
		webView.getSettings().setTextSize(size);
		// The reading background is reapplied too, since a mode switch can change the default
		// background.
		setPageColor();
	}

	/**
	 * 阅读背景：保存的编号 1-4，为 0 时白天用 1、夜间用 4
	 */
	private void setPageColor() {
		boolean isDayMode = (Boolean) SPUtils_cache.get(context, "is_day_mode", true);
		// The background number is stored as a string under the key "1"; "0" means no explicit
		// choice.
		int num = Integer.parseInt((String) SPUtils_cache.get(context, "1", "0"));
		// Out-of-range values fall back by mode. In night mode a stored "0" becomes 4, which
		// selects bgs[3] and the night text colour.
		if (num < 1 || num > 4) {
			num = isDayMode ? 1 : 4;
		}
		int[] bgs = { R.color.c_read_bg1, R.color.c_read_bg2, R.color.c_read_bg3, R.color.c_read_bg4 };
		int bg = getResources().getColor(bgs[num - 1]);
		int text = getResources().getColor(num == 4 ? R.color.c_read_text_night : R.color.c_read_text_day);
		// The WebView background is set at once, so it shows while the page is still loading.
		webView.setBackgroundColor(bg);
		if (pageFinished) {
			// Page body colours can only be set by script once the document exists.
			webView.evaluateJavascript("document.body.style.background='" + toHex(bg) + "';document.body.style.color='"
					+ toHex(text) + "';", null);
		}
	}

	private String toHex(int color) {
		// Drops the alpha byte, so 0xFF123456 becomes "#123456".
		return String.format("#%06X", color & 0xFFFFFF);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_num:
			// Ignored until the content reply arrives, because the comment count comes from it.
			if (content == null) {
				return;
			}
			Intent intent = new Intent(context, HotPostActivity.class);
			intent.putExtra("topic_id", topic_id);
			intent.putExtra("comment_num", content.comment_num);
			// type is passed on so HotPostActivity loads comments of the same kind.
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.btn_send:
			// Re-read on every tap, so a login finished since the last tap is noticed.
			screen_name = (String) SPUtils.get(context, "screen_name", "");
			if (TextUtils.isEmpty(screen_name)) {
				SelectLoginPop.showSelectLoginPop(this, context, ll_bar_bottom, new SocialSDKHelp.loginCallBack() {
					@Override
					public void loginCallBack(String about, String nickname) {
						// After login only the name is refreshed; the user taps send again to
						// post.
						screen_name = (String) SPUtils.get(context, "screen_name", "");
					}
				});
			} else if (TextUtils.isEmpty(et_comment.getText().toString().trim())) {
				MyToast.showShort(context, "评论内容不能为空");
			} else {
				comment_http(et_comment.getText().toString());
			}
			break;
		case R.id.btn_collect:
			if (content != null) {
				// Toggle: when currently collected (1), op "2" is sent to remove it; otherwise "1"
				// is sent.
				collect_http(content.is_collect == 1 ? "2" : "1");
			}
			break;
		case R.id.btn_setting:
			// A new menu is built on every tap. It gets this activity as click listener, and
			// modeListener for its day/night switch.
			menu = new ContentBottomMenu(this, context, this, webView.getSettings(), modeListener);
			menu.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.t1:
			setReadBg(1);
			break;
		case R.id.t2:
			setReadBg(2);
			break;
		case R.id.t3:
			setReadBg(3);
			break;
		case R.id.t4:
			setReadBg(4);
			break;
		case R.id.btn_vote:
			// RadioGroup returns -1 when nothing is checked. Otherwise the id is the option's
			// index plus one, as assigned in showVote, so id 3 votes for content.data.get(2).
			int checked = rg_vote.getCheckedRadioButtonId();
			if (checked == -1) {
				MyToast.showShort(context, "请选择投票选项");
			} else {
				vote_http(content.data.get(checked - 1).id);
			}
			break;
		default:
			break;
		}
	}

	private void setReadBg(int num) {
		// Saves the choice, marks it in the open menu, then recolours. Because it calls
		// menu.setBg, menu must already exist from a btn_setting tap.
		SPUtils_cache.put(context, "1", String.valueOf(num));
		menu.setBg(num);
		setPageColor();
	}

	/**
	 * 阅读设置里的日间/夜间开关：选中为夜间
	 */
	private CompoundButton.OnCheckedChangeListener modeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked means night, so the stored flag is the inverse of isChecked.
			SPUtils_cache.put(context, "is_day_mode", !isChecked);
			// 切换模式后回到该模式的默认背景
			SPUtils_cache.put(context, "1", "0");
			// The menu highlights the same fallback that setPageColor will pick: 4 at night, 1 by
			// day.
			menu.setBg(isChecked ? 4 : 1);
			setMode();
			// Other registered listeners are told, so they can recolour as well.
			NotificationManager.getIntance().notifyAllListener();
		}
	};

	/**
	 * 获取内容
	 */
	public void content_http() {
		// Sends userkey, topic_id and the normalized type; initData sets all three before this
		// call.
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", topic_id);
		params.put("type", type);
		TwitterRestClient.post(context, "/app3/content", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsons = new String(responseBody);
				Log.i(TAG, "内容请求：" + jsons);
				ContentEntity entity = gs.fromJson(jsons, ContentEntity.class);
				// Here result_code is compared as a number. On an error content stays null, so
				// comment-count and collect taps have no effect.
				if (entity.result_code != 0) {
					MyToast.showShort(context, entity.info);
					return;
				}
				// content is set before the views are filled and before showVote, which reads its
				// data list.
				content = entity.result_data;
				// Loading the URL leads to onPageFinished, which applies the reading colours to
				// the page.
				webView.loadUrl(content.content_url);
				tv_comment_num.setText(content.comment_num + "跟帖");
				btn_collect.setText(content.is_collect == 1 ? "已收藏" : "收藏");
				showVote();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据请求失败!");
			}
		});
	}

	/**
	 * 有投票选项时显示：投过的直接显示结果
	 */
	private void showVote() {
		// A reply without options leaves the vote panel at its layout's visibility.
		if (content.data == null || content.data.isEmpty()) {
			return;
		}
		ll_vote.setVisibility(View.VISIBLE);
		// Whether this topic was voted on is kept locally by topic_id, not asked from the server.
		if (DataBaseManager.getInstance(context).getVoteDataBase().isVoted(topic_id)) {
			showVoteResult(content.data);
			return;
		}
		// Cleared first so that repeated calls do not duplicate the options.
		rg_vote.removeAllViews();
		for (int i = 0; i < content.data.size(); i++) {
			RadioButton rb = new RadioButton(context);
			// Ids start at 1, so no button gets -1, the RadioGroup's no-selection value; onClick
			// subtracts 1 to get the list index.
			rb.setId(i + 1);
			rb.setText(content.data.get(i).option);
			rg_vote.addView(rb);
		}
	}

	private void showVoteResult(List<CommonEntity> data) {
		// Replaces the choice controls with the result list.
		rg_vote.setVisibility(View.GONE);
		btn_vote.setVisibility(View.GONE);
		lv_vote_result.setVisibility(View.VISIBLE);
		lv_vote_result.setAdapter(new VoteResultAdapter(context, data));
	}

	/**
	 * 投票
	 */
	public void vote_http(String option_id) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", topic_id);
		params.put("option_id", option_id);
		TwitterRestClient.post(context, "/app3/vote", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsons = new String(responseBody);
				Log.i(TAG, "投票请求：" + jsons);
				CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
				MyToast.showShort(context, common_en.info);
				// This reply's result_code is a string, so it is compared with "0".
				if (common_en.result_code.equals("0")) {
					// Recorded locally, so the next time this topic is opened the results are
					// shown directly.
					DataBaseManager.getInstance(context).getVoteDataBase().insertVoteData(topic_id);
					// The results shown come from the vote reply, not from the earlier content.
					showVoteResult(common_en.data);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据请求失败!");
			}
		});
	}

	/**
	 * 发表评论
	 */
	public void comment_http(String comment) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", topic_id);
		params.put("comment", comment);
		params.put("type", type);
		TwitterRestClient.post(context, "/app3/comment", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsons = new String(responseBody);
				Log.i(TAG, "发表评论请求：" + jsons);
				CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
				MyToast.showShort(context, common_en.info);
				if (common_en.result_code.equals("0")) {
					et_comment.setText("");
					KeyBoardUtils.closeKeybord(et_comment, context);
					// The count is raised locally instead of being fetched again, so "12" becomes
					// "13".
					content.comment_num = String.valueOf(Integer.valueOf(content.comment_num) + 1);
					tv_comment_num.setText(content.comment_num + "跟帖");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据请求失败!");
			}
		});
	}

	/**
	 * 收藏
	 * @param op 为“1”是收藏,为“2”是取消收藏
	 */
	public void collect_http(final String op) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", topic_id);
		params.put("op", op);
		params.put("ctype", "0");
		TwitterRestClient.post(context, "/app3/collect", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsons = new String(responseBody);
				Log.i(TAG, "收藏请求：" + jsons);
				CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
				MyToast.showShort(context, common_en.info);
				if (common_en.result_code.equals("0")) {
					// The local flag follows op only on success: "1" sets 1 and "2" sets 0, and
					// the button label follows the flag.
					content.is_collect = op.equals("1") ? 1 : 0;
					btn_collect.setText(content.is_collect == 1 ? "已收藏" : "收藏");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据请求失败!");
			}
		});
	}

	class JavaScriptObject {
		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}

		@JavascriptInterface
		public void goUrl(String content_id, String playUrl) {
			Intent intent = new Intent();
			intent.putExtra("topic_id", content_id);
			intent.putExtra("play_url", playUrl);
			intent.setClass(context, VideoContentActivity.class);
			startActivity(intent);
			// This screen finishes after opening the video screen, so going back from the video
			// does not return here.
			finish();
		}

		@JavascriptInterface
		public void bigImage(String imgs, String curImg) {

			// The page passes all image URLs joined by "|||". Each pipe is escaped because split
			// takes a regex, so "a.jpg|||b.jpg" gives two URLs.
			String[] urls = imgs.split("\\|\\|\\|");
			Logger.i("ContentActivity", urls.length + "");
			ArrayList<String> userList = new ArrayList<String>();
			Collections.addAll(userList, urls);
			Intent intent = new Intent();
			intent.setClass(context, PhotoViewActivity.class);
			intent.putStringArrayListExtra("pic_arrays", userList);
			// PhotoViewActivity opens at curImg, or at the first image when curImg is not in the
			// list.
			intent.putExtra("curImg", curImg);
			context.startActivity(intent);

		}
	}
}
