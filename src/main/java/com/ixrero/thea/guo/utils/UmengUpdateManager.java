/*
 * App update flow. checkAppVersion posts the installed version code and caches the server's
 * AppVersionEntity. getUpdateStutas compares the two, and showUpdateDialog shows the entity on the
 * newest registered Activity that is not finishing. Confirming starts a VertionDownLoadThread,
 * whose messages to downHandler drive a progress dialog and then open the installer through a
 * FileProvider URI.
 */
package com.ixrero.thea.guo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixrero.thea.guo.entity.AppVersionEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 版本更新：向服务器查询最新版本，弹窗提示，下载安装包并打开安装界面。
 * 记录存活的 Activity，弹窗显示在最新的那个上。
 */
public class UmengUpdateManager {
	private static final String TAG = "UmengUpdateManager";
	private static UmengUpdateManager instance;
	private Context context;
	private final List<Activity> activities = new ArrayList<Activity>();
	private AppVersionEntity versionEntity;
	private DownFile downFile;
	private ProgressDialog progressDialog;

	private UmengUpdateManager() {
	}

	public static synchronized UmengUpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UmengUpdateManager();
		}
		// Keeping the application context means the singleton holds no Activity; it is reset on
		// every call.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void addActivity(Activity activity) {
		// The list is not de-duplicated; the newest registration is last, which topActivity relies
		// on.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 检查服务器上的最新版本
	 */
	public void checkAppVersion() {
		RequestParams params = new RequestParams();
		params.put("userkey", (String) SPUtils.get(context, "userkey", ""));
		params.put("version_code", CommentUtil.getAppVersionCode(context));
		params.put("platform", "android");
		TwitterRestClient.post(context, "/app3/check_version", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						Logger.i(TAG, "版本信息：" + json);
						try {
							// An earlier result is replaced only when parsing succeeds; a failed
							// request or bad JSON leaves the previous entity, which may still be
							// null.
							versionEntity = new Gson().fromJson(json, AppVersionEntity.class);
						} catch (JsonSyntaxException e) {
							Logger.e(TAG, "版本信息解析失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Logger.i(TAG, "数据获取失败");
					}
				});
	}

	/**
	 * @return 0 已是最新版本（或未知），否则为服务器给出的更新类型
	 */
	public int getUpdateStutas() {
		// Example: installed 12 and server 12 gives 0; server 13 with updateType 2 gives 2; no
		// response yet also gives 0.
		if (versionEntity == null
				|| versionEntity.versionNum <= CommentUtil.getAppVersionCode(context)) {
			return 0;
		}
		return versionEntity.updateType;
	}

	private Activity topActivity() {
		// Scans from the newest registration backward, skipping finishing Activities; null when
		// none is left.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	/**
	 * 显示更新提示框
	 *
	 * @param from 触发来源，2 为用户在“我的”页手动检查
	 */
	public void showUpdateDialog(int from) {
		final Activity activity = topActivity();
		// Only the entity and a live Activity are checked here; the version comparison lives in
		// getUpdateStutas.
		if (versionEntity == null || activity == null) {
			return;
		}
		Logger.i(TAG, "更新提示，来源：" + from);
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + versionEntity.versionShow)
				.setMessage(versionEntity.remark)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(activity);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download(Activity activity) {
		// getExternalFilesDir returns null when external storage is unavailable, so internal cache
		// is the fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File apk = new File(dir, "guo_update.apk");
		// The old file is deleted so the new DownFile, whose startPos is 0, matches an empty file.
		apk.delete();
		downFile = new DownFile(apk);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setMax(100);
		// The dialog cannot be cancelled; only downHandler dismisses it, on completion or failure.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The thread shares downFile with downHandler, advancing startPos and fileSize, which case
		// 1 reads on the main thread.
		new VertionDownLoadThread(downHandler, downFile, versionEntity.downloadUrl).start();
	}

	// 下载线程的消息：1 进度，2 完成，0/3/4 失败
	private final Handler downHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A fileSize of 0 means the size is not yet known, so the bar is left as it is
				// rather than dividing by zero.
				if (downFile.fileSize > 0) {
					// The 100L keeps the product in long range: 5,000,000 of 20,000,000 bytes
					// gives 500,000,000 / 20,000,000 = 25.
					progressDialog.setProgress((int) (downFile.startPos * 100L / downFile.fileSize));
				}
				break;
			case 2:
				progressDialog.dismiss();
				install(downFile.saveFile);
				break;
			default:
				progressDialog.dismiss();
				MyToast.showShort(context, "下载失败");
				break;
			}
		}
	};

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority is the package name plus ".fileprovider".
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because the stored context is the application context; the read grant
		// lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
