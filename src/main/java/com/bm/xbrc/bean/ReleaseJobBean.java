/*
 * Collects the inputs for releasing a job and reports which required ones are missing. check tests
 * twelve fields with Tools.isNull and returns the label of each one flagged, so an empty result
 * means all twelve passed.
 */
package com.bm.xbrc.bean;

import com.bm.corelibs.utils.Tools;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ReleaseJobBean implements Serializable{

	/**
	 * Changing this UID breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = 12244211L;

	public String sesCode;//用户身份标识
    public String companyDepartmentId;//部门
    public String positionName;//职位名称
    public String positionBigCategory;//职位大类
    public String positionSmallCategory;//职位小类
    public String headcount;//招聘人数
    public String jobNature;//工作性质
    public String totalSalary;//月薪
    public String workProvince;//工作省份
    public String workCity;//工作城市
    public String minEducation;//最低学历
    public String workExperience;//工作经验
    public String language;//外语
    public String sex;//性别
    public String minAge;//最小年龄
    public String maxAge;//最大年龄
    public String marriage;//婚姻状况
    public String desc;//职位详情
    public String duty;//岗位职责
    public String jobLevel;//岗位级别
    public String otherWeal;//其他待遇
    /**
     * Builds a new HashSet on each call, so the labels carry no order and callers may change the
     * set freely. Fields outside the twelve, such as minEducation, language or otherWeal, never
     * add entries, whatever they hold.
     */
    public Set<String> check(){
        Set<String> nullStrs = new HashSet<>();
        // A missing sesCode adds a login-error label rather than a field name.
        if (Tools.isNull(this.sesCode)) {
            nullStrs.add("登录出错");
        }
        if (Tools.isNull(this.companyDepartmentId)) {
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
        if (Tools.isNull(this.headcount)) {
            nullStrs.add("招聘人数");
        }
        if (Tools.isNull(this.jobNature)) {
            nullStrs.add("工作性质");
        }
        if (Tools.isNull(this.totalSalary)) {
            nullStrs.add("月薪");
        }
        // workProvince and workCity are checked separately, so a missing province with a city set
        // yields only the province label.
        if (Tools.isNull(this.workProvince)) {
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
