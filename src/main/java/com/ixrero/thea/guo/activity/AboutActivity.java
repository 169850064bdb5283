/*
 * Shows the app's version name and closes when the back button is tapped; nothing else on the
 * screen reacts to input.
 */
package com.ixrero.thea.guo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The version name is looked up by CommentUtil through the inherited context and shown
		// after the label.
		tv_version.setText("版本号 " + CommentUtil.getAppVersionName(context));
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
