/*
 * Shows the comment list for one topic and lets the user post a new comment. initData takes
 * topic_id, comment_num and type from the intent and requests page 1 of /app3/comment_list; the
 * reply's result_data.data becomes datas and is shown through MyAdapter. The send button checks
 * login and input, then posts to /app3/comment. On success the input is cleared, the count in the
 * title goes up and the list is reloaded. topic_id, type and page are kept in fields so the reload
 * repeats the first request.
 */
package com.ixrero.thea.guo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.KeyBoardUtils;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

/**
 * 热门帖子页面
 */
public class HotPostActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "HotPostActivity";

	private ListView lv_list;

	private String userkey;

	private List<CommonEntity> datas;

	private TextView tv_title;

	/**
	 * Kept as the string from the intent and parsed only after a successful post; the title shows
	 * it as given, so a missing extra shows "null".
	 */
	private String comment_num;

	private LinearLayout ll_bar_bottom;
	private LinearLayout ll_write_comment;
	private EditText et_input;
	/**
	 * 第几页
	 */
	private String page = "1";
	private String topic_id;
	/**
	 * The "content" default is also restored in initData, because getStringExtra returns null when
	 * the extra is missing.
	 */
	private String type = "content";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_post);

		// initData must run first because init needs comment_num, and init must follow initView
		// because it writes to tv_title.
		initData();

		initView();
		init();
	}

	private void init() {
		tv_title.setText("热门跟帖(" + comment_num + ")");
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");

		Intent intent = getIntent();
		topic_id = intent.getStringExtra("topic_id");
		comment_num = intent.getStringExtra("comment_num");
		type = intent.getStringExtra("type");
		if(type == null){
			type = "content";
		}
		// page is still "1" here and nothing changes it, so every load asks for the first page
		// only.
		comment_list_http(topic_id, page,type);

	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		lv_list = (ListView) findViewById(R.id.lv_list);

		et_input = (EditText) findViewById(R.id.et_input);
		ImageButton ib_send = (ImageButton) findViewById(R.id.ib_send);

		ib_back.setOnClickListener(this);
		ib_send.setOnClickListener(this);

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// The IME GO action only hides the keyboard and shows a toast; it does not call
				// comment_http, so posting happens only through ib_send.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					MyToast.showShort(context, "评论了");
					flag = true;
				}
				return flag;
			}
		});
	}

	/**
	 * 热门跟帖列表
	 */
	public void comment_list_http(String content_id, String page,String type) {
		RequestParams params = new RequestParams();

		params.put("userkey", userkey);
		params.put("content_id", content_id);
		params.put("page", page);
		params.put("type", type);

		TwitterRestClient.post(context, "/app3/comment_list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsons = new String(responseBody);
						Log.i(TAG, "评论列表请求：" + jsons);
						CommonEntity common_en = gs.fromJson(jsons,
								CommonEntity.class);
						// result_code is a String here and must equal "0"; otherwise the raw JSON
						// reply is shown as a toast.
						if (!common_en.result_code.equals("0")) {
							MyToast.showShort(context, jsons);
						} else {
							CommonEntity result_data = common_en.result_data;
							// datas is assigned before the adapter is set, because MyAdapter reads
							// the field directly.
							datas = result_data.data;

							lv_list.setAdapter(new MyAdapter());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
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
		case R.id.ib_send:
			// screen_name is an inherited field; an empty value counts as logged out and stops
			// here, before the input is checked.
			if(screen_name.equals("")){
				MyToast.showShort(context, "请登录后评论!");
				return;
			}
			// TextUtils.isEmpty treats null and zero-length text as empty, so a comment of only
			// spaces still passes.
			if (TextUtils.isEmpty(et_input.getText())) {
				MyToast.showShort(context, "评论内容不能为空");
			} else {
				comment_http(topic_id, et_input.getText().toString(),type);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击发送图片，发表评论
	 */
	public void comment_http(String content_id, String comment, final String type) {
		// type is final because the success handler passes it on to the reload.
		RequestParams params = new RequestParams();

		params.put("userkey", userkey);
		params.put("content_id", content_id);
		params.put("comment", comment);
		params.put("type",type);


		TwitterRestClient.post(context, "/app3/comment", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsons = new String(responseBody);
						Log.i(TAG, "发表评论请求：" + jsons);
						CommonEntity common_en = gs.fromJson(jsons,
								CommonEntity.class);
						String result_code = common_en.result_code;
						String info = common_en.info;

						if (result_code.equals("0")) {
							MyToast.showShort(context, info);
							et_input.setText("");
							KeyBoardUtils.closeKeybord(et_input, context);
							// comment_num must be a decimal integer string, or Integer.valueOf
							// throws on it. Example: "12" becomes 13 and the title reads 热门跟帖(13).
							int num = Integer.valueOf(comment_num);
							
							tv_title.setText("热门跟帖(" + (comment_num = String.valueOf(num + 1)) + ")");
							// The list is reloaded from page 1 rather than having the new comment
							// added locally, so it shows the server's order.
							comment_list_http(topic_id, page,type);

						} else {
							MyToast.showShort(context, info);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context, "数据请求失败!");
					}
				});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// datas is set before this adapter exists, so the count always comes from the latest
			// successful reply.
			return datas.size();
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

			CommonEntity data = datas.get(position);

			// A new row is inflated on every call, and convertView is not reused.
			convertView = inflater.inflate(R.layout.adapter_comment, null);
			ImageView iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			TextView tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			TextView tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			TextView tv_cdate = (TextView) convertView
					.findViewById(R.id.tv_cdate);
			TextView tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);

			String url ="";
			if(data.avatar.startsWith("http://")){
				url = data.avatar;
			}else{
				url = "http://server.example" + data.avatar;
			}
			ImageLoader.getInstance().displayImage(url, iv_avatar,options_circle);
			tv_nickname.setText(data.nickname);
			tv_location.setText(data.location);
			tv_cdate.setText(data.cdate);
			tv_comment.setText(data.comment);

			return convertView;
		}
	}
}
