package com.bm.xbrc.bean;

/**
 * Superset of InterviewInvitationBean, adding jobIntention, the coordinates and the candidate's
 * personal and contact details.
 */
public class InterviewDetailsBean {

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

	public String jobIntention; // 求职意向

	public String interviewAddress; // 面试地址

	public String interviewTime; // 面试时间

	public String content; // 面试内容

	/**
	 * state is the code; stateLabel is the text to show for it.
	 */
	public String state; // 面试邀请状态（0未确认1接受面试2拒绝面试）

	public String stateLabel;

	public String latitude; // 公司面试地点纬度

	public String longitude; // 公司面试地点经度

	public String age; // 年龄

	public String email; // 邮箱

	public String personName; // 姓名

	public String sex; // 性别

	public String personMobile; // 手机

	public String resumeId; // 简历编号

	public String contactPersonName; // 联系人姓名

	public String contactPersonMobile; // 联系人手机

	public String sendTime; // 邀请时间

}
