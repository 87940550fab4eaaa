/*
 * Wraps the job seeker's account requests: delivery records, blacklist, saved positions, position
 * and company details, interview notices, messages and reports. Each request is a separate remote
 * call. Every method uses the `logic` object inherited from `BaseManager` in the same order.
 * `logic.edit(c)` starts the setup, then parameters, endpoint, listener and result classes are
 * chained on, and `doGet` or `doPost` is called last to send it. Results reach the caller only
 * through the `NListener` typed on `BaseData`, and some methods also pass a bean as child class.
 * Adds, deletes, collects and reports use `doPost`, while the other calls, including
 * `getMessageRead` and `lookInterview`, use `doGet`.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.CompanyDetailsBean;
import com.bm.xbrc.bean.InterviewInvitationBean;
import com.bm.xbrc.bean.MyCollectPositionBean;
import com.bm.xbrc.bean.PositionDetailsBean;

/**
 * Holds no state of its own. Every request goes through the inherited `logic` field, so each
 * method finishes its whole setup before its single send call.
 */
public class ClientCentreManager extends BaseManager {

    /**
     * 简历投递
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void getMyDelivery(Context c, String sesCode, String pageNo, String pageSize, String orderColumn, String orderType, NListener<BaseData> listener) {
        // The paging values are added on the first chain exactly as given. There is no null or
        // range check on `pageNo` or `pageSize`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/person/job/record")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        // The sort options are optional. Each one is added through a further `logic.edit(c)` only
        // when it is non-null and non-empty, and always before `doGet` runs. For example, an empty
        // `orderColumn` with a non-empty `orderType` sends `orderType` alone. If both are null,
        // only `sesCode`, `pageNo` and `pageSize` are sent.
        if (orderColumn != null && orderColumn.length() > 0)
            logic.edit(c).addParam("orderColumn", orderColumn);
        if (orderType != null && orderType.length() > 0)
            logic.edit(c).addParam("orderType", orderType);
        logic.doGet();

    }

    /**
     * 获取黑名单名单
     *
     * @param c
     * @param sesCode
     */
    public void getBlackList(Context c, String sesCode, NListener<BaseData> listener) {
        // Only `sesCode` is sent, with no paging or sort parameters.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .setUrl("https://www.recruit.example/ws-mobile/person/blacklist/record")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 添加黑名单
     *
     * @param c
     */
    public void addBlackList(Context c, String sesCode, String keyWord, NListener<BaseData> listener) {
        // The `keyWord` argument goes out under the key `word`, along with the session code.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("word", keyWord)
                .setUrl("https://www.recruit.example/ws-mobile/person/blacklist/add")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 删除投递
     */
    public void deleteDilivery(Context c, String recordId, NListener<BaseData> listener) {
        // The record is picked by `recordId` alone; unlike most calls here, no `sesCode` is added.
        logic.edit(c)
                .addParam("recordId", recordId)
                .setUrl("https://www.recruit.example/ws-mobile/person/job/delete")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 删除黑名单
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void deleteBlackList(Context c, String sesCode, String blackID, NListener<BaseData> listener) {
        // The `blackID` argument is sent under the key `blackId`, paired with `sesCode`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("blackId", blackID)
                .setUrl("https://www.recruit.example/ws-mobile/person/blacklist/delete")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 职位收藏列表
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void getMyCollectList(Context c, String sesCode, String pageNo, String pageSize, NListener<BaseData> listener) {
        // Sends the same three paging parameters as `getMyDelivery` but has no sort options.
        // `MyCollectPositionBean` is given as child class alongside `BaseData`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/person/collect/list")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(MyCollectPositionBean.class);
        logic.doGet();
    }

    /**
     * 职位详情
     *
     * @param c
     * @param listener
     */
    public void getPositionDetails(Context c, String positionId, NListener<BaseData> listener) {
        // No session code is sent: `positionId` alone selects the record, with
        // `PositionDetailsBean` set as child class.
        logic.edit(c)
                .addParam("positionId", positionId)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/detail")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(PositionDetailsBean.class);
        logic.doGet();
    }

    /**
     * 获取列表,获取item
     *
     * @param c
     * @param sesCode
     * @param MarkType
     * @param listener
     */
    public void getGetMainMark(Context c, String sesCode, String MarkType, NListener<BaseData> listener) {
        // The key `MarkType` keeps its capital M as written, and the value is passed through
        // unchanged.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("MarkType", MarkType)
                .setUrl("https://www.recruit.example/ws-mobile/generic/getmark")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 获取公司详情
     *
     * @param c
     * @param companyId
     * @param listener
     */
    public void getCompanyDetails(Context c, String companyId, NListener<BaseData> listener) {
        // Looked up by `companyId` only, with `CompanyDetailsBean` as child class.
        logic.edit(c)
                .addParam("companyId", companyId)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/comdetail")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(CompanyDetailsBean.class);
        logic.doGet();
    }

    /**
     * 获取面试通知列表
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void getInterviewList(Context c, String sesCode, String pageNo, String pageSize, NListener<BaseData> listener) {
        // Paged like the delivery list, but with `InterviewInvitationBean` as child class and no
        // sort options.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/person/interview/record")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(InterviewInvitationBean.class);
        logic.doGet();
    }

    /**
     * 查看面试邀请
     *
     * @param c
     * @param interviewRecordId
     * @param listener
     */
    public void lookInterview(Context c, String interviewRecordId, NListener<BaseData> listener) {
        // Only `interviewRecordId` is passed, and it is sent with `doGet`.
        logic.edit(c)
                .addParam("interviewRecordId", interviewRecordId)
                .setUrl("https://www.recruit.example/ws-mobile/person/interview/read")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 获取消息列表
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void getMessageList(Context c, String sesCode, String pageNo, String pageSize, NListener<BaseData> listener) {
        // Paged message list. Unlike the interview list, no child class is set, so only `BaseData`
        // is named for the result.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setUrl("https://www.recruit.example/ws-mobile/message/record")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }

    /**
     * 消息已读
     *
     * @param c
     * @param messageId
     * @param listener
     */
    public void getMessageRead(Context c, String messageId, NListener<BaseData> listener) {
        // Takes only `messageId`, with no `sesCode`, and is sent as a GET.
        logic.edit(c)
                .addParam("messageId", messageId)
                .setUrl("https://www.recruit.example/ws-mobile/message/read")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }


    /**
     * 添加收藏
     *
     * @param c
     * @param sesCode
     * @param positionId
     * @param listener
     */
    public void getPositionCollect(Context c, String sesCode, String positionId, NListener<BaseData> listener) {
        // Posts `sesCode` and `positionId`. Note that `cancelCollect` takes a `favoriteId` rather
        // than a `positionId`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("positionId", positionId)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/collect")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 取消收藏
     */
    public void cancelCollect(Context c, String sesCode, String favoriteId, NListener<BaseData> listener) {
        // Removal is keyed by `favoriteId` together with `sesCode`.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("favoriteId", favoriteId)
                .setUrl("https://www.recruit.example/ws-mobile/person/collect/delete")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 删除消息
     *
     * @param c
     * @param messageId
     * @param listener
     */
    public void deleteMessage(Context c, String messageId, NListener<BaseData> listener) {
        // Identified by `messageId` alone and sent with `doPost`.
        logic.edit(c)
                .addParam("messageId", messageId)
                .setUrl("https://www.recruit.example/ws-mobile/message/delete")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 职位举报
     */
    public void getPositionReport(Context c, String sesCode, String positionId, String reportText, NListener<BaseData> listener) {
        // The report text is added as given, with no empty or length check in this method.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .addParam("reportText", reportText)
                .addParam("positionId", positionId)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/report")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 删除面试
     *
     * @param c
     * @param interviewRecordId
     * @param listener
     */

    public void deleteInterview(Context c, String interviewRecordId, NListener<BaseData> listener) {
        // Posts by `interviewRecordId` alone, the same key that `lookInterview` sends.
        logic.edit(c)
                .addParam("interviewRecordId", interviewRecordId)
                .setUrl("https://www.recruit.example/ws-mobile/person/interview/delete")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 未读消息数
     *
     * @param c
     * @param sesCode
     * @param listener
     */
    public void getMessageCount(Context c, String sesCode, NListener<BaseData> listener) {
        // Only `sesCode` is sent. The count arrives in `BaseData` through the listener.
        logic.edit(c)
                .addParam("sesCode", sesCode)
                .setUrl("https://www.recruit.example/ws-mobile/message/newmsgcount")
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doGet();
    }
}
