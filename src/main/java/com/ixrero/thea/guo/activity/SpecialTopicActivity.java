/*
 * Topic screen: reads topic_id from the launching Intent, posts it with the stored userkey to
 * "/app3/topic", and on success fills the title, summary and header image and lists the topic's
 * items. onCreate calls initData before initView, but the request is asynchronous and its callback
 * is delivered on the main thread after onCreate returns, so the views it writes are bound by
 * then. data_list is assigned only in that callback, which also creates the adapter; the adapter
 * and item clicks both read that field. Tapping an item opens ContentActivity with the item's id
 * as "topic_id".
 */
package com.ixrero.thea.guo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

public class SpecialTopicActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	protected static final String TAG = "SpecialTopicActivity";
	private String userkey;
	private ListView list;
	private String topic_id;
	/**
	 * Null until special_http succeeds; the ListView has no adapter before then, so getCount and
	 * onItemClick are reached only once it is set.
	 */
	private List<CommonEntity> data_list;
	private ImageView ib_back;
	private TextView zhaiyao;
	private ImageView topic_top;
	private TextView topic_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_topic);
		initData();
		initView();
	}

	/**
	 * userkey must be read before special_http, which puts it into the request.
	 */
	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
		Intent intent = getIntent();
		topic_id = intent.getStringExtra("topic_id");
		Logger.i(TAG, "专题ID：" + topic_id);

		special_http(topic_id);

	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		zhaiyao = (TextView) findViewById(R.id.tv_zhaiyao);
		topic_top = (ImageView) findViewById(R.id.iv_img);
		topic_title = (TextView) findViewById(R.id.topic_title);
		ib_back.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked entity's id is passed to ContentActivity under "topic_id", the same extra
		// name this activity reads; the toast shows the id as well.
		final CommonEntity entity = data_list.get(position);
		Intent intent = new Intent();
		intent.putExtra("topic_id", entity.id);
		MyToast.showShort(context, "跳转" + entity.id);
		intent.setClass(context, ContentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * <pre>
	 * ===========================================================================
	 * 描述: 专题
	 * ============================================================================
	 * </pre>
	 */
	public void special_http(String topic_id) {
		// topic_id comes from getStringExtra, which gives null when the caller set no such extra.
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("topic_id", topic_id);
		TwitterRestClient.post(context, "/app3/topic", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset, then parsed by the inherited
						// gs into CommonEntity; result_data carries the header fields and the item
						// list.
						String jsons = new String(responseBody);
						Log.i(TAG, "专题页面" + jsons);
						CommonEntity common_en = gs.fromJson(jsons,
								CommonEntity.class);
						topic_title.setText(common_en.result_data.title);
						zhaiyao.setText(common_en.result_data.summary);
						ImageLoader.getInstance().displayImage(
								CommentUtil
										.formatImageUrl(common_en.result_data.img),
								topic_top, options);
						data_list = common_en.result_data.data;
						// A new adapter is set on each success, so the list is drawn from the
						// freshly assigned data_list.
						MyAdapter myAdapter = new MyAdapter();
						list.setAdapter(myAdapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context, "数据请求失败!");
					}
				});
	}

	/**
	 * 专题资讯列表适配器
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * Reads data_list on every call, so the count follows whatever list the field holds.
		 */
		@Override
		public int getCount() {
			return data_list.size();
		}

		/**
		 * getItem and getItemId return null and 0; onItemClick looks the entity up in data_list by
		 * position instead of using them.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommonEntity entity = data_list.get(position);
			// A new row is inflated on every call and convertView is ignored, hence the ViewHolder
			// suppression; with a null parent the root's layout params from the XML are not
			// applied.
			View view = inflater.inflate(R.layout.topic_img_news_layout, null);
			try {

				LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);

				ll.setBackgroundResource(R.drawable.listview_selector);
				ImageLoader.getInstance().displayImage(
						CommentUtil.formatImageUrl(entity.img), iv_img, options);
				tv_title.setText(entity.title);
				// Only these two views are null-checked; a missing ll or tv_title throws, and the
				// catch below still returns the partly filled row.
				if (tv_from != null) {
					tv_from.setText(entity.from);
				}
				if (tv_comment_num != null) {
					// For example, comment_num 12 shows "12跟帖".
					tv_comment_num.setText(entity.comment_num + "跟帖");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}

}
