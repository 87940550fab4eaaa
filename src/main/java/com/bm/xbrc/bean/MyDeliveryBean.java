/*
 * Plain holder for one record that pairs a position with the resume sent to it, with state kept
 * both raw and as a label.
 */
package com.bm.xbrc.bean;

public class MyDeliveryBean {

    public String recordId;
    public String companyInfoId;
    public String companyName;
    public String positionId;
    public String positionName;
    public String workCityLabel;
    public String positionEndTime;
    public String state;
    public String stateLabel;
    public String applyTime;
    public String resumeId;
    public String resumeName;
}
