package com.ixrero.thea.guo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.activity.Tab0FragmentTest;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.ViewColorFilterManager;

/**
 * The video tab: the news list of channel VIDEO_CHANNEL_ID, whose items open the video page by
 * their play_url.
 */
public class VideoFragment extends Fragment {

	public static final String VIDEO_CHANNEL_ID = "30";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_build, null);
		TextView title = (TextView) view.findViewById(R.id.title_bar_title);
		title.setText("视频");
		view.findViewById(R.id.title_bar_back).setVisibility(View.GONE);
		boolean isDayMode = (Boolean) SPUtils_cache.get(getActivity(), "is_day_mode", true);
		ViewColorFilterManager.setTextColorFilter(title, isDayMode, getActivity(), R.color.build_title, R.color.n_build_title);
		ViewColorFilterManager.setViewColorFilter(view.findViewById(R.id.build_line), isDayMode, getActivity(), R.color.build_line, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(view.findViewById(R.id.build_title_bar), isDayMode, getActivity(), R.color.white_bg, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(view.findViewById(R.id.build_bg), isDayMode, getActivity(), R.color.white_bg, R.color.night_view_color);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChildFragmentManager().beginTransaction().replace(R.id.build_content, new Tab0FragmentTest(VIDEO_CHANNEL_ID, 2)).commit();
	}
}
