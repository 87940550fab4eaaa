package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * 职位搜索的bean
 */
public class PositionSearchBean implements Serializable{

	/**
	 * Changing this id makes earlier serialized search results unreadable.
	 */
	private static final long serialVersionUID = 222222221L;
	
	
	
	/**
	 * The only constructor: there is no no-argument constructor, so every instance is built with
	 * coordinates, which may still be null.
	 */
	public PositionSearchBean(String latitude, String longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String positionId;	// 职位ID
	public String positionName;   // 职位名称
	public String companyId;	//公司ID
	public String companyName;	//公司名称
	public String companyLogo;	//公司logo
	public String headCount;	//招聘人数
	public String educationLevel;	//学历ID
	public String educationLevelLabel;	//学历名称
	public String workType;	//工作性质ID
	public String workTypeLabel;	//工作性质名称
	public String workExperience;	//工作经验ID
	public String workExperirnceLabel;	//工作经验名称
	public String salary;	//薪资
	public String pubTime;	//发布时间
	public String refreshTime;	//刷新时间
	public String locationName;	//地点
	/**
	 * Stays null unless assigned after construction.
	 */
	public String highlights[];	//亮点描述
	public String positionTypeId;
	public String positionTypeName;
	public String latitude;//职位纬度
	public String longitude;//职位经度
	public String age;//最小年龄
	public String gender;
}
