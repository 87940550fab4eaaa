/*
 * Lists and deletes the resumes held for an enterprise account. Two paged GET requests on
 * different URLs share the same parameters and the child class EnterpriseResumeListBean. A POST
 * removes resumes by resumeDbIds. All three methods take sesCode from the caller.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;

/**
 * 企业用户简历管理的管理类
 */
public class ResumeStoreManger extends BaseManager {
	
	/**
	 * Unlike EnterpriseSearchResumeManger, sesCode here comes from the caller rather than from
	 * SharedPreferencesHelper.
	 */
	public void getMyStoreResume(final Context context,String sesCode,String pageNo,String pageSize, NListener<BaseData> listener) {
		logic.edit(context)
		.addParam("sesCode", sesCode)
		.addParam("pageNo", pageNo).addParam("pageSize", pageSize)
		.setUrl("https://www.jobs.example/ws-mobile/company/resume/deliver")
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setChildClass(EnterpriseResumeListBean.class);
		
			logic.doGet();
	}
	
	//获取下载简历
	public void getDownloadResume(final Context context,String sesCode,String pageNo,String pageSize, NListener<BaseData> listener) {
		logic.edit(context)
		.addParam("sesCode", sesCode)
		.addParam("pageNo", pageNo).addParam("pageSize", pageSize)
		.setUrl("https://www.jobs.example/ws-mobile/company/resume/download")
		.setListener(listener)
		.setBaseClass(BaseData.class)
		.setChildClass(EnterpriseResumeListBean.class);
		logic.doGet();
	}
	
	//删除简历
	public void deleteStoreResume(final Context context,String sesCode,String resumeDbIds, NListener<BaseData> listener) {
		// resumeDbIds is one String, so any set of ids reaches the request in whatever form the
		// caller packed it. The removal is sent by POST.
		logic.edit(context)
		.addParam("sesCode", sesCode)
		.addParam("resumeDbIds", resumeDbIds)
		.setUrl("https://www.jobs.example/ws-mobile/company/resume/rmv")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		logic.doPost();
	}
	
	
}
