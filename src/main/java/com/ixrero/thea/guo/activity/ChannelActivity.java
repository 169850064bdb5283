/*
 * Lets the user move channels between the subscribed grid and the more-channels grid by tapping,
 * then saves both groups on leaving. The two lists are loaded from the channel table first. Each
 * grid's adapter wraps one of these lists directly, so moving an entry and calling init redraws
 * both grids. Leaving by the back key or by the title-bar button rewrites the whole table and
 * reports RESULT_OK to the caller.
 */
package com.ixrero.thea.guo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.database.ChannelDataBase;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.MyToast;

import java.util.List;

/**
 * 频道管理: 点击频道在"我的频道"和"更多频道"之间移动, 离开时写回频道表
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {
	private List<CommonEntity> userChannels;
	private List<CommonEntity> otherChannels;
	private MyAdapter userAdapter;
	private MyAdapter otherAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		// initData must run before initView, because the adapters are built over these lists.
		initData();
		initView();
		init();
	}

	private void initData() {
		ChannelDataBase db = DataBaseManager.getInstance(context).getChannelDataBase();
		userChannels = db.getUserChannels();
		otherChannels = db.getNotUserChaannels();
	}

	private void initView() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_title)).setText("频道管理");
		GridView userGrid = (GridView) findViewById(R.id.user_channel_grid);
		GridView otherGrid = (GridView) findViewById(R.id.other_channel_grid);
		userAdapter = new MyAdapter(userChannels);
		otherAdapter = new MyAdapter(otherChannels);
		userGrid.setAdapter(userAdapter);
		otherGrid.setAdapter(otherAdapter);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 至少保留一个频道, 否则首页没有栏目可显示
				if (userChannels.size() <= 1) {
					MyToast.showShort(context, "至少保留一个频道");
					return;
				}
				// The removed entity is the one appended, so tapping position 2 moves that channel
				// to the end of the other grid.
				otherChannels.add(userChannels.remove(position));
				init();
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				userChannels.add(otherChannels.remove(position));
				init();
			}
		});
	}

	/**
	 * Both adapters are refreshed because every move changes both lists.
	 */
	private void init() {
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	/**
	 * 清空频道表后按新的分组写回, 首页在返回时据此重建栏目
	 */
	private void saveAndFinish() {
		ChannelDataBase db = DataBaseManager.getInstance(context).getChannelDataBase();
		// Deleting first means the saved rows are exactly the two current lists, with nothing left
		// of the old grouping.
		db.deleteAllChannels();
		db.saveUserChannels(userChannels);
		db.saveNotChannels(otherChannels);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		saveAndFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			saveAndFinish();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		private List<CommonEntity> data;

		public MyAdapter(List<CommonEntity> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.p_channel_item, parent, false);
			}
			((TextView) convertView).setText(data.get(position).name);
			return convertView;
		}
	}
}
