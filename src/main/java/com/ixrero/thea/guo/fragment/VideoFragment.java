package com.ixrero.thea.guo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.activity.Tab0FragmentTest;

/**
 * The video tab: the 精选 page's layout and colours, titled 视频, with the news list of channel
 * VIDEO_CHANNEL_ID, whose items open the video page by their play_url.
 */
public class VideoFragment extends BuildFragment {
	public static final String VIDEO_CHANNEL_ID = "30";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(R.id.title_bar_title)).setText("视频");
		return view;
	}

	@Override
	protected Fragment newNewsList() {
		return new Tab0FragmentTest(VIDEO_CHANNEL_ID, 2);
	}
}
