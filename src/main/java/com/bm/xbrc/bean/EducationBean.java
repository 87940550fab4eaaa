package com.bm.xbrc.bean;

/** 个人中心-教育经历列表 */
public class EducationBean {

	public String Education; // 学历

	public String MajorIn; // 专业

	public String CollegeName; // 学校名

	/**
	 * Time is a plain string for the period at school, not a parsed date.
	 */
	public String Time; // 在校时间
}
