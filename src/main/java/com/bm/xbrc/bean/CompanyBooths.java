package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * Same fields as CompanyBoothsList plus floorNo; change both classes together when the booth
 * fields change.
 */
public class CompanyBooths implements Serializable {

	private static final long serialVersionUID = 574428605574926544L;

	public String cbRelId; // 公司展位关系编号

	public String fairName; // 招聘会名称

	public String boothNo; // 展位号

	public String floorNo; // 展位楼层号

	public String floorNoLabel; // 展位楼层号标签

	public String joinPlace; // 举办地址

	public String joinTime; // 报名时间

	public String status; // 报名状态

	public String orderFee; // 订单费用

	public String orderId; // 订单编号

	public String orderStatus; // 订单状态

	public String orderStatusLabel; // 订单状态标签
}
