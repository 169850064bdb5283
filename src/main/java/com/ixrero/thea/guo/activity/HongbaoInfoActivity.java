/*
 * Shows the server's red-packet explanation page for the current user in a WebView, with a back
 * button that closes the screen.
 */
package com.ixrero.thea.guo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

/**
 * 红包说明页面
 */
public class HongbaoInfoActivity extends BaseActivity implements View.OnClickListener {
	private String userkey;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_info);
		// initData runs first because the page URL carries the userkey.
		initData();
		initView();
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
	}

	private void initView() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		// UTF-8 is used as the fallback text encoding for pages that declare none.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// 页内链接留在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(TwitterRestClient.getBaseUrl() + "/page/hongbao_info?userkey=" + userkey);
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
}
