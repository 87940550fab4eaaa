package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * Same fields as JobFairInfoBean minus joinWay; change both together when the fair fields change.
 */
public class JobFairInfoListBean implements Serializable {

	private static final long serialVersionUID = -4506113968259507576L;
	public String fairId; // 招聘会编号

	public String fairName; // 招聘会名称

	public String fairAnnexPath; // 附件路径

	public String boothAvgPrice; // 展位平均价格

	public String fairType; // 召开类型

	public String fairTypeLabel; // 招聘会类型标签

	public String fairPlace; // 举办地点

	public String fairHostUnit; // 主办单位

	public String fairUndertakeUnit; // 承办单位

	public String fairServiceTeam; // 协办单位

	public String reserveStartTime; // 预约开始时间

	public String fairStartTime; // 招聘会开始时间

	public String fairEndTime; // 招聘会结束时间

	public String createTime; // 创建时间

	public String latitude; // 纬度

	public String longitude; // 经度

	public String joinCompanyNum; // 参会公司数量

	public String joinPositionNum; // 参会岗位数量

	/**
	 * May be null; check before looping.
	 */
	public String[] floorNos; // 展位楼层号数组

}
