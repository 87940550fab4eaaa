package com.bm.xbrc.bean;

public class InterviewInvitationBean {

	public String interviewRecordId; // 面试记录的主键ID

	public String interviewTitle; // 面试标题

	public String contactUserName; // 邀请用户名

	public String telephone; // 企业联系电话（邀请人）

	public String companyInfoId; // 公司信息编号

	public String companyLogoURL; // 公司LOGO

	public String companyName; // 公司名称

	public String companyTelephone; // 公司联系电话

	public String positionId; // 职位ID

	public String positionName; // 职位名称

	public String interviewAddress; // 面试地址

	public String interviewTime; // 面试时间

	public String content; // 面试内容

	/**
	 * Held as a string, so compare with "0", "1" or "2", not with int values.
	 */
	public String state; // 面试邀请状态（0未确认1接受面试2拒绝面试）

	public String stateLabel;

	public String sendTime; // 邀请时间

	public String isRead; // "1" once the invitation has been opened

}
