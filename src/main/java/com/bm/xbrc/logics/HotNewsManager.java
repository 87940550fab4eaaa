/*
 * Fetches news through the shared logic object. One method requests a single item by
 * informationId; the other requests a page of items filtered by typeKey. Both use BaseData as the
 * base class and NewsDetailsBean as the child class, and both send by GET.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.NewsDetailsBean;

/**
 * 热点新闻管理类
 */
public class HotNewsManager extends BaseManager {
	
	/**
	 * 获取新闻详情
	 * */
	public void getHotNewsDetails(final Context context, String informationId, NListener<BaseData> listener) {
		logic.edit(context)
		.addParam("informationId", informationId)
		.setUrl("https://www.jobs.example/ws-mobile/generic/getinformation")
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setChildClass(NewsDetailsBean.class);
		logic.doGet();
	}
	
	/**
	 * 获取新闻列表
	 * */
	public void getHotNewsList(final Context context, String pageNo, String pageSize, String typeKey, NListener<BaseData> listener) {
		// pageNo, pageSize and typeKey are added unconditionally, even when empty.
		logic.edit(context)
		.addParam("pageNo", pageNo).addParam("pageSize", pageSize).addParam("typeKey", typeKey)
		.setUrl("https://www.jobs.example/ws-mobile/generic/informations")
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setChildClass(NewsDetailsBean.class);
		logic.doGet();
	}
	
}
