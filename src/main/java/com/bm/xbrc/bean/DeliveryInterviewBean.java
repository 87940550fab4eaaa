package com.bm.xbrc.bean;

/**
 * One interview row with the candidate's contact details attached.
 */
public class DeliveryInterviewBean {

	public String personTruename; // 履历提供人真实名字

	public String mobile; // 履历提供人手机

	public String email; // 履历提供人邮箱

	public String positionName; // 职位名称

	public String interviewContent; // 面试标题

	public String interviewTime; // 面试时间

	public String interviewId; // 面试ID

}
