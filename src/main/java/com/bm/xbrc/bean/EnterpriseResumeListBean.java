package com.bm.xbrc.bean;

/** 企业搜索经历人才列表的bean */
public class EnterpriseResumeListBean {

	public String resumeId; // 主键ID

	public String resumeDbId; // 用户或简历库ID

	public String resumeName; // 简历名称

	public String gender; // 性别

	public String genderLabel; // 性别标签

	public String age; // 年龄

	public String workyears; // 工作经验

	public String workYearsLabel; // 工作经验标签

	public String maxEducation; // 最高学历

	public String maxEducationLabel; // 最高学历标签

	/**
	 * isRead is a string flag, not a boolean, so compare its text.
	 */
	public String isRead; // 简历是否已经被查看

	public String userName; // 用户名

	public String userIntro; // 个人简介

	public String photoUrl; // 照片路径

	public String school; // 毕业学校

	public String homeProvince; // 家乡所在省

	public String homeCity; // 家乡所在市

	public String homeCityLabel; // 现居住地标签

	/**
	 * Label and highlight arrays may be null; check before iterating.
	 */
	public String[] wantPositionLabel; // 意向岗位标签

	public String positionName; // 意向岗位

	public String[] userHighlights; // 用户亮点

	public String deliverTime; // 投递时间

	public String refreshTime; // 刷新时间
}
