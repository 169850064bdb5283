/*
 * Hosts a web page for the hongbao feature. The page path comes from the act_url extra and is
 * loaded against TwitterRestClient's base URL, with the stored userkey and a random number
 * appended. JavaScript is enabled and a JavaScriptObject is exposed to the page as myObj, so the
 * page can call goInfo to open native screens. The back button finishes the activity.
 */
package com.ixrero.thea.guo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;
import com.umeng.fb.FeedbackAgent;

/**
 * 红包页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class HongbaoActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "HongbaoActivity";
	private String userkey;
	private WebView webViewMoney;
	private WebSettings webSettings;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_main);

		initData();

		initView();
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		webViewMoney = (WebView) findViewById(R.id.webViewMoney);

		// 读取webSettings
		webSettings = webViewMoney.getSettings();
		// 设置缺省编码
		webSettings.setDefaultTextEncodingName("utf-8");

		// Registered before loadUrl so that the loaded page can reach myObj.
		webViewMoney.addJavascriptInterface(new JavaScriptObject(context),
				"myObj");

		// 设置webView上的WebSettings，和客户端进行交互
		webViewMoney.getSettings().setJavaScriptEnabled(true);
		// 0 is a fully transparent color, so the layout's background shows behind the page.
		webViewMoney.setBackgroundColor(0);

		String act_url = getIntent().getStringExtra("act_url");
		// rand is a double in the range [1, 101), written in decimal form, for example
		// "&rand=37.25...", so repeated loads differ in their query string.
		String url = TwitterRestClient.getBaseUrl() + act_url + "?userkey="
				+ userkey + "&rand=" + (1 + Math.random() * 100);

		webViewMoney.loadUrl(url);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context mContext) {
			this.mContxt = mContext;
		}

		@JavascriptInterface
		// 按编号跳转：1 红包详情，2 我的礼物，3 意见反馈
		public void goInfo(int position) {

			// Any position other than 1, 2 or 3 does nothing.
			if (position == 1) {
				Intent intent = new Intent();
				intent.setClass(context, HongbaoInfoActivity.class);
				startActivity(intent);
			} else if (position == 2) {
				Intent intent = new Intent();
				intent.setClass(context, GiftActivity.class);
				startActivity(intent);
			} else if (position == 3) {
				FeedbackAgent agent = new FeedbackAgent(context);
				agent.startFeedbackActivity();
			}
		}

	}

}
