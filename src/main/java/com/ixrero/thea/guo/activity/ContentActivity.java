/*
 * Article screen: it runs the shared content-page setup in the order ContentBaseActivity requires
 * and closes on the back button.
 */
package com.ixrero.thea.guo.activity;

import android.os.Bundle;
import android.view.View;

import com.ixrero.thea.guo.R;

/**
 * 正文页
 */
public class ContentActivity extends ContentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		initView(this);
		// Registered before initData, whose request later loads the page that calls myObj.
		webView.addJavascriptInterface(new JavaScriptObject(context), "myObj");
		setMode();
		initData(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}
}
