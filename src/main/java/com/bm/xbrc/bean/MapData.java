package com.bm.xbrc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shared payload for every call; fields a response does not set stay null, and the int fields stay
 * 0.
 */
public class MapData implements Serializable {

	private static final long serialVersionUID = 2L;

	public List<InterviewInvitationBean> resPerInterviewRecordList; // 我的面试列表（求职者）

	public InterviewDetailsBean resPerInterviewRecord; // 面试详细（求职者）

	public List<PositionSearchBean> resPositionList; // 最新职位列表

	public List<HotNewsBean> newsList; // 人才网资讯接口

	public List<RecommendAd> ad; // 首页轮播手机广告接口 内部bean RecommendAd

	public List<JobFairInfoListBean> jobFairInfoList; // 招聘会列表

	public JobFairInfoBean jobFairInfo; // 招聘会详细

	public List<JobFairPartakeListBean> jobFairPartakeList; // 招聘会参展企业列表

	public ResResumeBaseInfoBean resResumeBaseInfo;// 查看 接收人详细信息 加载用户基本信息

	public List<ResWorkExperienceListBean> resWorkExperienceList; // 工作经验列表

	public List<ResEducationExperienceListBean> resEducationExperienceList; // 教育经历列表

	public List<ResJobFairPositionListBean> resJobFairPositionList; // 投递过该职位的招聘会

	public WelcomeImgBean welcomeImg; // 启动图

	public List<MessageBean> resMessageList; // 消息列表

	public ResultMessage resMessage; // 消息详细

	public List<DeliveryInterviewBean> interviewInfoList; // 面试信息列表

	public InterviewDetailsBean interviewInfo; // 面试信息

	public List<EnterpriseResumeListBean> resumeSearchPriceList; // 人才搜索 经历列表

	/**
	 * These three lists share the DirectoryBean type, so code handling one list handles the
	 * others.
	 */
	public List<DirectoryBean> dictionaryList; // 获取字典表

	public List<DirectoryBean> industryList; // 获取行业下拉表

	public List<DirectoryBean> companyDepartmentList; // 获取部门管理表

	public List<MyDeliveryBean> resPerJobRecordList; // 查看求职者的投递意向

	public PersonInfoBean personalContactWay; // 求职者的基本信息

	public List<ProductListBean> productList; // 列表

	public ProductBean product; // 商品

	public List<ProductBean> productPriceList; // 商价

	public PositionDetailsBean resPosition; // 职位详细

	public List<MyCollectPositionBean> resPositionFavoriteList; // 我的收藏职位列表

	public List<BlackListBean> resPerBlackList; // 职位黑名单列表

	public ComerMarkBean resCornerMark; // 角标数量

	public List<LocationBean> positionTypeList; // 大意向岗位分类

	public NewsDetailsBean news; // 资讯详细

	public Order order; // 订单

	public List<Order> orderList; // 订单列表

	public List<ProductServiceBean> productServiceList; // 服务商品

	public LoginInfoBean loginInfo;// 登录账号信息

	public List<CompanyBoothsList> companyBoothsList;// 展位

	public List<BoothRelList> boothRelList;// 展位

	public CompanyBooths companyBooths;// 展位

	public IntegralCheckBean integral;// 积分查询

	public List<PublishPartTimeBean> companyPositionList; // 公司职位查询

	public List<LocationBean> locationList; // 地址查询

	public CompanyInfoBean regCompanyInfo; // 注册的公司信息

	public CompanyDetailsBean companyInfo; // 公司详细信息

	public ResResumeCollectId resResumeCollectId; // 添加收藏用它

	/**
	 * Reads 0 both when absent and when sent as 0; the two cannot be told apart here.
	 */
	public int isPerfect; // 完善度

	public int count; // 未读消息总数

	/**
	 * Four separate string fields in one declaration; each may be null on its own.
	 */
	public String mobile, photoUrl, vcode, licenseUrl;// 手机号码

	public VersionBean mobileVersion; // 版本信息
}
