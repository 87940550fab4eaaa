/*
 * Builds the job-search requests: location and position-type lists, applying to a position, the
 * filtered position search and the shake lookup. Each method sets endpoint, listener and result
 * classes on the inherited `logic` object and then sends it with `doGet` or `doPost`. The search
 * and shake methods add optional filters through later `logic.edit(c)` calls. Only filters that
 * pass their checks are attached before the send.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.bean.PositionSearchBean;

public class ClientSearchManager extends BaseManager {

    /**
     * 获取城市信息
     *
     * @param c
     * @param listener
     */
    public void getLocationInfo(Context c, NListener<BaseData> listener) {
        // No parameters are sent. `LocationBean` is given as child class for the parsed result.
        logic.edit(c)
                .setUrl("https://www.recruit.example/ws-mobile/generic/locations")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(LocationBean.class);
        logic.doGet();
    }

    /**
     * 获取职位类别信息
     */
    public void getPositionInfo(Context c, NListener<BaseData> listener) {
        logic.edit(c)
                .setUrl("https://www.recruit.example/ws-mobile/generic/positiontypes")
                .setListener(listener)
                .setBaseClass(BaseData.class)
                .setChildClass(LocationBean.class);
        logic.doGet();
    }

    /**
     * 申请职位
     *
     * @param c
     * @param sesCode
     * @param positionId
     * @param listener
     */
    public void getPositionApplication(Context c, String sesCode, String positionId, NListener<BaseData> listener) {
        // Posts `positionId` and `sesCode`. There is no check on either value before sending.
        logic.edit(c)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/delivery")
                .addParam("positionId", positionId)
                .addParam("sesCode", sesCode)
                .setListener(listener)
                .setBaseClass(BaseData.class);
        logic.doPost();
    }

    /**
     * 职位搜索列表
     *
     * @param c
     * @param pageSize
     * @param keywords
     * @param workCityId
     * @param positionTypeId
     * @param rangeType
     * @param longitude
     * @param latitude
     */
    public void getPositionSerarch(Context c, NListener<BaseData> listener,
                                   String pageNo, String pageSize, String keywords, String workCityId, String positionTypeId,
                                   String rangeType, String longitude, String latitude, String orderColumn, String salaryLevel, String orderType) {
        // `pageNo` and `pageSize` are always sent; every other filter below is optional.
        logic.edit(c)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/list")
                .setListener(listener)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize)
                .setBaseClass(BaseData.class)
                .setChildClass(PositionSearchBean.class);
        // Each optional filter is added only when non-null and non-empty, so an empty `keywords`
        // leaves the key out entirely.
        if (keywords != null && keywords.length() > 0)
            logic.edit(c).addParam("keywords", keywords);
        // `workCityId` is also skipped when it equals the literal text "null", so a value produced
        // by turning null into a string is not sent.
        if (workCityId != null && workCityId.length() > 0 && !"null".equals(workCityId)) {
            logic.edit(c).addParam("workCityId", workCityId);
        }
        if (positionTypeId != null && positionTypeId.length() > 0)
            logic.edit(c).addParam("positionTypeId", positionTypeId);
        if (rangeType != null && rangeType.length() > 0)
            logic.edit(c).addParam("rangeType", rangeType);
        if (orderColumn != null && orderColumn.length() > 0)
            logic.edit(c).addParam("orderColumn", orderColumn);
        if (salaryLevel != null && salaryLevel.length() > 0)
            logic.edit(c).addParam("salaryLevel", salaryLevel);
        if (orderType != null && orderType.length() > 0)
            logic.edit(c).addParam("orderType", orderType);
        // Coordinates travel as a pair and both must be non-empty. For example, longitude "121.4"
        // with latitude "" sends neither key.
        if (longitude != null && latitude != null && longitude.length() > 0 && latitude.length() > 0)
            logic.edit(c).addParam("longitude", longitude)
                    .addParam("latitude", latitude);
        // Sent with `doPost`, whereas the other list reads in these managers use `doGet`.
        logic.doPost();
    }

    /**
     * 摇一摇
     *
     * @param sesCode
     * @param c
     * @param listener
     * @param keywords
     * @param longitude
     * @param latitude
     */
    public void getShakeInfo(String sesCode, Context c, NListener<BaseData> listener,
                             String keywords, String longitude, String latitude) {
        // `sesCode` is always sent; `keywords` and coordinates depend on the checks below.
        logic.edit(c)
                .setUrl("https://www.recruit.example/ws-mobile/person/position/shake")
                .setListener(listener)
                .addParam("sesCode", sesCode)
                .setBaseClass(BaseData.class);
        // Only null is checked here, not emptiness as in `getPositionSerarch`, so `keywords` "" is
        // still sent as an empty value.
        if (keywords != null)
            logic.edit(c).addParam("keywords", keywords);
        // Both coordinates must be non-null to send the pair. Empty strings pass this check, so ""
        // and "" would still be added.
        if (longitude != null && latitude != null)
            logic.edit(c).addParam("longitude", longitude)
                    .addParam("latitude", latitude);
        logic.doGet();
    }
}
