/*
 * Shows the signed-in user's gift cards. onCreate reads the stored userkey and posts it to
 * /app3/gift_list. When the reply has result_code 0, result_data is stored in data_list and a
 * fresh MyAdapter is bound to the list. MyAdapter turns each GiftEntity into a row with a
 * card-type label, an amount, the card number and the password. The back button closes the screen,
 * and the hongbao_info_layout row opens HongbaoInfoActivity.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.GiftEntity;
import com.ixrero.thea.guo.entity.GiftResultEntity;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的礼物
 */
public class GiftActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected static final String TAG = "GiftActivity";

	private ListView list;

	/**
	 * 礼物数据的集合
	 */
	private List<GiftEntity> data_list;

	private RelativeLayout hongbao_info_layout;
	/**
	 * Read once from SPUtils in initData with "" as the default, so a missing key is posted to the
	 * server as an empty string.
	 */
	private String userkey;

	private int mRightWidth = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);

		// The request is sent before the views are looked up; its callback is delivered later on
		// the main thread, after onCreate has assigned list.
		initData();

		initView();

	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");

		gift_list_http();

	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);

		ib_back.setOnClickListener(this);

		hongbao_info_layout = (RelativeLayout) findViewById(R.id.hongbao_info_layout);
		hongbao_info_layout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.hongbao_info_layout:
			Intent intent = new Intent();
			intent.setClass(context, HongbaoInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 我的礼物列表
	 */

	public void gift_list_http() {
		// Only userkey is posted, and the whole list comes back in one reply with no paging.
		RequestParams params = new RequestParams();

		params.put("userkey", userkey);
		TwitterRestClient.post(context, "/app3/gift_list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						// 响应中含卡号和卡密，不写入日志
						Log.i(TAG, "我的礼物：" + json.length());
						GiftResultEntity entity = gs.fromJson(json,
								GiftResultEntity.class);
						int result_code = entity.result_code;
						// A non-zero result_code only shows a toast and leaves whatever adapter
						// the list already has.
						if (result_code != 0) {
							MyToast.showShort(context, "服务器异常");
						} else {
							data_list = entity.result_data;
							// A new adapter is built for each successful reply, so data_list must
							// be assigned first; getCount reads that field directly.
							MyAdapter myAdapter = new MyAdapter();
							list.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.i(TAG, "数据获取失败");
						MyToast.showShort(context, "数据获取失败");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Reads data_list from the activity rather than holding its own copy, so replacing that field
	 * changes what this adapter reports. isEdit is only stored.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener {

		private boolean isEdit = false;

		public MyAdapter() {
		}

		public MyAdapter(boolean isEdit) {
			this.isEdit = isEdit;
		}

		@Override
		public int getCount() {
			// The empty-list toast runs inside getCount, so it shows on each call the ListView
			// makes while the list is empty.
			if (data_list.size() < 1) {
				MyToast.showShort(context, "暂无奖品");
			}

			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row and ignores convertView, so rows are never recycled.
			convertView = inflater.inflate(R.layout.gift_item_layout, null);
			GiftEntity giftEntity = data_list.get(position);

			TextView card_type = (TextView) convertView
					.findViewById(R.id.card_type);
			TextView card_money = (TextView) convertView
					.findViewById(R.id.card_money);
			TextView card_no = (TextView) convertView.findViewById(R.id.card_no);
			TextView card_pass = (TextView) convertView
					.findViewById(R.id.card_pass);

			// type is matched against four values; for example, type 20 gives the data-card label
			// and the amount "20". Any other type leaves both TextViews as the layout sets them,
			// while card_no and password are still filled in.
			if (giftEntity.type == 1) {
				card_type.setText("充值卡");
				card_money.setText("1");
			} else if (giftEntity.type == 20) {
				card_type.setText("流量卡");
				card_money.setText("20");
			} else if (giftEntity.type == 30) {
				card_type.setText("流量卡");
				card_money.setText("30");
			} else if (giftEntity.type == 50) {
				card_type.setText("充值卡");
				card_money.setText("50");
			}
			card_no.setText(giftEntity.card_no);
			card_pass.setText(giftEntity.password);

			return convertView;
		}

		@Override
		public void onClick(View v) {
		}

	}

}
