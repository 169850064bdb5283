/*
 * Lazily created singleton holding the ids of withdrawn news. fetchDelNewsData posts the stored
 * userkey and, when a response arrives with result_code 0, replaces the list. Until that first
 * response, isDel answers from an empty list.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrero.thea.guo.entity.KeywordsEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Keeps the ids of withdrawn news; the news lists leave them out.
 */
public class NewsDelManager {
	private static final String TAG = "NewsDelManager";
	private static NewsDelManager mIns;
	private List<String> delIds = new ArrayList<String>();

	public static NewsDelManager getIns() {
		if (mIns == null) {
			mIns = new NewsDelManager();
		}
		return mIns;
	}

	public void fetchDelNewsData(Context context) {
		RequestParams params = new RequestParams();
		// The userkey comes from SPUtils' share_data file and is "" if none has been stored yet.
		params.put("userkey", (String) SPUtils.get(context, "userkey", ""));
		TwitterRestClient.post(context, "/app3/del_news", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				KeywordsEntity entity = new Gson().fromJson(new String(responseBody), KeywordsEntity.class);
				if (entity.result_code == 0 && entity.result_data != null) {
					// The whole list is replaced, not merged; on failure or a non-zero code the
					// previous list stays.
					delIds = entity.result_data;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
			}
		});
	}

	/** true if the news was withdrawn */
	public boolean isDel(String id) {
		// Exact string match by a linear scan of the list.
		return delIds.contains(id);
	}
}
