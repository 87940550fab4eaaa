/*
 * Builds and sends the settings and account requests: version check, dictionary lookup, password
 * change, feedback, logout, and third-party login check, bind and unbind. Each method configures
 * the logic inherited from BaseManager through edit(context) with parameters, listener, BaseData
 * base class and URL, then sends with doGet or doPost. Optional or alternative parameters are
 * appended by further edit(context) calls between the main chain and the send. That order must be
 * kept for them to be included.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.VersionBean;

/**
 * 设置相关接口
 * 
 *
 */
public class SettingsManager extends BaseManager {

	/**
	 * Sent as clientType by getNewVersion; doCheckOauth, doUnbind and doBindOauth send the same
	 * literal "1" directly.
	 */
	public static final String CLIENT_TYPE = "1"; // 客户端类型

	public void getNewVersion(Context context, String clientType, String clientVersionNo, final NListener<BaseData> nListener) {
		// Sends CLIENT_TYPE and clientVersionNo, and sets VersionBean as child class besides the
		// BaseData base class.
		logic.edit(context).addParam("clientType", CLIENT_TYPE).addParam("clientVersionNo", clientVersionNo)
				.setUrl("https://www.jobsite.example/mobile-ws/version/headversion").setListener(nListener).setBaseClass(BaseData.class)
				.setChildClass(VersionBean.class);
		logic.doGet();
	}

	/**
	 * 获取字典
	 * 
	 * @param context
	 * @param parentKey
	 * @param nListener
	 */
	public void getDirectory(Context context, String parentKey, NListener<BaseData> nListener) {
		// Unlike ResumentMangement.getDirectory on the same endpoint, this also sets DirectoryBean
		// as child class.
		logic.edit(context).addParam("parentKey", parentKey).setUrl("https://www.jobsite.example/mobile-ws/generic/dictionary").setListener(nListener)
				.setBaseClass(BaseData.class).setChildClass(DirectoryBean.class);
		logic.doGet();
	}

	/**
	 * 修改密码方法
	 */
	public void doPostChangePwd(Context context, String url, String newPwd, NListener<BaseData> nListener, String sesCode) {

		// POSTs sesCode and newPwd to the fixed password change URL.
		logic.edit(context).addParam("sesCode", sesCode).addParam("newPwd", newPwd).setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/user/changpwd");
		logic.doPost();

	}

	/**
	 * 用户反馈接口
	 * 
	 * @param context
	 * @param nListener
	 * @param sesCode
	 * @param contactEmail
	 * @param contactQQ
	 * @param feedbackDesc
	 * @param contactMobile
	 */
	public void doPostFeedback(Context context, NListener<BaseData> nListener, String sesCode, String contactEmail, String contactQQ,
			String feedbackDesc, String contactMobile) {
		logic.edit(context).addParam("sesCode", sesCode).addParam("feedbackDesc", feedbackDesc).setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/generic/feedback");
		// Each contact field is added only when non-null; an empty string is still sent, since
		// only null is tested.
		if (contactEmail != null) {
			logic.edit(context).addParam("contactEmail", contactEmail);
		}
		if (contactQQ != null) {
			logic.edit(context).addParam("contactQQ", contactQQ);

		}
		if (contactMobile != null) {
			logic.edit(context).addParam("contactMobile", contactMobile);

		}
		logic.doPost();
	}

	/**
	 * 退出登陆接口
	 * 
	 * @param context
	 * @param nListener
	 * @param sesCode
	 */
	public void doExit(Context context, NListener<BaseData> nListener, String sesCode) {
		// Logout goes out as GET carrying only the session code.
		logic.edit(context).addParam("sesCode", sesCode).setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/user/logout");
		logic.doGet();
	}

	/**
	 * 第三方登录校验
	 * 
	 * @param context
	 * @param nListener
	 * @param sesCode
	 * @param loginType
	 */
	public void doCheckOauth(Context context, String loginType, NListener<BaseData> nListener, String sesCode) {
		// clientType and userType are fixed at "1"; only loginType and the session code vary per
		// call.
		logic.edit(context).addParam("sesCode", sesCode).addParam("clientType", "1").addParam("userType", "1").addParam("loginType", loginType)
				.setBaseClass(BaseData.class).setListener(nListener).setUrl("https://www.jobsite.example/mobile-ws/oauth/check");
		logic.doPost();

	}
	/**
	 * 第三方解绑
	 * 
	 * @param context
	 * @param nListener
	 * @param sesCode
	 * @param loginType
	 */
	public void doUnbind(Context context, NListener<BaseData> nListener, String sesCode, String oAuthId, String loginType) {
		logic.edit(context).addParam("clientType", "1").addParam("loginType", loginType)
				.setBaseClass(BaseData.class).setListener(nListener).setUrl("https://www.jobsite.example/mobile-ws/oauth/unbinding");
		// Either/or: a non-empty sesCode is sent and oAuthId is left out. If sesCode is null or
		// "", oAuthId is sent instead, without a check of its own.
		if (sesCode != null && sesCode.length() > 0) {
			logic.edit(context).addParam("sesCode", sesCode);
		} else {
			logic.edit(context).addParam("oAuthId", oAuthId);
		}
		logic.doPost();
	}
	/**
	 * 第三方绑定
	 * 
	 * @param context
	 * @param nListener
	 * @param sesCode
	 * @param loginType
	 */
	public void doBindOauth(Context context, NListener<BaseData> nListener, String sesCode, String userType, String loginType,
			String oAuthId, String loginName, String loginPwd, String nickName, String userHead) {
		// Main chain carries the fields sent on every bind; userType goes out as the literal "1".
		logic.edit(context).addParam("clientType", "1").addParam("nickName", nickName).addParam("loginType", loginType).addParam("oAuthId", oAuthId)
				.addParam("userType", "1").setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/oauth/binding");
		// userHead and loginPwd are sent only when non-null and non-empty.
		if (userHead != null && userHead.length() > 0) {
			logic.edit(context).addParam("userHead", userHead);
		}
		if (loginPwd != null && loginPwd.length() > 0) {
			logic.edit(context).addParam("loginPwd", loginPwd);
		}
		// Same either/or as doUnbind: sesCode "" with loginName "a" sends loginName=a and no
		// sesCode, while a non-empty sesCode replaces loginName.
		if (sesCode != null && sesCode.length() > 0) {
			logic.edit(context).addParam("sesCode", sesCode);
		} else {
			logic.edit(context).addParam("loginName", loginName);
		}
		logic.doPost();
	}

}
