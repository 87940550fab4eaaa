/*
 * Serializable holder for one work-experience entry on a resume: dates, company, position and its
 * parent name, description and salary. Service and work type each come as a raw-plus-label pair,
 * while industryLabel has no raw counterpart here. All fields are public Strings with no checks.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * 简历的工作经历的bean
 */
public class ResWorkExperienceListBean  implements Serializable{



	/**
	 * Changing it makes previously serialized entries unreadable.
	 */
	private static final long serialVersionUID = -7078532882634463189L;
	
	/**
	 * workId
	 */
	public String workId;
	
	/**
	 * startTime
	 */
	public String startTime;
	
	/**
	 * endTime
	 */
	public String endTime;
	
	/**
	 * companyName
	 */
    public String companyName;
    
    /**
     * positionName
     */
    public String positionName;
    
    /**
     * description
     */
    public String description;
    
    /**
     * parentPositionName
     */
    public String parentPositionName;
    
    /**
     * workType
     */
    public String workType;
    
    /**
     * job
     */
    public String job;
    
    /**
     * salary
     */
    public String salary;
    
    /**
     * comService
     */
    public String comService;
    
    /**
     * comServiceLabel
     */
    public String comServiceLabel;
    
    /**
     * workTypeLabel
     */
    public String workTypeLabel;
    
    /**
     * industryLabel
     */
    public String industryLabel;
    
    
}
