package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * Booth-to-order row; prices and money are strings, so parse them before any arithmetic.
 */
public class BoothRelList implements Serializable {

	private static final long serialVersionUID = 3411015836474379804L;
	public String orderId; // 订单编号

	public String boothRelId; // 公司展位关系编号

	public String boothAvgPrice; // 展位报价

	public String boothNo; // 展位号

	public String boothType; // 展位类型

	public String boothTypeLabel; // 展位类型标签

	public String enable; // 是否可用

	public String enableLabel; // 是否可用标签

	public String isReserve; // 是否预留

	public String isReserveLabel; // 是否预留标签

	public String orderMoney; // 订单费用

}
