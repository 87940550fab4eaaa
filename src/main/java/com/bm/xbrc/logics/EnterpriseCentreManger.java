/*
 * Wraps the employer-side requests: saved resumes, licence image, sent interview invitations and
 * their details, and reading and saving the company profile. It also covers inviting and
 * collecting candidates, posting, listing and deleting positions, entrust requests, department
 * lists and dictionary lookups. Every method follows one pattern on the `logic` object inherited
 * from `BaseManager`: `edit(c)`, chain parameters, endpoint, listener and `BaseData` as base
 * class, then `doGet` or `doPost`. The two form-style methods, `changeCompanyInfo` and
 * `releaseJob`, always send a core set of fields. They add the rest through further
 * `logic.edit(c)` calls only when a value is non-null and non-empty. `getMyResumeFavourate` is the
 * only method here that sets a child bean class.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;

/**
 * Has no fields of its own. Each request's setup and send happen inside one method call on the
 * shared `logic` object.
 */
public class EnterpriseCentreManger extends BaseManager {

    /**
     * 我的简历收藏
     *
     * @param sesCode
     * @param c
     * @param listener
     */
    public void getMyResumeFavourate(Context c, String sesCode, String pageNo, String pageSize, NListener<BaseData> listener) {
        // Paged list of collected resumes, parsed with `EnterpriseResumeListBean` as child class;
        // all three parameters are sent as given.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/company/resume/favorite")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(EnterpriseResumeListBean.class);
        logic.doGet();
    }

    /**
     * 获取企业执照信息
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void getLicenseImage(Context c, String sesCode, NListener<BaseData> listener) {
        // Only `sesCode` is sent, and the result comes back as plain `BaseData` with no child
        // class.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/scanlicense")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 招聘信息-我的邀请
     *
     * @param sesCode
     * @param c
     * @param listener
     */
    public void getDeliveriedInterview(Context c, String sesCode, String pageNo, String pageSize, NListener<BaseData> listener) {
        // Paged list for this session with no sort options; the three parameters are always added,
        // even when null.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/company/resume/interview")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }


    /**
     * 到达面试邀请详情
     *
     * @param c
     * @param sesCode
     * @param interviewId
     * @param listener
     */
    public void getInterviewDetails(Context c, String sesCode, String interviewId, NListener<BaseData> listener) {
        // `interviewId` selects the invitation, and `sesCode` is sent with it.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("interviewId", interviewId)
                .setUrl("https://www.recruit.example/ws-mobile/company/resume/interview/info")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 完善 企业信息
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void completeCompanyInfo(Context c, String sesCode, NListener<BaseData> listener) {
        // Only `sesCode` is sent, as a GET, and the result arrives as `BaseData`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .setUrl("https://www.recruit.example/ws-mobile/user/get/company/info")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }


    /**
     * 邀请人才
     *
     * @param c
     * @param listener
     * @param sesCode
     */
    public void invitedPerson(Context c, String sesCode, String resumeId,
                              String positionId, String interviewTime, String address, String content,
                              NListener<BaseData> listener) {
        // All six values are added unconditionally, unlike the optional fields of `releaseJob`.
        // `interviewTime` and `address` go out in whatever text form the caller built.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("resumeId", resumeId)
                .addParam("positionId", positionId)
                .addParam("interviewTime", interviewTime)
                .addParam("address", address)
                .addParam("content", content)
                .setUrl("https://www.recruit.example/ws-mobile/company/resume/invited")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 招聘信息--已发布职位
     *
     * @param c
     * @param sesCode
     * @param pageSize
     * @param pageNo
     * @param listener
     */
    public void getPublishedJob(Context c, String sesCode,
                                String pageNo, String pageSize,
                                NListener<BaseData> listener) {
        // Paged list for the session. `getPublishedJobInvalidate` sends the same three parameters
        // to a different endpoint.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/list")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 招聘信息----查询失效职位
     *
     * @param sesCode
     * @param c
     * @param listener
     */
    public void getPublishedJobInvalidate(Context c, String sesCode, String pageNo, String pageSize, NListener<BaseData> listener) {
        // Same parameters as `getPublishedJob`; only the endpoint differs.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/select")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 收藏简历
     *
     * @param sesCode
     * @param c
     * @param resumeId
     * @param listener
     */
    public void collectResume(Context c, String sesCode, String resumeId, NListener<BaseData> listener) {
        // Posts `resumeId` with `sesCode`. No child class is set, so the outcome is read from
        // `BaseData` alone.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("resumeId", resumeId)
                .setUrl("https://www.recruit.example/ws-mobile/company/resume/collect")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 申请委托
     *
     * @param sesCode
     * @param c
     * @param contactPhone
     * @param entrustText
     * @param contactName
     * @param listener
     */
    public void entrustCompany(Context c, String sesCode, String contactName, String contactPhone,
                               String entrustText, NListener<BaseData> listener) {
        // All four values are sent unconditionally, whatever their content.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("contactPhone", contactPhone)
                .addParam("entrustText", entrustText)
                .addParam("contactName", contactName)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/entrust")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 修改企业信息
     *
     * @param c
     * @param sesCode
     * @param address
     * @param email
     * @param introduction
     * @param contactPersonName
     * @param emplyeeNumber
     * @param nature
     * @param city
     * @param bigIndustry
     * @param province
     * @param listener
     */
    public void changeCompanyInfo(Context c, String sesCode, String nature,
                                  String introduction, String province, String city, String contactPersonName,
                                  String bigIndustry, String emplyeeNumber, String email, String address,
                                  String contactPersonMobile, String contactPersonPhone, String fax,
                                  String hompage, String zip,
                                  NListener<BaseData> listener) {
        // These ten fields are always sent, even when null or empty. The key `emplyeeNumber` keeps
        // that spelling, matching the argument.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("bigIndustry", bigIndustry)
                .addParam("emplyeeNumber", emplyeeNumber)
                .addParam("city", city)
                .addParam("province", province)
                .addParam("introduction", introduction)
                .addParam("contactPersonName", contactPersonName)
                .addParam("email", email)
                .addParam("address", address)
                .addParam("nature", nature)
                .setUrl("https://www.recruit.example/ws-mobile/user/save/company/info")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        // The five contact and web fields are optional, and each is added only when non-null and
        // non-empty. For example, an empty `fax` with `zip` "200000" sends `zip` but no `fax` key
        // at all.
        if (contactPersonMobile != null && contactPersonMobile.length() > 0)
            logic.edit(c).addParam("contactPersonMobile", contactPersonMobile);
        if (contactPersonPhone != null && contactPersonPhone.length() > 0)
            logic.edit(c).addParam("contactPersonPhone", contactPersonPhone);
        if (fax != null && fax.length() > 0)
            logic.edit(c).addParam("fax", fax);
        // The key is `hompage`, spelled as the argument is.
        if (hompage != null && hompage.length() > 0)
            logic.edit(c).addParam("hompage", hompage);
        if (zip != null && zip.length() > 0)
            logic.edit(c).addParam("zip", zip);
        // Posted only after every optional field has been checked and, where present, added.
        logic.doPost();
    }

    /**
     * 删除岗位
     *
     * @param c
     * @param sesCode
     * @param positionId
     * @param listener
     */
    public void deletePosition(Context c, String sesCode, String positionId, NListener<BaseData> listener) {
        // Posts `positionId` with `sesCode`; neither value is checked before sending.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("positionId", positionId)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/delete")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 审核联系人
     *
     * @param sesCode
     * @param c
     * @param resumeId
     * @param listener
     */
    public void checkContact(Context c, String sesCode, String resumeId, NListener<BaseData> listener) {
        // Sent as a POST with `resumeId` and `sesCode`, both added unconditionally.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("resumeId", resumeId)
                .setUrl("https://www.recruit.example/ws-mobile/company/resume/contact")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 发布职位
     *
     * @param c
     * @param sesCode
     * @param companyDepartmentId 部门表    选填
     * @param positionName        名称
     * @param positionBigCategory 大类 (必填)
     * @param positionSmallCategory 小类
     * @param headcount           招聘人数
     * @param jobNature           职位性质(全职)
     * @param workProvince        工作地址 (省)
     * @param workCity            工作地址 (市)
     * @param sex                 性别    选填
     * @param minAge              至少年龄    选填
     * @param maxAge              最多年龄    选填
     * @param workExperience      工作经验    选填
     * @param minEducation        最低学历    选填
     * @param otherWeal           其他福利    选填
     * @param desc                岗位描述
     * @param duty                岗位职责    选填
     * @param jobLevel            职位等级
     * @param marriage            婚姻状况    选填
     * @param language            外语表    选填
     * @param endTime             截至时间
     * @param listener
     */
    public void releaseJob(Context c, String sesCode,
                           String companyDepartmentId,
                           String positionName,
                           String positionBigCategory,
                           String positionSmallCategory,
                           String headcount,
                           String jobNature,
                           String totalSalary,
                           String workProvince,
                           String workCity,
                           String sex,
                           String minAge,
                           String maxAge,
                           String workExperience,
                           String minEducation,
                           String otherWeal,
                           String desc,
                           String duty,
                           String jobLevel,
                           String marriage,
                           String language,
                           String endTime,
                           String positionId,
                           NListener<BaseData> listener) {
        // Twelve values are always sent, whether or not they are null or empty. They are
        // `sesCode`, `endTime`, `positionName`, both categories, `headcount`, `jobNature`,
        // `totalSalary`, `workProvince`, `workCity`, `desc` and `jobLevel`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("endTime", endTime)
                .addParam("positionName", positionName)
                .addParam("positionBigCategory", positionBigCategory)
                .addParam("positionSmallCategory", positionSmallCategory)
                .addParam("headcount", headcount)
                .addParam("jobNature", jobNature)
                .addParam("totalSalary", totalSalary)
                .addParam("workProvince", workProvince)
                .addParam("workCity", workCity)
                .addParam("desc", desc)
                .addParam("jobLevel", jobLevel)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/input")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        // The remaining eleven values are optional, each added through another `logic.edit(c)`
        // only when non-null and of non-zero length. With `sex` "" and `minAge` "18", `minAge` is
        // sent and `sex` is left out.
        if (companyDepartmentId != null && companyDepartmentId.length() != 0)
            logic.edit(c).addParam("companyDepartmentId", companyDepartmentId);
        if (sex != null && sex.length() != 0)
            logic.edit(c).addParam("sex", sex);
        if (minAge != null && minAge.length() != 0)
            logic.edit(c).addParam("minAge", minAge);
        if (maxAge != null && maxAge.length() != 0)
            logic.edit(c).addParam("maxAge", maxAge);
        if (workExperience != null && workExperience.length() != 0)
            logic.edit(c).addParam("workExperience", workExperience);
        if (minEducation != null && minEducation.length() != 0)
            logic.edit(c).addParam("minEducation", minEducation);
        if (otherWeal != null && otherWeal.length() != 0)
            logic.edit(c).addParam("otherWeal", otherWeal);
        if (duty != null && duty.length() != 0)
            logic.edit(c).addParam("duty", duty);
        if (marriage != null && marriage.length() != 0)
            logic.edit(c).addParam("marriage", marriage);
        if (language != null && language.length() != 0)
            logic.edit(c).addParam("language", language);
        // `positionId` follows the same rule as the other optional fields: when null or empty, the
        // request carries no `positionId` key at all.
        if (positionId != null && positionId.length() != 0)
            logic.edit(c).addParam("positionId", positionId);
        // Posted only after all eleven optional checks have run.
        logic.doPost();
    }

    /**
     * 企业后台---获得部门列表
     *
     * @param sesCode
     * @param c
     * @param listener
     */
    public void getDpmentList(Context c, String sesCode, NListener<BaseData> listener) {
        // Department list for the session, fetched with only `sesCode`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .setUrl("https://www.recruit.example/ws-mobile/company/position/dpment")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 企业后台---获取字典
     *
     * @param parentKey
     * @param c
     * @param listener
     */
    public void getDirectory(Context c, String parentKey, NListener<BaseData> listener) {
        // No session code is sent: `parentKey` alone selects the dictionary entries and is passed
        // through unchanged.
        logic.edit(c)
                .addParam("parentKey", parentKey)
                .setUrl("https://www.recruit.example/ws-mobile/generic/dictionary")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 企业信息是否完善
     * @param c
     * @param sesCode
     * @param listener
     */
    public void checkInfo(Context c, String sesCode, NListener<BaseData> listener) {
        // Only `sesCode` is sent, and the answer arrives in `BaseData` through the listener.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .setUrl("https://www.recruit.example/ws-mobile/user/isperfect")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }
}
