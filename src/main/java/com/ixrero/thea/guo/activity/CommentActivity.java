/*
 * Lists the signed-in user's comments by requesting every page of my_comment in turn and appending
 * each page to one list that the adapter reads. The userkey is read from preferences before the
 * first request. Each successful reply triggers the next page until the server's current page
 * reaches its total. A tap opens the commented article in ContentActivity.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommentEntity;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的评论：本用户发表过的评论，最新的在前，点击打开所评的文章
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected static final String TAG = "CommentActivity";
	private String userkey;
	/**
	 * Grows across pages and backs the adapter directly, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<CommonEntity> data_list = new ArrayList<CommonEntity>();
	private ListView list;
	private TextView tv_empty;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initData();
		initView();
		init();
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
	}

	private void initView() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		myAdapter = new MyAdapter();
		list.setAdapter(myAdapter);
		list.setOnItemClickListener(this);
	}

	private void init() {
		// Starting at page 1 fetches everything, because each reply chains the next request.
		my_comment_http(1);
	}

	/**
	 * 我的评论列表，按页取完
	 */
	public void my_comment_http(final int page) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("page", page);
		TwitterRestClient.post(context, "/app3/my_comment", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						CommentEntity entity = gs.fromJson(new String(responseBody),
								CommentEntity.class);
						// An error code or a missing result_data shows the server's info and stops
						// the page chain.
						if (entity.result_code != 0 || entity.result_data == null) {
							MyToast.showShort(context, entity.info);
							return;
						}
						CommonEntity result_data = entity.result_data;
						if (result_data.data != null) {
							data_list.addAll(result_data.data);
						}
						myAdapter.notifyDataSetChanged();
						// The empty hint is rechecked after each page, so it disappears as soon as
						// any comment arrives.
						tv_empty.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
						// Paging continues while cur_page < total_page. With total_page "3", pages
						// 1, 2 and 3 are requested and then the chain stops; a missing field also
						// stops it.
						if (result_data.cur_page != null && result_data.total_page != null
								&& Integer.valueOf(result_data.cur_page) < Integer.valueOf(result_data.total_page)) {
							// The next page number is derived from the requested page, not from
							// cur_page.
							my_comment_http(page + 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request ends the chain and keeps whatever pages already
						// arrived.
						Logger.i(TAG, "数据获取失败");
						MyToast.showShort(context, "数据请求失败!");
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("topic_id", data_list.get(position).content_id);
		// An empty type makes ContentBaseActivity fall back to "content".
		intent.putExtra("type", "");
		intent.setClass(context, ContentActivity.class);
		startActivity(intent);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return data_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused through convertView because every row has the same layout.
				convertView = inflater.inflate(R.layout.adapter_my_comment, parent, false);
			}
			CommonEntity entity = data_list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.content_title);
			((TextView) convertView.findViewById(R.id.tv_comment)).setText(entity.comment);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(entity.cdate);
			return convertView;
		}
	}
}
