/*
 * Holds the version number, upgrade path, remark and creation time as strings.
 */
package com.bm.xbrc.bean;

public class VersionBean {
	/**
	 * 版本号
	 */
	public String versionNo;
	/**
	 * 路径
	 */
	public String upgradePath;
	/**
	 * 备注
	 */
	public String upgradeRemark;
	/**
	 * 创建时间
	 */
	public String createTime;

}
