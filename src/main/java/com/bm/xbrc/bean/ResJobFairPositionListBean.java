/*
 * Serializable holder for one job-fair position: company and position ids, needed headcount,
 * requirements and their labels, all as public Strings.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * 招聘会职位的bean
 */
public class ResJobFairPositionListBean  implements Serializable{



	private static final long serialVersionUID = 1898740897788705243L;
	
	/**
	 * companyId
	 */
	public String companyId;
	
	/**
	 * companyName
	 */
	public String companyName;
	
	/**
	 * positionId
	 */
	public String positionId;
	
	/**
	 * positionName
	 */
	public String positionName;
	
	/**
	 * positinTypeLabel
	 */
	public String positinTypeLabel;
	
	/**
	 * needNum
	 */
	public String needNum;
	
	/**
	 * gender
	 */
    public String gender;
    
    /**
     * genderLabel
     */
    public String genderLabel;
    
    /**
     * educationLavel
     */
    public String educationLavel;
    /**
     * Pairs with the raw value held in educationLavel above.
     */
    public String educationLevelLabel;
    /**
     * workyears uses a lower-case y while workYearsLabel does not; Java names are case-sensitive,
     * so each spelling must be kept as it stands.
     */
    public String workyears;
    public String workYearsLabel;
    public String salary;
    public String positionDesc;
    public String publishTime;
}
