/*
 * Builds a home tab whose top is an auto-scrolling, cycling image carousel fed by focus items
 * parsed from a JSON string built into the code, with a web view below it. onActivityCreated runs
 * three steps in a fixed order: initData fills the inflater and focus_list, initView looks up the
 * pager, indicator and web view in the inflated layout, and init builds one page view per focus
 * item and hands them to the adapter and indicator. The adapter does not create pages; it only
 * adds and removes views that init has already built. Auto-scroll starts in init and stops in
 * onDestroyView.
 */
package com.ixrero.thea.guo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Tab0Fragment extends BaseFragment {
	private static final String TAG = "Tab0Fragment";
	private LayoutInflater inflater;
	private MyViewPagerAdapter adapter;
	private List<View> viewList;
	private AutoScrollViewPager view_pager;
	private CirclePageIndicator mIndicator;
	private View image_view;
	private List<CommonEntity> focus_list;
	private WebView webViewMoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab0_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: init reads focus_list and inflater from initData and view_pager from
		// initView. getView() is usable here because onCreateView has already returned the layout.
		initData();
		initView();
		
		init();
	}
	
	private void init() {
		// One page per focus entry, so the three entries in the embedded JSON give three pages. An
		// empty list gives a pager with no pages.
		for (int i = 0; i < focus_list.size(); i++) {
			image_view = inflater.inflate(R.layout.layout_test, null);
			ImageView iv_img = (ImageView) image_view.findViewById(R.id.iv_img);
			TextView tv_title = (TextView) image_view.findViewById(R.id.tv_title);
			tv_title.setText(focus_list.get(i).title);
			
			// The img field holds only a path, so it is joined to a fixed host before loading.
			// Loading runs in the background and fills iv_img later.
			ImageLoader.getInstance().displayImage("http://vnet.example" + focus_list.get(i).img, iv_img, options);
			viewList.add(image_view);
		}
		
		// The adapter holds the same viewList instance, so the page count is whatever init added
		// above.
		adapter = new MyViewPagerAdapter(viewList);
		view_pager.setAdapter(adapter);
		view_pager.startAutoScroll();
		// With cycling on, the auto-scroll goes from the last page back to the first instead of
		// stopping.
		view_pager.setCycle(true);
		mIndicator.setViewPager(view_pager);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timed page changes begun in init once the carousel's views are torn down.
		view_pager.stopAutoScroll();
	}

	private void initData() {
		//解析json数据
		inflater = ((Activity) context).getLayoutInflater();
		inflater = LayoutInflater.from(context);
		viewList = new ArrayList<View>();
		
		String json = "{\"focus\":[{\"go_type\":1,\"id\":10001,\"img\":\"/upload/Images/focus_1.png\",\"width\":720,\"height\":283,\"title\":\"天津港爆炸最新消息1\"},"
				+ "{\"go_type\":2,\"id\":10002,\"img\":\"/upload/Images/focus_2.png\",\"width\":720,\"height\":283,\"title\":\"天津港爆炸最新消息2\"},"
				+ "{\"go_type\":1,\"id\":10003,\"img\":\"/upload/Images/focus_3.png\",\"width\":720,\"height\":283,\"title\":\"天津港爆炸最新消息3\"}],"
				+ "\"cur_page\":1,\"total_page\":23,\"data\":[{\"show_type\":\"one_img\",\"go_type\":1,\"id\":20001,"
				+ "\"img\":\"/upload/Images/one-1.jpg\",\"width\":720,\"height\":200,\"title\":\"金正恩宣布朝鲜进入战时状态\",\"summary\":\"金正恩向前线急派作战指挥官，朝鲜军队进入战时状态\"},"
				+ "{\"show_type\":\"two_img\",\"go_type1\":1,\"go_type2\":2,\"id1\":30001,\"id2\":30002,"
				+ "\"img1\":\"/upload/Images/two-1.jpg\",\"img2\":\"/upload/Images/two-2.jpg\",\"width\":350,\"height\":200},"
				+ "{\"show_type\":\"three_img\",\"go_type\":1,\"id\":40001,\"img1\":\"/upload/Images/three-1.png\","
				+ "\"img2\":\"/upload/Images/three-2.png\",\"img3\":\"/upload/Images/three-3.png\",\"width\":230,\"height\":200,"
				+ "\"title\":\"美食诱惑\"},{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\","
				+ "\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},"
				+ "{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\","
				+ "\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},"
				+ "{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\","
				+ "\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},"
				+ "{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\","
				+ "\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},"
				+ "{\"show_type\":\"text_news\",\"go_type\":1,\"id\":60001,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":10},"
				+ "{\"show_type\":\"text_news\",\"go_type\":1,\"id\":60001,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":10},"
				+ "{\"show_type\":\"text_news\",\"go_type\":1,\"id\":60001,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":10}]}";
		// The whole document is parsed into one CommonEntity, but this class reads only its focus
		// array.
		CommonEntity common_en = gs.fromJson(json, CommonEntity.class);
		focus_list = common_en.focus;
		// get(0) throws if the focus array is empty, so the embedded JSON must keep at least one
		// focus entry.
		Logger.i(TAG, focus_list.get(0).img);
	}

	private void initView() {
		view_pager = (AutoScrollViewPager) getView().findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicator)getView(). findViewById(R.id.indicator);
		
		webViewMoney = (WebView)getView().findViewById(R.id.webViewMoney);
		webViewMoney.loadUrl("http://192.168.101.131");

	}

	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager; it stays in mListViews so instantiateItem
			// can attach it again for the same position.
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The child index 0 only affects drawing order inside the container; the pager places
			// pages by position.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡数
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view == object;
		}
	}
}
