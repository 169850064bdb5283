/*
 * Runs a keyword search screen: on start it fetches hot keywords and lays them out as tappable
 * rows, and the text box, the search buttons or a tapped keyword send a paged search request whose
 * results fill a list. data_list and index_page are shared by the click handlers, the load-more
 * handler and the response callbacks. A request for page 1 resets the result panel, later pages
 * append, and the list gets a new MyAdapter after each non-empty response. Tapping a result opens
 * ContentActivity with its id, and after a one-second delay a swipe-to-finish layout is attached
 * that closes the screen through finishPage.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.entity.KeywordsEntity;
import com.ixrero.thea.guo.entity.SearchEntity;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.KeyBoardUtils;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;
import com.ixrero.thea.guo.views.HFFinishRelativeLayout;
import com.ixrero.thea.guo.views.ProgressBarView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HFFinishRelativeLayout.ScrollLeftFinishListener
{
	protected static final String TAG = "SearchActivity";
	private ImageButton ib_search,ib_back,ib_delete;
	private String userkey;
	private ArrayList<String> keywords;
	private ProgressBarView mProgress;
	private View mContainer;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private LinearLayout ll_before_search,ll_after_search,gv_grid;
	private EditText et_keyword;
	private ListView mListView;
	private Button cancleBtn;
	private List<CommonEntity> data_list;
	private int position = 0;// 当前item在屏幕的位移
	/**
	 * Page most recently requested. Each fresh search sets it back to 1, and load-more increments
	 * it before the request is sent.
	 */
	private int index_page = 1;
	private int phoneWidth;
	/**
	 * Tags stored on cancleBtn. The TextWatcher sets TAG_SEARCH while the box holds text and
	 * TAG_CANCLE while it is empty, and onClick reads the tag to decide between searching and
	 * finishing.
	 */
	private static final String TAG_SEARCH = "1";
	private static final String TAG_CANCLE = "2";
	HFFinishRelativeLayout hfFinishRelativeLayout;  
	/**
	 * Value passed to setFinishScrollLeft. initData sets it true, so the delayed call attaches the
	 * swipe layout.
	 */
	private boolean isFinishScrollLeft;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The hot-word response callback uses loadMoreListViewContainer and gv_grid, which
		// initView looks up.
		initData();
		initView();
	}
    private void initData() {
		phoneWidth = CommentUtil.getWinowWidth(context);
		data_list = new ArrayList<CommonEntity>();
		userkey = (String) SPUtils.get(context, "userkey", "");
		keywords_http();
		isFinishScrollLeft=true;
		// 一秒后再启用左滑关闭
		new Handler().postDelayed(new Runnable() { 
			public void run() { 
				setFinishScrollLeft(isFinishScrollLeft);
			} 
		}, 1000);
	}
	public void setFinishScrollLeft(boolean isFinishScrollLeft){
		this.isFinishScrollLeft=isFinishScrollLeft;
		if(isFinishScrollLeft)
		{
			// A second copy of activity_search is inflated as an HFFinishRelativeLayout and given
			// this activity through attachToActivity. This activity is registered as its listener,
			// so finishPage runs on the swipe.
			hfFinishRelativeLayout = (HFFinishRelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.activity_search, null );
			hfFinishRelativeLayout.attachToActivity(this);
			hfFinishRelativeLayout.setScrollLeftFinishListener(this);
		}
	}
	private void initView() {
		mProgress = (ProgressBarView) findViewById(R.id.progress_search);
		mContainer = findViewById(R.id.load_more_list_view_container);
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_delete = (ImageButton) findViewById(R.id.ib_delete);
		ll_before_search = (LinearLayout) findViewById(R.id.ll_before_search);
		ll_after_search = (LinearLayout) findViewById(R.id.ll_after_search);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		gv_grid = (LinearLayout) findViewById(R.id.gv_grid);
		mListView = (ListView) findViewById(R.id.load_more_small_image_list_view);
		mListView.setOnItemClickListener(this);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultHeader();
		cancleBtn = (Button) findViewById(R.id.search_cancel);
		cancleBtn.setOnClickListener(this);
		cancleBtn.setTag(TAG_CANCLE);
		loadMoreListViewContainer
				.setLoadMoreHandler(new LoadMoreHandler() {
					@Override
					public void onLoadMore(LoadMoreContainer loadMoreContainer) {
						// index_page is incremented before the request, for example from 1 to 2 on
						// the first load-more. The keyword argument is not put into the request;
						// search_http reads et_keyword instead.
						search_http("关键字", ++index_page);

					}
				});
		ib_delete.setOnClickListener(this);
		ib_search.setOnClickListener(this);
		et_keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//管他那么多先到这是显示和添加删除按钮
				if(TextUtils.isEmpty(s))
				{
					ib_delete.setVisibility(View.GONE);
					
					cancleBtn.setText("取消");
					cancleBtn.setTag(TAG_CANCLE);
				}else
				{
					ib_delete.setVisibility(View.VISIBLE);
					cancleBtn.setText("搜索");
					cancleBtn.setTag(TAG_SEARCH);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
			// Clearing data_list and resetting index_page to 1 makes search_http take its
			// first-page branch and start a fresh result list.
			data_list.clear();
			index_page = 1;
			onclick_search();
			break;
		case R.id.search_cancel:
			if(cancleBtn.getTag().equals(TAG_CANCLE))
			{
			finish();
			}else
			{
				data_list.clear();
				index_page = 1;
				onclick_search();
			}
			break;
		case R.id.ib_delete:
			// Setting empty text also fires the TextWatcher, which hides ib_delete and puts
			// cancleBtn back to TAG_CANCLE. The hot-word panel is then shown again.
			et_keyword.setText("");
			data_list.clear();
			index_page = 1;
			ll_before_search.setVisibility(View.VISIBLE);
			ll_after_search.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void onclick_search() {
		// An empty box only shows a toast. No request is sent, and index_page stays as the caller
		// set it.
		if (TextUtils.isEmpty(et_keyword.getText())) {
			MyToast.showShort(context, "搜索的内容不能为空!");
		} else {
			search_http(et_keyword.getText().toString(), index_page);
		}
	}

	public void search_http(String keyword, final int page) {
		// Only the first page swaps the hot-word panel for the result panel, shows the spinner and
		// hands the list a new adapter over the cleared data, scrolled to the top. Later pages
		// append to the visible list.
		if (page == 1) {
			mListView.setAdapter(new MyAdapter());
			ll_before_search.setVisibility(View.GONE);
			ll_after_search.setVisibility(View.VISIBLE);
			mContainer.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mProgress.startAnim();
		}
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("keyword", et_keyword.getText().toString());
		params.put("page", page);
		TwitterRestClient.post(context, "/app3/search", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						mContainer.setVisibility(View.VISIBLE);
						mProgress.endAim();
						mProgress.setVisibility(View.GONE);
						// The first visible row is saved because the list gets a new adapter
						// below. setSelection then returns the user to that row instead of the
						// top.
						position = mListView.getFirstVisiblePosition();
						String jsons = new String(responseBody);
						Log.i(TAG, "搜索返回数据" + jsons);
						SearchEntity common_en = gs.fromJson(jsons,
								SearchEntity.class);
						CommonEntity result_data = common_en.result_data;
						// cur_page and total_page arrive as strings and are parsed here. For
						// example, cur_page 2 of total_page 3 reports that more pages remain. A
						// response with 3 of 3 reaches the final-page call below and turns
						// load-more off.
						int cur_page = Integer.valueOf(result_data.cur_page);
						int total_page = Integer.valueOf(result_data.total_page);
						if (cur_page < total_page) {
							loadMoreListViewContainer
									.loadMoreFinish(false, true);
						}
						// An empty page shows a toast and turns off load-more, overriding any
						// hasMore set just above.
						if (result_data.data == null || result_data.data.size() < 1) {
							MyToast.showShort(context, "没有相关内容!");
							loadMoreListViewContainer.loadMoreFinish(false, false);
						} else {
							if (result_data.data != null) {
								data_list
										.addAll(result_data.data);
							}
							// A new adapter is set instead of the old one being refreshed. It
							// reads the grown data_list.
							MyAdapter myAdapter = new MyAdapter();
							mListView.setAdapter(myAdapter);
							mListView.setSelection(position);
							KeyBoardUtils.closeKeybord(et_keyword, context);
							if (cur_page == total_page) {
								loadMoreListViewContainer
										.loadMoreFinish(false, false);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mContainer.setVisibility(View.VISIBLE);
						mProgress.endAim();
						mProgress.setVisibility(View.GONE);
						// The failed page is asked for again by the next load-more.
						index_page = page - 1;
						// hasMore stays true, so the footer still offers another attempt.
						loadMoreListViewContainer.loadMoreFinish(false, true);
						MyToast.showShort(context, "数据请求失败!");

					}
				});
	}

	public void keywords_http() {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		TwitterRestClient.post(context, "/app3/get_keywords", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Once the hot words arrive, the load-more footer is marked finished with
						// more to load (false, true).
						loadMoreListViewContainer.loadMoreFinish(false, true);
						String jsons = new String(responseBody);
						KeywordsEntity entity = gs.fromJson(jsons,
								KeywordsEntity.class);
						int result_code = entity.result_code;
						// A non-zero result_code only shows a toast and leaves the hot-word panel
						// empty.
						if (result_code != 0) {
							MyToast.showShort(context, "连接服务器失败");
						}else
						{
							Logger.i(TAG,"搜索的热词："+jsons);
							try {
								keywords = entity.result_data;
							} catch (Exception e) {
								MyToast.showShort(context, jsons);
								return;
							}
							showKeywords();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context, "数据请求失败!");
					}

				});
	}
	// 把热词按行排进 gv_grid，一行放不下时另起一行
	public void showKeywords() {
		// wid sums the widths of the entries in the current row, and 0 means a new row must be
		// started. For example, on a 1080px screen where 9dp is 27px, 38dp is 114px and 25dp is
		// 75px, a row may hold 1005px. Keywords whose text measures 60px take 201px each, so five
		// fit, since 1005 is not greater than the limit. The sixth raises wid to 1206 and moves to
		// a new row.
		LinearLayout row = null;
		float wid = 0;
		for (int i=0;i<keywords.size();i++)
		{
			final String key = keywords.get(i);
			if(wid==0)
			{
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, 0, 0, CommentUtil.dip2px(this, 9));
			gv_grid.addView(row);
			}
			View v = getLayoutInflater().inflate(R.layout.adapter_text, null);
			TextView tv_keyword = (TextView) v.findViewById(R.id.btn_keywords);
			TextPaint paint = tv_keyword.getPaint();
			v.setPadding(0, 0, CommentUtil.dip2px(this, 9), 0);
			// Each entry counts its text width plus the 9dp right padding set above and a further
			// 38dp.
			float len = paint.measureText(key) + CommentUtil.dip2px(this, 9)+CommentUtil.dip2px(this, 38);
			wid += len;
			if(wid>CommentUtil.getWinowWidth(this)-CommentUtil.dip2px(this, 25) && wid>len)
			{
				wid = 0;
				// The row is full, so wid resets to 0 and i is stepped back: the same keyword is
				// measured again and becomes the first entry of a new row. A keyword wider than a
				// whole row still goes alone into its own row.
				i--;
				continue;
			}
			tv_keyword.setText(key);
	    	tv_keyword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					et_keyword.setText(key);
					// The tapped keyword is copied into et_keyword because search_http sends the
					// box's text. The current index_page is reused, and data_list is not cleared
					// here.
					search_http(key, index_page);
				}
			});
			row.addView(v);
	}
		

}
	
	/**
	 * Binds data_list to img_news_layout rows. Each getView call inflates a new row. getItem and
	 * getItemId carry no data, so onItemClick looks results up in data_list.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			CommonEntity entity = data_list.get(position);
			View view = inflater.inflate(R.layout.img_news_layout, null);
			int paddingLefit = CommentUtil.dip2px(SearchActivity.this, 15);
			view.setPadding(paddingLefit, CommentUtil.dip2px(SearchActivity.this, 16.5f), paddingLefit, 0);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView iv_info = (TextView) view.findViewById(R.id.iv_info);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
			ll.setBackgroundResource(R.drawable.listview_selector);
			
			// go_type "2" gets the special_topic badge regardless of is_hot. Otherwise is_hot 1
			// shows hot and 2 shows recommend. Other values leave iv_hot as the layout defines it.
			if("2".equals(entity.go_type))
			{
			iv_hot.setVisibility(View.VISIBLE);
			iv_hot.setBackgroundResource(R.drawable.special_topic);
			}else
			{
				if (entity.is_hot == 1) {
					iv_hot.setVisibility(View.VISIBLE);
					iv_hot.setBackgroundResource(R.drawable.hot);
				} else if (entity.is_hot == 2) {
					iv_hot.setVisibility(View.VISIBLE);
					iv_hot.setBackgroundResource(R.drawable.recommend);
				}
			}
			// Each image takes a third of the screen width after 36dp of margins. For example,
			// 1080px minus 108px gives 324px.
			int imageWid = (phoneWidth - CommentUtil.dip2px(context, 36)) / 3;
			displayImageDependSize(iv_img, imageWid, entity,
					entity.img, options);
			tv_title.setText(entity.title);
			iv_info.setText(entity.from + "  "
					+ CommentUtil.getNewsPostTime(entity.publish_time)
					+ "  " + entity.comment_num + "跟帖");
			return view;
		}
	}
	
    /**
     * Sets 15dp side padding only when needPading is true. Position 0 gets no top padding, and
     * every other position gets paddingTop dp.
     */
    private void setFirstPostionViewPadding(int pos,ViewGroup view,float paddingTop,boolean needPading)
    {
    	int padding = 0;
    	if(needPading)
    	{
    		padding = CommentUtil.dip2px(context, 15);
    	}
    	if (pos!=0) 
		{
    		view.setPadding(padding, CommentUtil.dip2px(context, paddingTop), padding, 0);
		}else
		{
			view.setPadding(padding, 0, padding, 0);
		}
    	
    }
    
	private void displayImageDependSize(ImageView image, int wid,
			CommonEntity entity, String url, DisplayImageOptions options) {
		
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = wid;
		// The height keeps the entity's aspect ratio using integer math. For example, a 640x480
		// image shown 324px wide becomes 243px high.
		lp.height = lp.width * entity.height / entity.width;
		ImageLoader.getInstance().displayImage(CommentUtil.formatImageUrl(url), image, options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.i(TAG,view.toString()+"--"+parent.toString());
		// position indexes data_list directly, and the entry's id goes to ContentActivity as
		// topic_id.
		CommonEntity data = data_list.get(position);
		Intent intent = new Intent();
		intent.putExtra("topic_id", data.id);
		intent.setClass(context, ContentActivity.class);
		startActivity(intent);
	}
	@Override
	public void finishPage() {
		finish();
	}
}
