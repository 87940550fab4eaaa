/*
 * Requests the points detail for the given sesCode. It sets sesCode, the URL, the listener and
 * BaseData on the shared logic object, then sends a GET.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;

/**
 * 积分管理类
 */
public class IntegralManager extends BaseManager {
	
	
	/** 获取积分详情 */
	public void discoverPoints(final Context context, NListener<BaseData> listener ,String sesCode) {
		logic.edit(context)
		.addParam("sesCode", sesCode)
		.setUrl("https://www.jobs.example/ws-mobile/integral/detail")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		logic.doGet();
	}

}
