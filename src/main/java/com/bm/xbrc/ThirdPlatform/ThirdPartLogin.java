/*
 * Runs third-party sign-in through ShareSDK for WeChat, Sina Weibo and QQ and hands the account
 * data to one static listener. getInstanse keeps a single shared instance and initialises ShareSDK
 * only when creating it, but replaces the static context on every call. Each login method gets its
 * platform, turns SSO on, attaches the shared platformActionListener and calls showUser. On
 * completion, the token, icon, name and id are copied into userinfo and passed on.
 */
package com.bm.xbrc.ThirdPlatform;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ThirdPartLogin {

	private static Context context;
	private static ThirdPartLogin login;
	private static onThirdPartCompleteListener mListener;
	/**
	 * One object is reused for every login, so each completion overwrites the previous platform's
	 * values, and callers holding it see the change.
	 */
	private ThirdPartUser userinfo = new ThirdPartUser();

	public interface onThirdPartCompleteListener {
		public void onThirdPartComplete(ThirdPartUser user);
	}

	public static void setOnThirdPartCompleteListener(
			onThirdPartCompleteListener listener) {
		// Static, so a new listener replaces the old one for all callers; with null, results are
		// only kept in userinfo.
		mListener = listener;
	}

	public static ThirdPartLogin getInstanse(Context context1) {
		context = context1;
		if (null == login) {
			ShareSDK.initSDK(context);
			login = new ThirdPartLogin();
		}
		return login;
	}

	public void weChatLogin() {
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.SSOSetting(true);
		wechat.setPlatformActionListener(platformActionListener);
		wechat.showUser(null);
	}

	public void weiboLogin() {
		/** 获取新浪微博客户端的对象 */
		Platform sinaWeiBo = ShareSDK.getPlatform(context,SinaWeibo.NAME);
		sinaWeiBo.SSOSetting(true);
		sinaWeiBo.setPlatformActionListener(platformActionListener);
		sinaWeiBo.showUser(null);
	}

	public void QQLogin() {
		/** 获取QQ客户端的对象 */
		Platform qqPlat = ShareSDK.getPlatform(context, QQ.NAME);
		qqPlat.SSOSetting(true);
		qqPlat.setPlatformActionListener(platformActionListener);

		qqPlat.showUser(null);
	}

	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			userinfo.accessToken = platform.getDb().getToken();
			userinfo.avatar = platform.getDb().getUserIcon();
			userinfo.name = platform.getDb().getUserName();
			platform.getDb().getUserGender();
			userinfo.userId = platform.getDb().getUserId();
			if (mListener != null) {
				mListener.onThirdPartComplete(userinfo);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {

			// Failures are only logged, and the completion listener is not called.
			Log.i("ThirdPartLogin", "arg1 + arg2:" + platform.getName() + "| " + throwable.getMessage());
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	};

	public ThirdPartUser getUserInfo() {

		return userinfo;
	}
}
