package com.bm.xbrc.bean;

/** 企业的基本信息 */
public class CompanyInfoBean {

	/**
	 * Coded fields come in pairs: a code such as nature, province or city, and a matching Label
	 * string to show.
	 */
	public String cId; // 主键ID

	public String companyName; // 单位全称

	public String companyShortName; // 单位简称

	public String companyLogo; // 单位LOGO

	public String natureLabel; // 单位性质标签

	public String nature; // 单位性质

	public String bigIndustryLabel; // 大所属行业标签

	public String bigIndustry; // 大所属行业

	public String emplyeeNumberLabel; // 员工人数标签

	public String emplyeeNumber; // 员工人数

	public String introduction; // 介绍

	public String provinceLabel; // 所在省份标签

	public String province; // 所在省份

	public String cityLabel; // 所在城市标签

	public String city; // 所在城市

	public String address; // 单位地址

	public String zip; // 邮政编码

	public String hompage; // 公司主页

	public String contactPersonName; // 联系人名称

	public String contactPersonMobile; // 联系人移动电话

	public String contactPersonPhone; // 联系人固话

	public String fax; // 传真

	public String email; // 联系人电子邮箱

}
