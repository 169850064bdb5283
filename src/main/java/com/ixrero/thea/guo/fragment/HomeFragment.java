/*
 * Home screen that shows one pager tab per user channel and keeps the local channel tables in step
 * with the server. It first shows whatever user channels the database holds, then posts to
 * /app3/channel_list3. The reply is compared by id with all stored channels, and if any were added
 * or removed the tables are rewritten and the tabs rebuilt from the database. CONTENT and
 * channel_ids are parallel lists of tab titles and ids fed to the pager adapter. It also routes
 * the search, channel-edit and push buttons, and re-tints itself when NotificationManager reports
 * a change.
 */
package com.ixrero.thea.guo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.activity.BaseFragment;
import com.ixrero.thea.guo.activity.ChannelActivity;
import com.ixrero.thea.guo.activity.GuideIntroduceActivity;
import com.ixrero.thea.guo.activity.PushMessageActivity;
import com.ixrero.thea.guo.activity.SearchActivity;
import com.ixrero.thea.guo.adapter.MyFragmentPagerAdapter;
import com.ixrero.thea.guo.database.DataBaseManager;
import com.ixrero.thea.guo.entity.ChannelEntity;
import com.ixrero.thea.guo.entity.CommonEntity;
import com.ixrero.thea.guo.utils.CommentUtil;
import com.ixrero.thea.guo.utils.Logger;
import com.ixrero.thea.guo.utils.MyToast;
import com.ixrero.thea.guo.utils.NotificationManager;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SPUtils_cache;
import com.ixrero.thea.guo.utils.TwitterRestClient;
import com.ixrero.thea.guo.utils.ViewColorFilterManager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomeFragment extends BaseFragment implements View.OnClickListener, NotificationManager.Listener {
	/**
	 * Request code used when opening ChannelActivity and matched in onActivityResult to reload the
	 * tabs.
	 */
	private static final int CODE = 101;
	private View addChannelBtn;
	/**
	 * Last parsed channel reply; the local list named ce in init is a separate variable.
	 */
	private ChannelEntity ce;
	/**
	 * Tab titles, index-aligned with channel_ids; setDataForChannel clears and refills both
	 * together.
	 */
	private ArrayList<String> CONTENT;
	private ArrayList<String> channel_ids;
	/**
	 * Read once in initData; an empty string is sent when none is stored.
	 */
	private String userkey;

	private static final String TAG = "home_fragment";
	
	private TabPageIndicator indicator ;
	private  ViewPager pager;
	private View titleBarBg;
	private ImageView pushBtn;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so pager, indicator and addChannelBtn already exist when tabs
		// are built.
		init(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists must exist before init fills them; the listener added here is removed in
		// onDestroy.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_center, null);
		initView(view);
		return view;
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
		CONTENT = new ArrayList<String>();
		channel_ids = new ArrayList<String>();
		NotificationManager.getIntance().AddListener(this);
	}

	private void initView(View view) {
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		pager = (ViewPager) view.findViewById(R.id.pager);
		view.findViewById(R.id.search_btn).setOnClickListener(this);
		addChannelBtn = view.findViewById(R.id.channel_add_btn);
		addChannelBtn.setOnClickListener(this);
		titleBarBg  = view.findViewById(R.id.title_bar_bg);
		pushBtn  = (ImageView) view.findViewById(R.id.push_msg_btn);
		pushBtn.setOnClickListener(this);
		// Needs indicator, titleBarBg and addChannelBtn, so it comes after they are looked up.
		setViewMode();
	}

	/**
	 * needCheck is false on reloads after a sync or after ChannelActivity, so checkChannels cannot
	 * trigger another request and loop.
	 */
	private void init(boolean needCheck) {
		List<CommonEntity> ce = DataBaseManager.getInstance(context).getChannelDataBase().getUserChannels();
		// An empty or missing list leaves the pager as it is.
		if (ce != null && ce.size() != 0) {
			setDataForChannel(ce);
			showChannelList();
		} 
		if (needCheck) {
			channel_list_http();
		}
	}
	
	/**
	 * Sends the user key and app version code; the reply is handled asynchronously in the
	 * callbacks below.
	 */
	public void channel_list_http(){
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("version_code", CommentUtil.getAppVersionCode(context));
		TwitterRestClient.post(context, "/app3/channel_list3", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.i(TAG, json);
				// An unparsable reply shows a toast and leaves tabs and database unchanged.
				try {
					ce = gs.fromJson(json, ChannelEntity.class);
				} catch (Exception e) {
					MyToast.showShort(context, "转换异常");
					Log.e(TAG, "转换异常");
					return;
				}
				int result_code = ce.result_code;
				// Per the ChannelEntity field notes, only 0 means success.
				if (result_code != 0) {
					MyToast.showShort(context, "error");
				} else {
					List<CommonEntity> entitys = ce.result_data;
					checkChannels(entitys);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure only logs, so the tabs already loaded from the database stay.
				Logger.i(TAG, "数据获取失败");
			}
		});
	}

	/**
	 * Diffs by id only. Example: stored ids {1,2,3} and server ids {2,3,4} give adds {4} and
	 * removes {1}, leaving {2,3,4} with new entries appended at the end. Stored entries keep their
	 * own data, so a changed name or is_default on an existing id causes no rewrite.
	 */
	private void checkChannels(List<CommonEntity> webs) {
		List<CommonEntity> locals = DataBaseManager.getInstance(context).getChannelDataBase().getALlChannels();
		List<CommonEntity> adds = new ArrayList<CommonEntity>();
		List<CommonEntity> removes = new ArrayList<CommonEntity>();
		for (CommonEntity e : webs) {
			if (!isInChannels(e.id, locals)) {
				adds.add(e);
			}
		}
		
		for (CommonEntity e : locals) {
			if (!isInChannels(e.id, webs)) {
				removes.add(e);
			}
		}
		if (!adds.isEmpty() || !removes.isEmpty()) {
			// removeAll matches here because removes holds the same objects taken from locals;
			// CommonEntity defines no equals.
			locals.removeAll(removes);
			locals.addAll(adds);
			List<CommonEntity> userEntity = new ArrayList<CommonEntity>();
			List<CommonEntity> notUserEntity = new ArrayList<CommonEntity>();
			for (CommonEntity e : locals) {
				if (e.is_default == 0) {
					userEntity.add(e);
				}else {
					notUserEntity.add(e);
				}
			}
			// Clearing first makes the tables hold exactly the merged list.
			DataBaseManager.getInstance(context).getChannelDataBase().deleteAllChannels();
			DataBaseManager.getInstance(context).getChannelDataBase().saveUserChannels(userEntity);
			DataBaseManager.getInstance(context).getChannelDataBase().saveNotChannels(notUserEntity);
			// Rebuilds the tabs from the rewritten tables without a new request.
			init(false);
		} else {
			Log.i(TAG, "no more change");
		}
	}
	
	/**
	 * Linear scan, so a full diff costs one scan per entry of the other list.
	 */
	private boolean isInChannels(String id, List<CommonEntity> entitys) {
		for (CommonEntity e : entitys) {
			if (e.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clearing both lists first keeps titles and ids aligned.
	 */
	public void setDataForChannel(List<CommonEntity> entitys) {
		CONTENT.clear();
		channel_ids.clear();
		for (CommonEntity entity : entitys) {
			Logger.i(TAG, "频道列表" + entity.name);
			channel_ids.add(entity.id);
			CONTENT.add(entity.name);
		}
	}

	public void showChannelList() {
		
		FragmentManager fm = getChildFragmentManager(); 
		if (pager.getAdapter() != null) {
			fm.getFragments().clear();
		}
		// A fresh adapter is built on the current lists each time tabs are reloaded.
		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), channel_ids, CONTENT);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		addChannelBtn.setVisibility(View.VISIBLE);
		
		if (indicator != null) 
			indicator.notifyDataSetChanged();
		
		// Called after the tabs exist, since the guide needs a non-empty channel list.
		showDuideActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CODE:
			// Reloads from the database whatever the result code, with no server check.
			init(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared; each case only sets its target class.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.search_btn:
			intent.setClass(context, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.channel_add_btn:
			intent.setClass(context, ChannelActivity.class);
			// Started through the host activity, not the fragment.
			getActivity().startActivityForResult(intent, CODE);
			break;
		case R.id.push_msg_btn:
			intent.setClass(context, PushMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyListener() {
		// Called by NotificationManager to re-apply the day or night colours.
		setViewMode();
	}
	
	private void setViewMode() {
		boolean isDayMode = (Boolean) SPUtils_cache.get(context, "is_day_mode", true);
		ViewColorFilterManager.setViewColorFilter(indicator, isDayMode, context, R.color.home_title_bg, R.color.night_view_color);
		ViewColorFilterManager.setViewColorFilter(titleBarBg, isDayMode, context, R.color.home_title_bg, R.color.night_view_color);
		addChannelBtn.setBackgroundResource(isDayMode?R.drawable.channel_pull_bnt_bg:R.drawable.n_channel_pull_bg);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the manager stops calling into this destroyed fragment.
		NotificationManager.getIntance().removeListener(this);
	
	}
	
	/**
	 * 引导页显示
	 */
	public void showDuideActivity () {
		// Skipped while hidden or before any channel is loaded.
		if (isHidden() || channel_ids == null || channel_ids.isEmpty())
			return;
		boolean isHomeShowGuide = (Boolean) SPUtils_cache.get(context, "is_home_show_guide", false);
		if (!isHomeShowGuide) {
			// The flag is stored before starting the guide, so it shows at most once.
			SPUtils_cache.put(context, "is_home_show_guide", true);
			GuideIntroduceActivity.startGuideActivity(context, GuideIntroduceActivity.VIDEO);
		}
	}
}
