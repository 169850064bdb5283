/*
 * Shows a titled screen that hosts one news list for a fixed channel id. onCreateView inflates the
 * layout, hides the back button and tints title, divider, title bar and background for day or
 * night mode. onActivityCreated then places a Tab0FragmentTest for channel "26" into build_content
 * through the child fragment manager.
 */
package com.ixrero.thea.guo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.activity.Tab0FragmentTest;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.ViewColorFilterManager;

public class BuildFragment extends Fragment {
	
	private FragmentManager mFragmentManager;
	public static final String BUILD_CHANNEL_ID = "26";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_build, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void initView(View view) {
		TextView title = (TextView) view.findViewById(R.id.title_bar_title);
		title.setText("精选");
		view.findViewById(R.id.title_bar_back).setVisibility(View.GONE);
		View rootView = view.findViewById(R.id.build_bg);
		
		// A missing "is_day_mode" preference counts as day mode; the cast expects a stored
		// Boolean.
		boolean isDayMode = (Boolean) SPUtils_cache.get(getActivity(), "is_day_mode", true);
		View titleBar = view.findViewById(R.id.build_title_bar);
		View buildLine = view.findViewById(R.id.build_line);
		ViewColorFilterManager.setTextColorFilter(title, isDayMode, getActivity(), R.color.build_title, R.color.n_build_title);
		ViewColorFilterManager.setViewColorFilter(buildLine, isDayMode, getActivity(), R.color.build_line, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(titleBar, isDayMode, getActivity(), R.color.white_bg, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(rootView, isDayMode, getActivity(), R.color.white_bg, R.color.night_view_color);
	}
	
	private void init() {
		mFragmentManager = getChildFragmentManager();
		// replace rather than add, so a repeated call swaps the hosted list instead of stacking a
		// second one.
		mFragmentManager.beginTransaction().replace(R.id.build_content, newNewsList()).commit();
	}

	/** 页面里的新闻列表：精选频道 */
	protected Fragment newNewsList() {
		return new Tab0FragmentTest(BUILD_CHANNEL_ID, 1);
	}
}
