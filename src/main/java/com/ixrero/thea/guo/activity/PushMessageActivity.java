/*
 * Lists the push messages stored in the local push table and opens the linked article on tap. The
 * rows are read once in onCreate and handed to PushMessageAdapter. The same list is indexed on
 * click, so list positions match the rows shown.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.adapter.PushMessageAdapter;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.database.PushDataRow;

import java.util.List;

/**
 * 推送消息列表, 最新的在前, 点击打开对应文章
 */
public class PushMessageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private List<PushDataRow> data_list;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_message);
		initData();
		initView();
		init();
	}

	private void initData() {
		data_list = DataBaseManager.getInstance(context).getPushDataBase().getPushData();
	}

	private void initView() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_title)).setText("推送消息");
		list = (ListView) findViewById(R.id.push_list);
		// The push_empty view is shown in place of the list when there are no rows.
		list.setEmptyView(findViewById(R.id.push_empty));
		list.setOnItemClickListener(this);
	}

	private void init() {
		list.setAdapter(new PushMessageAdapter(context, data_list));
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PushDataRow row = data_list.get(position);
		// 没有文章id的推送只显示, 不跳转
		if (TextUtils.isEmpty(row.contentId)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("topic_id", row.contentId);
		// An empty type is turned into "content" by ContentBaseActivity.
		intent.putExtra("type", "");
		intent.setClass(context, ContentActivity.class);
		startActivity(intent);
	}
}
