/*
 * Serializable holder for one education entry on a resume, with the level kept both raw and as a
 * label.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * 简历的教育经历的bean
 */
public class ResEducationExperienceListBean  implements Serializable{


	/**
	 * Changing it breaks reading stored instances.
	 */
	private static final long serialVersionUID = -11045845653281035L;
	public String startTime;
	public String endTime;
	public String schoolName;
	public String educationLevel;
	public String educationId;
	public String certificateNumber;
	public String major;
	public String educationLevelLabel;
    
}
