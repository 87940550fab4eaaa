package com.bm.xbrc.bean;

import java.io.Serializable;

/** 用户职位搜索使用的条件 */
public class ClientSearchConditionBean implements Serializable {

	private static final long serialVersionUID = 444443111L;

	/**
	 * All fields start null, so a caller sending them as query values must check each one.
	 */
	public String keywords; // 关键词 拟岗位 职位 时间 workCityIdName

	public String workCityId; // 工作城市Id

	public String workCityIdName; // 工作城市IdName

	public String positionTypeId; // 职位类型

	public String positionTypeIdName; // 职位类型

	public String salaryLevel; // 薪资检多

	public String salaryLevelName; // 薪资检多name

	public String rangeType; // 搜索范围 当前页 全部 1

	public String orderType; // 排序 升序降序

	public String orderColumn; // 排序字段

	public String longitude; // 经度

	public String latitude; // 纬度

}
