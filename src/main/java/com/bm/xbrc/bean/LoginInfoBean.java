package com.bm.xbrc.bean;

import java.io.Serializable;

public class LoginInfoBean implements Serializable {

	private static final long serialVersionUID = -8287728675256664004L;

	public String userId; // 账号编号

	public String userName; // 用户姓名

	public String extField; // 扩展字段

	public String loginType; // 登录类型

	public String loginName; // 登录名称

	/**
	 * Not transient, so it is included whenever this bean is serialized.
	 */
	public String sesCode; // 会话码

	public String imgPath; // 个人中心头像

	public String status; // 状态

	public String statusLabel; // 状态标签

	public String targetId; // 用户ID

	public String userType; // 用户类型

	public String userTypeLabel; // 用户类型标签

	public String oAuthId; // 第三方登录标记

}
