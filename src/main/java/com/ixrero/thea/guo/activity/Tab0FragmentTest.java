/*
 * One channel's news list. The channel id and type travel in the fragment arguments. onCreate
 * shows a cached reply at once and then requests page 1, and the load-more footer asks for the
 * page after index_page. Every reply goes through showPage, which parses it, filters it, updates
 * data_list and the paging state, and refreshes the adapter; a good page-1 reply is also saved as
 * the channel's cache. Network and cache replies can arrive before the view exists, so all view
 * access checks for it.
 */
package com.ixrero.thea.guo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.database.NewsRow;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.entity.SearchEntity;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.NewsDelManager;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.TwitterRestClient;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * News list of one channel: first the newest cached reply of the channel, then the server's pages.
 * Withdrawn news (NewsDelManager) is left out.
 */
public class Tab0FragmentTest extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "Tab0FragmentTest";
	private String channelId;
	private int type;
	private String userkey;
	private LayoutInflater inflater;
	private ListView mListView;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private List<CommonEntity> data_list = new ArrayList<CommonEntity>();
	private MyAdapter myAdapter = new MyAdapter();
	/**
	 * The last page received; load-more requests index_page + 1.
	 */
	private int index_page = 1;
	/**
	 * True while the last reply's cur_page is below its total_page.
	 */
	private boolean has_more;
	private int phoneWidth;

	// 重建时系统用无参构造，参数在arguments里
	public Tab0FragmentTest() {
	}

	public Tab0FragmentTest(String channelId, int type) {
		Bundle args = new Bundle();
		args.putString("channel_id", channelId);
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, after onAttach has set context, gs and options.
		channelId = getArguments().getString("channel_id");
		type = getArguments().getInt("type");
		userkey = (String) SPUtils.get(context, "userkey", "");
		inflater = LayoutInflater.from(context);
		phoneWidth = CommentUtil.getWinowWidth(context);
		// 先显示缓存
		List<NewsRow> cache = DataBaseManager.getInstance(context).getNewsDadaBase().getCache(channelId);
		if (!cache.isEmpty()) {
			// The cached JSON is parsed like a live reply, so the list fills before the network
			// answers; the live page-1 reply then replaces it.
			showPage(cache.get(0).content);
		}
		// Requested even when a cache exists, so the list is refreshed each time the fragment is
		// created.
		news_list_http(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.h_news_list, null);
		mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
		loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Asks for the page after the last one shown; index_page moves only when a reply
				// arrives in showPage.
				news_list_http(index_page + 1);
			}
		});
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(this);
		// No load-more before the first page is there
		loadMoreListViewContainer.loadMoreFinish(data_list.isEmpty(), has_more);
		return view;
	}

	public void news_list_http(final int page) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("channel_id", channelId);
		params.put("type", type);
		params.put("page", page);
		TwitterRestClient.post(context, "/app3/news_list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				// Only a valid page-1 reply is cached, as the full JSON text stamped with the
				// current time in milliseconds; later pages are not stored.
				if (showPage(json) && page == 1) {
					DataBaseManager.getInstance(context).getNewsDadaBase()
							.insertNews(channelId, String.valueOf(System.currentTimeMillis()), json);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据请求失败!");
				// The view may not exist yet when the first request fails. Otherwise the footer's
				// loading state is ended with the current data.
				if (loadMoreListViewContainer != null) {
					loadMoreListViewContainer.loadMoreFinish(data_list.isEmpty(), has_more);
				}
			}
		});
	}

	/**
	 * Shows one reply; page 1 replaces the list, later pages are appended. false if it is no good
	 * reply.
	 */
	private boolean showPage(String json) {
		// Handles both cached JSON and live replies.
		SearchEntity entity = gs.fromJson(json, SearchEntity.class);
		if (entity.result_code != 0 || entity.result_data == null) {
			MyToast.showShort(context, entity.info);
			return false;
		}
		CommonEntity result_data = entity.result_data;
		// cur_page comes as a string. Page 1 clears the list, so a live page 1 replaces the cached
		// one instead of doubling it.
		int cur_page = Integer.valueOf(result_data.cur_page);
		if (cur_page == 1) {
			data_list.clear();
		}
		if (result_data.data != null) {
			for (CommonEntity e : result_data.data) {
				// News ids that NewsDelManager marks as deleted are skipped.
				if (!NewsDelManager.getIns().isDel(e.id)) {
					data_list.add(e);
				}
			}
		}
		index_page = cur_page;
		// For example, cur_page "2" with total_page "5" leaves has_more true; at "5" of "5" the
		// footer offers no more.
		has_more = cur_page < Integer.valueOf(result_data.total_page);
		myAdapter.notifyDataSetChanged();
		// Null while showPage runs from onCreate before onCreateView; onCreateView then applies
		// the same state.
		if (loadMoreListViewContainer != null) {
			loadMoreListViewContainer.loadMoreFinish(data_list.isEmpty(), has_more);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the load-more footer is not an item
		if (position >= data_list.size()) {
			return;
		}
		CommonEntity entity = data_list.get(position);
		Intent intent = new Intent();
		intent.putExtra("topic_id", entity.id);
		// Routing order: go_type "2" opens the special topic; otherwise a play_url opens the video
		// screen, an act_url opens the red-packet screen, and anything else opens the article
		// screen.
		if ("2".equals(entity.go_type)) {
			intent.setClass(context, SpecialTopicActivity.class);
		} else if (!TextUtils.isEmpty(entity.play_url)) {
			intent.putExtra("play_url", entity.play_url);
			intent.setClass(context, VideoContentActivity.class);
		} else if (!TextUtils.isEmpty(entity.act_url)) {
			intent.putExtra("act_url", entity.act_url);
			intent.setClass(context, HongbaoActivity.class);
		} else {
			// The article screen treats an empty type as "content".
			intent.putExtra("type", "");
			intent.setClass(context, ContentActivity.class);
		}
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommonEntity entity = data_list.get(position);
			// 文字新闻和无图的新闻用文字行
			boolean hasImg = !"text_news".equals(entity.show_type) && !TextUtils.isEmpty(entity.img) && entity.width > 0;
			// A new row is inflated on every call, so a recycled view of the other layout is never
			// reused.
			View view = inflater.inflate(hasImg ? R.layout.img_news_layout : R.layout.h_text_news_layout, null);
			int paddingLeft = CommentUtil.dip2px(context, 15);
			view.setPadding(paddingLeft, CommentUtil.dip2px(context, 16.5f), paddingLeft, 0);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView iv_info = (TextView) view.findViewById(R.id.iv_info);
			ll.setBackgroundResource(R.drawable.listview_selector);
			if (hasImg) {
				ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
				ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
				// Badge priority: special topic first, then is_hot 1 (hot), then 2 (recommend).
				// Otherwise the badge keeps its layout visibility.
				if ("2".equals(entity.go_type)) {
					iv_hot.setVisibility(View.VISIBLE);
					iv_hot.setBackgroundResource(R.drawable.special_topic);
				} else if (entity.is_hot == 1) {
					iv_hot.setVisibility(View.VISIBLE);
					iv_hot.setBackgroundResource(R.drawable.hot);
				} else if (entity.is_hot == 2) {
					iv_hot.setVisibility(View.VISIBLE);
					iv_hot.setBackgroundResource(R.drawable.recommend);
				}
				// a third of the screen width, keeping the image's aspect ratio
				ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
				// Example: with phoneWidth 1080 and 36dp equal to 108px, the width is (1080 - 108)
				// / 3 = 324. A 400x300 image then gets height 324 * 300 / 400 = 243; multiplying
				// first keeps integer precision.
				lp.width = (phoneWidth - CommentUtil.dip2px(context, 36)) / 3;
				lp.height = lp.width * entity.height / entity.width;
				ImageLoader.getInstance().displayImage(CommentUtil.formatImageUrl(entity.img), iv_img, options);
			}
			tv_title.setText(entity.title);
			// Shows the source, the formatted publish time and the comment count, separated by two
			// spaces.
			iv_info.setText(entity.from + "  " + CommentUtil.getNewsPostTime(entity.publish_time)
					+ "  " + entity.comment_num + "跟帖");
			return view;
		}
	}
}
