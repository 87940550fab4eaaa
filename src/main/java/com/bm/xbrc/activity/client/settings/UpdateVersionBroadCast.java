/*
 * Reacts to the system's download-complete broadcast by opening the package installer on the
 * downloaded apk. The receiver unregisters itself from the context it was built with on the first
 * completion, so each registration handles one download. It then checks the file at getApkFile()
 * and either shows a failure toast or starts an ACTION_VIEW intent with the apk MIME type.
 */
package com.bm.xbrc.activity.client.settings;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bm.corelibs.utils.ToastMgr;

import java.io.File;

/**
 * Registered by SoftwareUpdateActivity for DownloadManager.ACTION_DOWNLOAD_COMPLETE: when the new
 * version has been downloaded to <external>/xbrc/apk/XBRC.apk it opens the package installer.
 */
public class UpdateVersionBroadCast extends BroadcastReceiver {

	/**
	 * The registering context; it is used to unregister and to start the installer, while
	 * onReceive's own context argument is ignored.
	 */
	private Context mContext;

	public UpdateVersionBroadCast(Context context) {
		this.mContext = context;
	}

	/** Where SoftwareUpdateActivity's request puts the apk (setDestinationInExternalPublicDir("/xbrc/apk/", "XBRC.apk")). */
	public static File getApkFile() {
		// Resolved against the external storage root; it must stay in step with the download
		// request's destination, or a finished download is reported as failed.
		return new File(Environment.getExternalStorageDirectory(), "xbrc/apk/XBRC.apk");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The download id in the intent is not checked, so any completion this receiver gets is
		// treated as the update.
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		// One download, one install: the receiver is registered per update request.
		try {
			mContext.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		File apk = getApkFile();
		// Only the file's existence is checked, not its size or contents.
		if (!apk.exists()) {
			ToastMgr.show("下载失败");
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK allows the start when mContext is not an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(install);
	}
}
