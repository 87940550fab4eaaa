/*
 * Covers sign-in, verification codes, registration, password reset and third-party sign-in. Each
 * method fills the `logic` object from BaseManager with parameters, a URL, BaseData as the base
 * class and the listener, then calls doPost or doGet on it. GetWelcomeImg is the only GET. Three
 * chains begin with a reset step: VerifyCode calls resetParams(), while ThirdPartLogin and
 * ThirdPartCheck call resetAll(); the others add parameters straight after edit(context). The code
 * send, the code check and the password reset all use the same key, mobileOrEmail.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;

/**
 * 登录的管理类
 */
public class LoginManager extends BaseManager {

	/**
	 * Sends clientType, userType, loginName and loginPwd as given by POST, with no checks in this
	 * method.
	 */
	public void GetLogin(final Context context, final String clientType,final String userType,
			final String loginName, final String loginPwd,
			NListener<BaseData> listener) {
		logic.edit(context).addParam("clientType", clientType).addParam("userType", userType).addParam("loginName", loginName)
				.addParam("loginPwd", loginPwd).setBaseClass(BaseData.class)
				.setListener(listener).setUrl("https://www.jobs.example/ws-mobile//user/login");
		System.out.println(clientType+"-"+userType+"-"+loginName);
		logic.doPost();
	}
	
	
	/**
	 * Takes no parameters beyond the listener and is the only GET in this class.
	 */
	public void GetWelcomeImg(final Context context, 
			NListener<BaseData> listener) {
		logic.edit(context).setUrl("https://www.jobs.example/ws-mobile/generic/welcomeimg")
				.setListener(listener).setBaseClass(BaseData.class);
        logic.doGet();
	}
	
	//发送验证码
	public void GetMsgCode(final Context context,final String checkType,final String mobile,final String minute, NListener<BaseData> listener) {
		// The key is mobileOrEmail even though the argument is named mobile. checkType and minute
		// are forwarded as Strings without checks.
		logic.edit(context)
				.addParam("mobileOrEmail", mobile)
				.addParam("checkType" , checkType)
				.addParam("minute", minute)
				.setBaseClass(BaseData.class).setUrl("https://www.jobs.example/ws-mobile/generic/sendvalidate").setListener(listener);
        logic.doPost();
	}
	//校验验证码
	public void VerifyCode(final Context context,final String mobile, String verifyCode, NListener<BaseData> listener) {
		// resetParams() runs before the parameters are added. The key mobileOrEmail is the same
		// one GetMsgCode uses.
		logic.edit(context).resetParams()
				.addParam("mobileOrEmail", mobile)
				.addParam("verifyCode" , verifyCode)
				.setUrl("https://www.jobs.example/ws-mobile/generic/checkvalidate").setBaseClass(BaseData.class).setListener(listener);
        logic.doPost();
	}
	//用户注册
	public void UserRegist(final Context context,final String clientType,final String mobile,String userName,
			String loginName,String loginPwd, NListener<BaseData> listener) {
		// Personal registration sends the number under the key mobile, not mobileOrEmail as in the
		// code methods.
		logic.edit(context)
				.addParam("clientType", clientType)
				.addParam("mobile", mobile)
				.addParam("userName" , userName)
				.addParam("loginName" , loginName)
				.addParam("loginPwd" , loginPwd)
				.setBaseClass(BaseData.class).setListener(listener).setUrl("https://www.jobs.example/ws-mobile/user/reg/person");
		System.out.println(clientType+"-"+mobile+"-"+userName+"-"+loginName);
        logic.doPost();
	}
	//企业用户注册
	public void CompanyRegist(final Context context,final String clientType,final String companyName,final String provinceId
			,final String cityId,final String address,final String contactUserName,final String contactMobile,
			final String contactEmail,final String loginName,final String loginPwd,NListener<BaseData> listener) {
		// Company registration forwards all ten fields with no checks in this method; provinceId
		// and cityId are passed as Strings.
		logic.edit(context)
				.addParam("clientType", clientType)
				.addParam("companyName", companyName)
				.addParam("provinceId" , provinceId)
				.addParam("cityId" , cityId)
				.addParam("address" , address)
				.addParam("contactUserName" , contactUserName)
				.addParam("contactMobile" , contactMobile)
				.addParam("contactEmail" , contactEmail)
				.addParam("loginName" , loginName)
				.addParam("loginPwd" , loginPwd)
				.setListener(listener).
				setBaseClass(BaseData.class).
				setUrl("https://www.jobs.example/ws-mobile/user/reg/company");
        logic.doPost();
	}
	//重置密码
	public void reSetPsw(final Context context,final String loginType,final String mobileOrEmail,final String verifyCode,final String newPwd,NListener<BaseData> listener) {
		// verifyCode and newPwd travel in the same request, and loginType is sent as given.
		logic.edit(context).
		     addParam("loginType", loginType).
		     addParam("mobileOrEmail", mobileOrEmail).
		     addParam("verifyCode", verifyCode).
		     addParam("newPwd", newPwd).
				setUrl("https://www.jobs.example/ws-mobile/user/resetpwd").
				setBaseClass(BaseData.class).
				setListener(listener);
        logic.doPost();
	}
	
	//第三方登录
	public void ThirdPartLogin(final Context context,final String clientType,final String loginType,
			final String oAuthId,NListener<BaseData> listener) {
		// ThirdPartLogin and ThirdPartCheck send the same three parameters (clientType, loginType
		// and oAuthId) to different URLs. Both reset the logic object first with resetAll().
		logic.edit(context).resetAll()
				.addParam("clientType", clientType)
				.addParam("loginType", loginType)
				.addParam("oAuthId", oAuthId)
				.setListener(listener).
				setUrl("https://www.jobs.example/ws-mobile/oauth/login").
				setBaseClass(BaseData.class);
        logic.doPost();
	}
	
	//第三方登录信息校验
	public void ThirdPartCheck(final Context context,final String clientType,final String loginType,
			final String oAuthId,NListener<BaseData> listener) {
		// Same parameters as ThirdPartLogin, also after resetAll(), but the request goes to the
		// check URL instead of the login URL.
		logic.edit(context).resetAll()
				.addParam("clientType", clientType)
				.addParam("loginType", loginType)
				.addParam("oAuthId", oAuthId)
				.setListener(listener).
				setBaseClass(BaseData.class).
				setUrl("https://www.jobs.example/ws-mobile/oauth/check");
		System.out.println("发送了网络请求");
        logic.doPost();
	}
	//第三方注册
		public void ThirdPartRegist(final Context context,final String clientType,final String loginType,
				final String oAuthId,final String nickName,final String userHead,NListener<BaseData> listener) {
			// Adds nickName and userHead to the three third-party parameters but, unlike
			// ThirdPartLogin and ThirdPartCheck, has no resetAll() step.
			logic.edit(context)
					.addParam("clientType", clientType)
					.addParam("loginType", loginType)
					.addParam("oAuthId", oAuthId)
					.addParam("nickName", nickName)
					.addParam("userHead", userHead)
					.setListener(listener).
					setBaseClass(BaseData.class).
					setUrl("https://www.jobs.example/ws-mobile/oauth/reg");
	        logic.doPost();
		}

	
}
