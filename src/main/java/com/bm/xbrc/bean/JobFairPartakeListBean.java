/*
 * Describes one company taking part in a job fair. It holds profile strings and the booth numbers
 * that company holds.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;
import java.util.List;

public class JobFairPartakeListBean implements Serializable {

	private static final long serialVersionUID = -3987891237161743204L;

	public String companyId; // HR管理表的主键ID

	public String companyName; // 公司名称

	public String industryLabel; // 所在行业标签

	public String address; // 公司地址

	public String emplyeeNumberLabel; // 员工人数标签

	public String emplyeeNumber; // 员工人数范围ID 10301 10302 10303

	public String introduction; // 公司介绍

	public String companyLogo; // 公司LOG地址

	public String foundTime; // 成立时间

	public String hompage; // 公司主页

	/**
	 * One company can hold several booths, so booth numbers come as a list rather than a single
	 * string.
	 */
	public List<String> booths;// 展位号

}
