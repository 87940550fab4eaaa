/*
 * Wraps the job-fair booth requests. Each method fills the `logic` object inherited from
 * BaseManager with parameters, a URL, BaseData as the base class and the caller's listener, then
 * sends it with doGet or doPost. Configuring and sending are separate calls on that same object,
 * so the chain must finish before the send. getMyBooth is sent by POST; the other four use GET.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;

/**
 * 企业展台预定
 */
public class EnterpriseJobFairManager extends BaseManager {
	
	/**
	 * 企业展台预定:获取招聘会楼层
	 */
	public void getBoothFloor(final Context context,String parentKey, NListener<BaseData> listener) {
		// parentKey is the only parameter. No sesCode is attached, unlike getMyBooth and
		// Accommodation.
		logic.edit(context)
		.addParam("parentKey", parentKey)
		.setUrl("https://www.jobs.example/ws-mobile/generic/dictionary")
		.setBaseClass(BaseData.class).setListener(listener);
		
		logic.doGet();
	}
	
	/**
	 *  企业展台预定：获取招聘会楼层的展台图
	 * */
	public void getBoothFloorDetail(final Context context,String jobFairId,String floorNo, NListener<BaseData> listener) {
		logic.edit(context)
		.addParam("jobFairId", jobFairId)
		.addParam("floorNo", floorNo)
		.setBaseClass(BaseData.class)
		.setListener(listener)
		.setUrl("https://www.jobs.example/ws-mobile/jobfair/boothrels");
		
		logic.doGet();
	}
	
	
	/**
	 * 企业展台预定：获取我预定的展台
	 * */
	public void getMyBooth(final Context context,String sesCode,String pageNo,String pageSize, NListener<BaseData> listener) {
		// resetAll() runs before any addParam, so this chain starts from a reset logic object.
		// getBoothFloor and getBoothFloorDetail have no such step.
		logic.edit(context)
		.resetAll()
		.addParam("sesCode", sesCode)
		.addParam("pageNo", pageNo)
		.addParam("pageSize", pageSize)
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setUrl("https://www.jobs.example/ws-mobile/company/jobfair/reserveboothlist");
		
		logic.doPost();
	}
	/**
	 * 预定展台：展台信息
	 * */
	public void getBoothDetail(final Context context,String cbRelId, NListener<BaseData> listener) {
		// Also begins with resetAll(), and needs only cbRelId to pick the booth.
		logic.edit(context)
		.resetAll()
		.addParam("cbRelId", cbRelId)
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setUrl("https://www.jobs.example/ws-mobile/company/jobfair/booths/detail");
		
		logic.doGet();
	}
	/**
	 * 展台预定
	 * */
	public void Accommodation(final Context context,String sesCode,String fairId,String boothRelIds, NListener<BaseData> listener) {
		// boothRelIds travels as a single String parameter, so any group of booth ids reaches the
		// request in whatever form the caller packed it. The reservation goes out as a GET, after
		// resetAll().
		logic.edit(context)
		.resetAll()
		.addParam("sesCode", sesCode)
		.addParam("fairId", fairId)
		.addParam("boothRelIds", boothRelIds)
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setUrl("https://www.jobs.example/ws-mobile/jobfair/reserve");
		
		logic.doGet();
	}
}
