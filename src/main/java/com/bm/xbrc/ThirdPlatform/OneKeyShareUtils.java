/*
 * Builds and opens a ShareSDK one-key share dialog. The constructor initialises ShareSDK. Callers
 * store content with setText and an optional listener with setCallBack before calling showShare,
 * which reads those fields when it fills an OnekeyShare. Each share field is passed through
 * CustomShareFieldsPage.getString with a key and either the stored value or a built-in text.
 */
package com.bm.xbrc.ThirdPlatform;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.bm.corelibs.utils.ToastMgr;

public class OneKeyShareUtils {

	private Handler handler;
	private Context context;
	private PlatformActionListener callBack;

	private boolean shareFromQQLogin = false;
	String customText;
	String title;
	String imageUrl;
	String siteUrl;

	/** 分享成功提示 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ToastMgr.show("分享成功");
		}
	};

	public OneKeyShareUtils(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		ShareSDK.initSDK(context);
	}

	/** 设置分享文本、标题、图片地址和链接 */
	public void setText(String Text, String Title, String imageurl,
			String siteurl) {
		customText = Text;
		title = Title;
		imageUrl = imageurl;
		siteUrl = siteurl;
	}

	/** 弹出分享菜单 */
	public void showShare(boolean silent, String platform, boolean captureView) {
		// 分享到新浪微博时给出提示
		if ("SinaWeibo".equals(platform)) {
			ToastMgr.show("正在分享");
		}

		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(CustomShareFieldsPage.getString("title", title));
		oks.setTitleUrl(CustomShareFieldsPage.getString("titleUrl", siteUrl));

		// customText is overwritten with the looked-up result, so later calls start from that
		// value rather than the one last given to setText.
		customText = CustomShareFieldsPage.getString("text", customText);

		// A null result is replaced by a fixed platform text, so the share never carries a null
		// text.
		if (customText != null) {
			oks.setText(customText);
		} else {
			oks.setText("示例招聘平台");
		}

		oks.setImageUrl(CustomShareFieldsPage.getString("imageUrl", imageUrl));
		oks.setImagePath(CustomShareFieldsPage.getString("imagePath", null));
		
		 oks.setUrl(CustomShareFieldsPage.getString("url", siteUrl));
		oks.setComment(CustomShareFieldsPage.getString("comment", "来自示例招聘平台分享"));
		oks.setSite(CustomShareFieldsPage.getString("site", "示例招聘平台"));
		oks.setSiteUrl(CustomShareFieldsPage.getString("siteUrl",siteUrl));
		oks.setVenueName(CustomShareFieldsPage.getString("venueName", "示例招聘平台"));
		oks.setVenueDescription(CustomShareFieldsPage.getString(
				"venueDescription", "精彩生活从这里开始，高薪职位任你选"));
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(shareFromQQLogin);

		String theme = CustomShareFieldsPage.getString("theme", "classic");
		// Only a theme string equal to the lower-cased SKYBLUE name picks that theme; "classic" or
		// any other value, including null, gives CLASSIC.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		// With a null platform no target is set on the dialog; a name such as "SinaWeibo" fixes
		// the target.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode();

		oks.disableSSOWhenAuthorize();

		if (callBack != null) {
			oks.setCallback(callBack);
		}
		oks.show(context);
	}

	/** 设置分享回调函数 */
	public void setCallBack(PlatformActionListener cb) {
		// The listener is read only when showShare builds the dialog, so it must be set before
		// that call.
		this.callBack = cb;
	}

}
