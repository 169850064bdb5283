/*
 * Full-screen image viewer. The URL list and the starting image come from the intent, a ViewPager
 * shows one ImageView per URL, and a page counter follows the selected page. The list is made
 * non-null first, the display options are derived from the inherited ones, and only then is the
 * pager built and moved to the start page.
 */
package com.ixrero.thea.guo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.CommentUtil;

import java.util.ArrayList;

/**
 * 图片浏览：左右翻看 pic_arrays，从 curImg 开始
 */
public class PhotoViewActivity extends BaseActivity {
	private ArrayList<String> pic_arrays;
	private int curIndex;
	private ViewPager vp_photo;
	private TextView tv_page;
	/** 整图按原比例显示：options 的圆角显示器会把图片拉满整个页面 */
	private DisplayImageOptions photoOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_photo_view);
		initData();
		initView();
		init();
	}

	private void initData() {
		pic_arrays = getIntent().getStringArrayListExtra("pic_arrays");
		if (pic_arrays == null) {
			// An intent without a list gives an empty pager instead of a failure later.
			pic_arrays = new ArrayList<String>();
		}
		// 当前图片不在列表里时从第一张开始
		curIndex = Math.max(pic_arrays.indexOf(getIntent().getStringExtra("curImg")), 0);
	}

	private void initView() {
		// Copies every inherited setting and replaces only the displayer.
		photoOptions = new DisplayImageOptions.Builder().cloneFrom(options).displayer(new SimpleBitmapDisplayer()).build();
		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		tv_page = (TextView) findViewById(R.id.tv_page);
	}

	private void init() {
		vp_photo.setAdapter(new MyAdapter());
		vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPage(position);
			}
		});
		vp_photo.setCurrentItem(curIndex);
		// Called directly because selecting a page that is already current, such as index 0,
		// reports no page-selected event.
		setPage(curIndex);
	}

	private void setPage(int position) {
		// The counter is 1-based: position 0 of 5 images shows "1/5".
		tv_page.setText((position + 1) + "/" + pic_arrays.size());
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pic_arrays.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView per page. The same view is returned as the page's key object, which
			// isViewFromObject compares by identity and destroyItem removes.
			ImageView iv = new ImageView(context);
			// FIT_CENTER keeps the aspect ratio inside the full-size page.
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(CommentUtil.formatImageUrl(pic_arrays.get(position)), iv, photoOptions);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
