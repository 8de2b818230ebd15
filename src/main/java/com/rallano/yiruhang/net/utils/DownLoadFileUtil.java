/*
 * Hands a URL to the system DownloadManager, saving the file in the public Downloads directory
 * under the URL's last path segment with a notification during and after the download, and returns
 * enqueue's id for that download.
 */
package com.rallano.yiruhang.net.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 把下载地址交给系统的 DownloadManager，保存到公共下载目录并显示通知
 */
public class DownLoadFileUtil {
	Context mContext;

	public DownLoadFileUtil(Context context) {
		mContext = context;
	}

	public long addDownLoadUrl(String url) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		return manager.enqueue(request);
	}
}
