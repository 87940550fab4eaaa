package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * Detail view of a company; province, city, industry and nature come only as display labels, and
 * the coordinates are strings.
 */
public class CompanyDetailsBean implements Serializable {

	private static final long serialVersionUID = 22211331L;

	public String companyId; // 主键ID

	public String companyName; // 单位全称

	public String provinceLabel; // 所在省份标签

	public String cityLabel; // 所在城市标签

	public String address; // 单位地址

	public String contactPersonName; // 联系人名称

	public String contactPersonMobile; // 联系人移动电话

	public String contactPersonPhone; // 联系人固话

	public String email; // 联系人电子邮箱

	public String regTime; // 注册时间

	public String latitude; // 纬度

	public String longitude; // 经度

	public String logoPath; // 公司logo

	public String introduction; // 公司介绍

	public String industryLabel; // 行业标签

	public String natureLabel; // 单位性质标签

	public String hompage; // 主页

	public String foundTime; // 成立时间

	public String zip; // 邮政编码

	public String fax; // 传真
}
