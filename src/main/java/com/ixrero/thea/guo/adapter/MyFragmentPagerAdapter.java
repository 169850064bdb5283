package com.ixrero.thea.guo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrero.thea.guo.activity.Tab0FragmentTest;

import java.util.List;

/**
 * One news list per channel. Pages are found again by item id, which comes from the channel id,
 * so after the tabs are rebuilt each page is still its channel's.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<String> ids;
	private List<String> titles;

	public MyFragmentPagerAdapter(FragmentManager fm, List<String> ids, List<String> titles) {
		super(fm);
		this.ids = ids;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return new Tab0FragmentTest(ids.get(position), 0);
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		String id = ids.get(position);
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			// 非数字的频道id
			return id.hashCode();
		}
	}
}
