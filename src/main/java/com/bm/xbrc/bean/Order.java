/*
 * Plain holder for one order's display data. Fees and status are kept as strings, so arithmetic on
 * totalFee, realFee or agioFee needs parsing first.
 */
package com.bm.xbrc.bean;

public class Order {

    public String productImgPath;
    public String orderNo;
    public String productTitle;
    public String orderType;
    public String status;
    public String statusLabel;
    public String createTime;
    public String remark;
    public String totalFee;
    public String realFee;
    public String agioFee;
    public String operateMobile;
    public String operateName;
    public String serviceUserName;
    public String operatePhone;
    public String statusLabe;
	public String orderId;
    
}
