/*
 * Checks the server for a newer build and downloads it. init records whether Wi-Fi is connected,
 * shows the installed version name and requests the latest version, and the update button repeats
 * that request. onResponse passes a non-null VersionBean to setData, which shows the release
 * notes. If the server version differs, setData clears the old APK cache and starts a
 * DownloadManager download, either directly on Wi-Fi or after a confirmation dialog on mobile
 * data.
 */
package com.bm.xbrc.activity.client.settings;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.VersionBean;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.CheckNetworkType;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;

/**
 * 软件更新
 */
public class SoftwareUpdateActivity extends BaseActivity
		implements View.OnClickListener, BaseLogic.NListener<BaseData> {
	private NavigationBar bar;
	private Button btn_update;
	private TextView tv_version, tv_update_points;
	private SettingsManager HttpSettingsManager;
	private VersionBean version;
	private String versionName;
	/**
	 * Sampled once in init; a network change while the screen stays open does not update it.
	 */
	private boolean is_wifi = false;
	private CommonDialog commonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_software_update);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navbar_software_update);
		bar.setTitle("软件更新");
		bar.setBackListener(this);
		btn_update = (Button) findViewById(R.id.btn_update);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_update_points = (TextView) findViewById(R.id.tv_update_points);
	}

	@Override
	public void init() {
		if (CheckNetworkType.isWifiConnected(this)) {
			is_wifi = true;
		} else {
			is_wifi = false;
		}
		versionName = Tools.getVersionName(this);
		tv_version.setText(versionName);
		int versionCode = Tools.getVersionCode(this);
		Log.i("SettingsDebug", "versionName" + versionName + "|versionCode:"
				+ versionCode);
		HttpSettingsManager = new SettingsManager();
		// Because this request runs on open, a differing server version starts a download or shows
		// the dialog without any button press.
		HttpSettingsManager.getNewVersion(this, "1", versionName, this);
	}

	@Override
	public void addListeners() {
		btn_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			HttpSettingsManager.getNewVersion(this, "1", versionName, this);
			break;
		case R.id.ll_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseData data) {
		// A non-zero errorCode or a missing mobileVersion is ignored, leaving the screen as it
		// was.
		if (data.errorCode == 0) {
			version = data.result.mobileVersion;
			if (version != null) {
				setData(version);
			}
		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
	}

	private void setData(VersionBean newVersion) {
		if (newVersion.upgradeRemark != null) {
			tv_update_points
					.setText(Html.fromHtml(newVersion.upgradeRemark, null, null));
		}
		// Only string equality is checked. For example, installed "1.2" against server "1.1" still
		// counts as an update and triggers a download.
		if (versionName.equals(newVersion.versionNo)) {
			ToastMgr.show("没有最新版本");
		} else {
			App.getInstance().clearApkCache();
			if (is_wifi) {
				ToastMgr.show("正在更新");
				startAppUpdate(newVersion.upgradePath);
			} else {
				showUpdateDialog(newVersion.upgradePath);
			}
		}
	}

	private void startAppUpdate(String appLoaderUrl) {
		try {
			// 获得下载服务
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			// 想要下载的文件地址
			Uri uri = Uri.parse(appLoaderUrl);

			// 创建一个下载请求
			DownloadManager.Request request = new DownloadManager.Request(uri);

			request.setTitle("招聘助手");
			// The same /xbrc/apk/XBRC.apk; newer systems refuse a public dir that is not a standard one.
			request.setDestinationUri(Uri.fromFile(UpdateVersionBroadCast.getApkFile()));
			request.setDescription("全新版本,重磅归来");

			// Both networks are allowed here; the mobile-data confirmation has already happened in
			// showUpdateDialog before this point.
			request.setAllowedNetworkTypes(
					DownloadManager.Request.NETWORK_MOBILE
							| DownloadManager.Request.NETWORK_WIFI);

			// Each call registers a new UpdateVersionBroadCast for ACTION_DOWNLOAD_COMPLETE. Any
			// exception, such as a bad URL, is only printed and nothing is shown to the user.
			request.allowScanningByMediaScanner();
			// 执行下载
			downloadManager.enqueue(request);
			// 广播监听下载成功事件
			registerReceiver(new UpdateVersionBroadCast(this),
					new IntentFilter(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showUpdateDialog(final String upgradePath) {
		// The dialog is built once and reused; each call replaces the positive listener, so the
		// most recent upgradePath is the one downloaded.
		if (commonDialog == null)
			commonDialog = new CommonDialog(this, "提示", "您使用的是移动数据，确认更新么？",
					2);
		commonDialog.show();
		commonDialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAppUpdate(upgradePath);
				commonDialog.dismiss();
			}
		});
	}

}
