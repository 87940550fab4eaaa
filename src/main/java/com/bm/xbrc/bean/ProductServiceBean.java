/*
 * Holds one service entry as four public string fields.
 */
package com.bm.xbrc.bean;

public class ProductServiceBean {

	public String iconPath;
	public String remark;
	public String serviceName;
	public String serviceNum;
	/**
	 * Lists all four fields, and any null one prints as null.
	 */
	@Override
	public String toString() {
		return "ProductServiceBean [iconPath=" + iconPath + ", remark="
				+ remark + ", serviceName=" + serviceName + ", serviceNum="
				+ serviceNum + "]";
	}
	
}
