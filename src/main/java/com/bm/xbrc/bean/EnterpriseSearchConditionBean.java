/*
 * Holds the conditions for searching candidates, each kept as a code or a display name that goes
 * with it.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/** 企业搜索人才使用的条件 */
public class EnterpriseSearchConditionBean implements Serializable {

	private static final long serialVersionUID = 1444422L;

	/**
	 * Every field starts as an empty string, so an unset condition reads as "" rather than null.
	 */
	public String keywords = ""; // 拟岗位名称

	public String hopeProvince = ""; // 期望工作地点 省

	public String hopeCity = ""; // 期望工作地点 市

	public String hopeCityName = ""; // 期望工作地点name

	public String positionBigCategory = ""; // 大意向岗位分类

	public String positionSmallCategory = ""; // 小意向岗位分类

	public String positionBigCategoryName = ""; // 大意向岗位分类名称

	public String workExperienceName = ""; // 工作经验名称

	public String workExperience = ""; // 工作经验

	public String maxEducationName = ""; // 学历 name

	public String maxEducation = ""; // 学历

	public String gender = ""; // 性别 0女 1男 3不限

	public String genderName = ""; // 性别

	public String orderColumn = ""; // 排序字段

	public String orderType = ""; // 排序类型

	/**
	 * Prints only the code fields and orderColumn, leaving out the name fields and orderType. Two
	 * conditions that differ only in those fields therefore print the same text.
	 */
	@Override
	public String toString() {
		return "EnterpriseSearchConditionBean [keywords=" + keywords + ", hopeProvince="
				+ hopeProvince + ", hopeCity=" + hopeCity + ", positionBigCategory="
				+ positionBigCategory + ", positionSmallCategory=" + positionSmallCategory
				+ ", workExperience=" + workExperience + ", maxEducation=" + maxEducation
				+ ", gender=" + gender + ", orderColumn=" + orderColumn + "]";
	}
}
