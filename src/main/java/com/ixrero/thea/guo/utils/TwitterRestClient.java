/*
 * A single shared AsyncHttpClient sends the app's POST requests, each addressed as the base URL
 * plus a path.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

// 与服务器通信的唯一 http 客户端
public class TwitterRestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	// 服务器地址，每次调用时读取
	public static String getBaseUrl() {
		// The value is read from the guo.server.url system property on each call, so a change
		// applies to the next request and to formatImageUrl. Without the property, the fixed
		// default is used.
		return System.getProperty("guo.server.url", "https://server.example");
	}

	public static void post(Context context, String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The path is appended verbatim, so it needs a leading slash, as in "/app3/check_version".
		client.post(context, getBaseUrl() + path, params, responseHandler);
	}
}
