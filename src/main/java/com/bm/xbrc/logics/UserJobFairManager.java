/*
 * Sends job fair requests: the recent fairs, one fair's detail, its participating companies, its
 * position list and an interview booking for a position. Each method chains resetAll ahead of its
 * setup on the logic inherited from BaseManager, then sends. Only the booking is a POST; the rest
 * are GET.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;

public class UserJobFairManager extends BaseManager {
	public void GetJobFairList(Context context, NListener<BaseData> nListener) {
		logic.edit(context).resetAll().setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/jobfair/recently");
		logic.doGet();
	}

	/**
	 * The fair id is sent as jobFairId here and in getUserJobFairCompanyList, but as fairId in the
	 * position list and booking calls.
	 */
	public void GetJobFairDetail(Context context, String jobFairId, NListener<BaseData> nListener) {
		logic.edit(context).resetAll().addParam("jobFairId", jobFairId).setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/jobfair/detail");
		logic.doGet();
	}

	public void getJobFairJobList(Context context, String fairId, String companyId, NListener<BaseData> nListener) {
		// Only null drops companyId; any non-null value, even "", is sent as companyId to the same
		// URL.
		if (companyId == null) {
			logic.edit(context).resetAll().addParam("fairId", fairId).setBaseClass(BaseData.class).setListener(nListener)
					.setUrl("https://www.jobsite.example/mobile-ws/person/jobfair/position/list");
		} else {
			logic.edit(context).resetAll().addParam("fairId", fairId).addParam("companyId", companyId).setBaseClass(BaseData.class)
					.setListener(nListener).setUrl("https://www.jobsite.example/mobile-ws/person/jobfair/position/list");
		}
		logic.doGet();
	}

	public void getUserJobFairCompanyList(Context context, String jobFairId, NListener<BaseData> nListener) {
		logic.edit(context).resetAll().addParam("jobFairId", jobFairId).setBaseClass(BaseData.class).setListener(nListener)
				.setUrl("https://www.jobsite.example/mobile-ws/jobfair/partakes");
		logic.doGet();
	}

	/**
	 * Sends the session code, fairId and positionId together in one POST.
	 */
	public void bookingTheInterview(Context context, String sesCode, String fairId, String positionId, NListener<BaseData> nListener) {
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("fairId", fairId).addParam("positionId", positionId)
				.setBaseClass(BaseData.class).setListener(nListener).setUrl("https://www.jobsite.example/mobile-ws/person/jobfair/position/subscribe");
		logic.doPost();
	}

}
