/*
 * Shows the signed-in user's saved items in a list and lets the user remove them. onCreate builds
 * the image options, reads userkey from shared preferences and posts to the collect list endpoint.
 * A successful response replaces data_list and sets a new adapter. The edit and cancel buttons set
 * isShowDel on every entry, which shows or hides each row's delete area. A delete tap posts to the
 * collect endpoint, and on success the entry leaves data_list and the list redraws; a row tap
 * opens a screen chosen by show_type.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CollectionEntity;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

public class CollectionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	protected static final String TAG = "CollectionActivity";
	private LinearLayout img_null;
	/**
	 * Entries from the last successful list response, shared by the adapter, the click handlers
	 * and removal; it stays null until a response arrives, which is why setShowDelOrNot checks it
	 * first.
	 */
	private List<CommonEntity> data_list;
	private ListView list;
	private Button btn_edit;
	private Button btn_cancel;
	private int mRightWidth;
	
    /**
     * Read from shared preferences with "" as the default and sent with both the list request and
     * the collect request.
     */
    private String userkey;
	/**
	 * Screen width in pixels, read only inside image load callbacks for "beauty" rows to size the
	 * image height.
	 */
	private int phoneWidth;
	private DisplayImageOptions options_;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// initData starts the request before initView binds the views, and the response handler
		// uses list, so the views must be bound before that response is handled.
		initData();
		initView();
		phoneWidth = CommentUtil.getWinowWidth(context);
	}

	private void initData() {
		 // One shared option set for every row image: the same color shows while loading, for an
		 // empty URI and on failure, and images are cached in memory and on disk with corners
		 // rounded by 20.
		 options_ = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.color.item_pressed)  
        .showImageForEmptyUri(R.color.item_pressed)  
        .showImageOnFail(R.color.item_pressed) 
        .cacheInMemory(true)
        .cacheOnDisk(true)  
        .considerExifParams(true)  
        .displayer(new RoundedBitmapDisplayer(20))  
        .build();  
		 
		 // SPUtils.get returns the stored value or the "" default as an Object, so it is cast to
		 // String.
		 userkey =(String) SPUtils.get(this.context, "userkey", "");
		 
		 collect_list_http();
	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		list = (ListView) findViewById(R.id.list);
		img_null = (LinearLayout) findViewById(R.id.img_null);
		
		list.setOnItemClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		ib_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_edit:
			MyToast.showShort(context, "编辑");
			// Edit mode shows the delete area on every row and swaps the buttons so only cancel is
			// visible; cancel reverses both steps.
			setShowDelOrNot(true);
			btn_edit.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
			break;

		case R.id.btn_cancel:
			setShowDelOrNot(false);
			btn_edit.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			MyToast.showShort(context, "取消");
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Builds a new row view for every position without reusing convertView, so each row's
	 * listeners and visibility are always set from the current entity.
	 */
	class MyAdapter extends BaseAdapter{
		private boolean isEdit = false;
		
		public MyAdapter(){}
		
		public MyAdapter(boolean isEdit){
			this.isEdit = isEdit;
		}

		@Override
		public int getCount() {
			// An empty list shows the placeholder layout here, and getView hides it again as soon
			// as any row is drawn.
			if (data_list.size()<1) {
				MyToast.showShort(context, "暂无收藏");
				img_null.setVisibility(View.VISIBLE);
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
			img_null.setVisibility(View.GONE);
			final CommonEntity entity = data_list.get(position);
			View item_view=null;
			// Branches are tested in order, so a show_type containing both "img_news" and "beauty"
			// takes the first branch, and anything matching neither becomes a text-only row.
			if (entity.show_type.indexOf("img_news")>-1) {
				item_view = inflater.inflate(R.layout.img_news_collect_layout, null);
				LinearLayout layout = (LinearLayout) item_view.findViewById(R.id.ll);
				TextView tv_title = (TextView) item_view.findViewById(R.id.tv_title);
				TextView tv_from = (TextView) item_view.findViewById(R.id.tv_from);
				TextView tv_comment_num = (TextView) item_view.findViewById(R.id.tv_comment_num);
				ImageView iv_img = (ImageView) item_view.findViewById(R.id.iv_img);
			
				showDel(entity, item_view);
				String url;
				if (entity.img.startsWith("http://")) {
					url = entity.img;
				} else {
					url = "http://media.example" + entity.img;
				}
				tv_title.setText(entity.title);
				tv_from.setText(entity.from);
				tv_comment_num.setText(entity.comment_num+"跟帖");
				ImageLoader.getInstance().displayImage(url,iv_img,options_);
			}else if (entity.show_type.indexOf("beauty")>-1) {
				item_view = inflater.inflate(R.layout.share_shit_layout, null);
				final ImageView shit_img = (ImageView) item_view.findViewById(R.id.shit_img);
				TextView shit_title = (TextView) item_view.findViewById(R.id.shit_title);
				String url;
				if (entity.img.startsWith("http://")) {
					url = entity.img;
				} else {
					url = "http://media.example" + entity.img;
				}
				ImageLoader.getInstance().displayImage(url, shit_img, options_,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							// scale the height to the available width, keeping the image's aspect ratio
							ViewGroup.LayoutParams lp = shit_img.getLayoutParams();
							// Height is scaled to the width left after 30dp of margin, multiplying
							// before dividing to keep integer precision; with phoneWidth 1080,
							// 30dp at 90px and a 600x400 image, the height is 990*400/600 = 660.
							lp.height = ((phoneWidth-CommentUtil.dip2px(context, 30)) * loadedImage.getHeight()) / loadedImage.getWidth() ;
							shit_img.setImageBitmap(loadedImage);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				// Wires the delete button and the delete-area visibility, just as the other two
				// branches do.
				showDel(entity, item_view);
				shit_title.setVisibility(View.GONE);
			}else {
				item_view = inflater.inflate(R.layout.share_shit_layout, null);
				ImageView shit_img = (ImageView) item_view.findViewById(R.id.shit_img);
				TextView shit_title = (TextView) item_view.findViewById(R.id.shit_title);
				// Text-only rows hide the image and show only the title.
				shit_img.setVisibility(View.GONE);
				shit_title.setText(entity.title);
				showDel(entity,item_view);
			}
			
			return item_view;
		}

		/**
		 * Sets the delete listener and the item_right visibility from the entity's isShowDel, so
		 * the edit state lives on each entity rather than in the adapter.
		 */
		private void showDel(final CommonEntity entity, View item_view) {
			ImageButton ib_delete = (ImageButton) item_view.findViewById(R.id.ib_delete);
			ib_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ctype defaults to "0" for articles, "1" for "beauty" and "2" for "shit",
					// with "beauty" checked first; op "2" asks the server to remove the item.
					String ctype = "0";
					if (entity.show_type.indexOf("beauty")>-1) ctype = "1";
					else if (entity.show_type.indexOf("shit")>-1) ctype = "2";
					cancel_collect_http(entity,"2",ctype);
				}
			});
			ib_delete.setTag(entity.id);
			RelativeLayout item_right = (RelativeLayout) item_view.findViewById(R.id.item_right);
			if (entity.isShowDel) {
				item_right.setVisibility(View.VISIBLE);
			}else {
				item_right.setVisibility(View.GONE);
			}
		}
	}
	
	private void setShowDelOrNot(boolean isShow){
		if (data_list == null) {
			return;
		}
		// Flags every entry and then refreshes, so getView redraws each row with item_right shown
		// or hidden to match.
		for (int i=0;i<data_list.size();i++) {
			CommonEntity e = data_list.get(i);
			e.isShowDel = isShow;
		}
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}
	
	/***
	 * 获取收藏内容
	 */
	public void collect_list_http(){
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		TwitterRestClient.post(context, "/app3/collect_list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.i(TAG, "我的收藏："+json);
				// A non-zero int result_code stops here, before data_list or the adapter change.
				CollectionEntity entity = gs.fromJson(json, CollectionEntity.class);
				int result_code = entity.result_code;
				if (result_code != 0) {
					MyToast.showShort(context, "服务器异常");
					return;
				}
				CommonEntity result_data = entity.result_data;
				data_list = result_data.data;
				// A new adapter is set on every successful load; it reads data_list, so each later
				// change to that list needs only notifyDataSetChanged.
				MyAdapter myAdapter = new MyAdapter();
				list.setAdapter(myAdapter);
				myAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据获取失败");
			}
		});
	}
	
	/**
	 * 取消收藏
	 * @param entity
	 * @param op 为“1”是收藏,为“2”是取消收藏
	 * @param ctype 表示类型,为“0”是文章,为“1”是美女,为“2”是糗事
	 */
	public void cancel_collect_http(final CommonEntity entity,final String op,String ctype){
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", entity.id);
		params.put("op", op);
		params.put("ctype", ctype);
		TwitterRestClient.post(context, "/app3/collect", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsons = new String(responseBody);
				Log.i(TAG, "发表评论请求：" + jsons);
				CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
				// This response's result_code is compared as the string "0"; on any other code the
				// server's info text is shown instead.
				String result_code = common_en.result_code;
				String info = common_en.info;
				if (result_code.equals("0")) {
					// Both op "1" and op "2" remove the entity from the shown list on success,
					// each with its own message.
					if (op.equals("1")) {
						MyToast.showShort(context, "收藏成功");
						cancleCollectSucc(entity);
					}else if (op.equals("2")) {
						MyToast.showShort(context,"取消收藏");
						cancleCollectSucc(entity);
					}
				} else {
					MyToast.showShort(context, info);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MyToast.showShort(context, "数据请求失败!");
			}
		});
	}
	private void cancleCollectSucc(CommonEntity entity){
		// Removes the entity captured when its row was built, then redraws, which shows the empty
		// placeholder once the last one is gone.
		data_list.remove(entity);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight onto data_list because the adapter draws one row per entry;
		// show_type values matching neither branch do nothing.
		CommonEntity entity = data_list.get(position);
		Intent intent = new Intent();
		if (entity.show_type.indexOf("img_news")>-1) {
			intent.putExtra("topic_id", entity.id);
			intent.setClass(context, ContentActivity.class);
			startActivity(intent);
		}else if (entity.show_type.indexOf("beauty")>-1) {
			// Photo view gets the whole picture list plus its first entry as the image to open on.
			intent.putExtra("type", "meinv");
			intent.setClass(context, PhotoViewActivity.class);
			intent.putStringArrayListExtra("pic_arrays", entity.pic_arrays);
			intent.putExtra("curImg", entity.pic_arrays.get(0));
			startActivity(intent);
		}
	
	}

}
