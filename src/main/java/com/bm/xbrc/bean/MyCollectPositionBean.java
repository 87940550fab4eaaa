/*
 * Plain holder for one collected position: ids, raw values and their paired display labels, all
 * public fields with no behaviour.
 */
package com.bm.xbrc.bean;

public class MyCollectPositionBean {

    public String favoriteId;
    public String positionId;
    public String companyId;
    public String positionName;
    public String totalSalary;
    public String workCity;
    public String isApply;
    /**
     * isFaceTalk is an int while its paired isFaceTalkLabel is a String, so nothing here derives
     * the label from the number.
     */
    public int isFaceTalk;
    public String companyName;
    public String companyAddress;
    public String companyLogoURL;
    public String collectTime;
    public String workCityLabel;
    public String isFaceTalkLabel;
    public String minEducation;
    /**
     * jobNature is also an int, paired with the String jobNatureLabel.
     */
    public int jobNature;
    public String workExperience;
    public String totalSalaryLabel;
    public String headcountLabel;
    public String minEducationLabel;
    public String workExperienceLabel;
    public String positionState;
    public String positionStateLabel;
    public String maxEducationLabel;
    public String jobNatureLabel;
    public String longitude;	//职位经度
    public String latitude;	//职位纬度
}
