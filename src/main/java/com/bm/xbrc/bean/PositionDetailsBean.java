/*
 * Carries one position's details and can list which required ones are absent. Almost every field
 * is a public String; salary is an int and highlights is an array. check reads twelve of the
 * fields through Tools.isNull and returns a label for each one flagged, so an empty set means all
 * twelve passed.
 */
package com.bm.xbrc.bean;

import com.bm.corelibs.utils.Tools;

import java.util.HashSet;
import java.util.Set;

/**
 * 职位详情的bean
 */
public class PositionDetailsBean {

    public String positionId;	// 职位ID
    public String positionName;   // 职位名称
    public String workCity;	//工作城市
    public String workCityId;	//工作城市id
    public String workType;	//工作类型
    public String workTypeLabel;	//工作类型的文本
    public String jobLevel;	// 岗位级别
    public String totalSalary;	//薪资范围
    public String headCount;	//招聘人数
    public String pubTime;	//发布时间
    public String refreshTime;	//刷新时间
    public String deadline;	//有效时间
    public String endTime;
    public String locationName;	//地点
    public String positionSmallCategory;	//二级岗位类别ID
    public String departName;	//部门名称
    public String desc;	//职位描述
    public String duty;	//职责描述
    /**
     * Left null until assigned; check never reads it.
     */
    public String highlights[];	//亮点描述
    public String companyId;	//公司ID
    public String deliverCount;	//投递人数
    public String latitude;	//职位纬度
    public String longitude;	//职位经度
    public String gender;	//性别ID
    public String genderLabel;	//性别文本
    public String minAge;	//最小年龄
    public String maxAge;	//最大年龄
    public String age;	//年龄
    public String language;	//外语
    public String minEducation;	 //最小学历
    public String educationLevel;	//学历
    public String educationLevelLabel;	//学历文本
    public String marriage;	//婚姻状况
    public String companyName;	//公司名称
    public String companyLogo;	//公司头像
    public String workExperience;
    public String workExprienceLabel;
    public String positionTypeId;
    public String positionTypeName;
    public String departId;
    public String workProvince;
    public String workYear;
    public String workYearLabel;
    public String positionTypeSmallId;
    public String positionTypeSmallName;
    public String positionTypeBigId;
    public String positionTypeBigName;
    public String sesCode;
    public String positionBigCategory;	//一级岗位类别ID
    public String otherWeal;	//其他待遇
    public String sex;	//性别ID
    /**
     * An int that defaults to 0; check validates totalSalary, not this.
     */
    public int salary;
    public String viewCount;	//浏览数量
    
    /**
     * Builds a new HashSet on every call, so callers may change it freely, and it does not keep
     * the order in which the fields are tested. Each label is distinct, so one flagged field gives
     * one entry. For example, with only positionName and jobLevel flagged, the set holds exactly
     * the two labels for those fields.
     */
    public Set<String> check(){
        Set<String> nullStrs = new HashSet<>();
        if (Tools.isNull(this.sesCode)) {
            // A missing sesCode adds a login-error label rather than a field name.
            nullStrs.add("登录出错");
        }
        if (Tools.isNull(this.departId)) {
            nullStrs.add("部门");
        }
        if (Tools.isNull(this.positionName)) {
            nullStrs.add("职位名称");
        }
        if (Tools.isNull(this.positionBigCategory)) {
            nullStrs.add("职位大类");
        }
        if (Tools.isNull(this.positionSmallCategory)) {
            nullStrs.add("职位小类");
        }
        if (Tools.isNull(this.headCount)) {
            nullStrs.add("招聘人数");
        }
        if (Tools.isNull(this.workType)) {
            nullStrs.add("工作性质");
        }
        if (Tools.isNull(this.totalSalary)) {
            nullStrs.add("月薪");
        }
        // workCityId maps to the province label, so with both workCityId and workCity flagged the
        // set gets two separate entries.
        if (Tools.isNull(this.workCityId)) {
            nullStrs.add("工作省份");
        }
        if (Tools.isNull(this.workCity)) {
            nullStrs.add("工作城市");
        }
        if (Tools.isNull(this.desc)) {
            nullStrs.add("职位描述");
        }
        if (Tools.isNull(this.jobLevel)) {
            nullStrs.add("岗位级别");
        }
        return nullStrs;
    }
}
