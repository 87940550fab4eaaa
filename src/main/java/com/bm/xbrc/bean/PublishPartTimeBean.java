/*
 * Plain holder for one published position summary. Raw values such as gender and jobLevel sit
 * beside their text labels, all as public Strings.
 */
package com.bm.xbrc.bean;

public class PublishPartTimeBean {

    public String pubTime;
    public String positionId;
    public String companyId;
    public String positionName;
    public String totalSalary;
    public String workCityLabel;
    public String workExperience;
    public String education;
    public String ageLabel;
    public String state;
    public String jobLevel;
    public String jobLevleLabel;
    public String gender;
    public String genderLabel;
    public String headcount;
}
