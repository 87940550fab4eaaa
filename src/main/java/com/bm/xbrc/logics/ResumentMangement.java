/*
 * Builds and sends the resume-related requests. Each method configures the logic object inherited
 * from BaseManager through edit(context), setting named parameters, a listener, BaseData as base
 * class and an endpoint URL, then sends it with doGet or doPost. Reads (base info, education and
 * work lists, dictionary, locations, industries, resume info) go out as GET. Changes (edit,
 * refresh, open degree, photo upload, deletes) go out as POST. All methods share one logic field,
 * so each method keeps its setup and its send together. The methods return void, so callers get
 * the response through the NListener they pass.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;

/**
 * 简历相关接口
 * 
 * 
 */
public class ResumentMangement extends BaseManager {
	/**
	 * 获取简历接口
	 * 
	 * @param context
	 * @param sesCode
	 * @param nListener
	 */

	public void getResument(Context context, String sesCode, NListener<BaseData> nListener) {

		// resetAll is chained ahead of addParam, so it cannot discard the parameter set in this
		// same call; sesCode is the only parameter.
		logic.edit(context).resetAll().addParam("sesCode", sesCode).setListener(nListener).setBaseClass(BaseData.class)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/baseinfo/show");

		// doGet must follow the setup chain, because it sends whatever the chain configured.
		logic.doGet();
	}

	/**
	 * Lists the education entries of one resume, keyed by resumeId instead of the session code.
	 */
	public void getEducationList(Context context, String resumeId, NListener<BaseData> nListener) {

		logic.edit(context).resetAll().addParam("resumeId", resumeId)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/education/list").setListener(nListener).setBaseClass(BaseData.class);
		logic.doGet();
	}

	/**
	 * Same pattern as getEducationList, but for the work experience entries of the given resumeId.
	 */
	public void getWorkExperienceList(Context context, String resumeId, NListener<BaseData> nListener) {

		logic.edit(context).resetAll().addParam("resumeId", resumeId).setUrl("https://www.jobsite.example/mobile-ws/resume/workexperience/list")
				.setListener(nListener).setBaseClass(BaseData.class);
		logic.doGet();
	}

	/**
	 * Unlike the list reads, this needs both the session code and the resumeId, and it goes out as
	 * POST.
	 */
	public void RefreshResument(Context context, String sessCode, String resumeId, NListener<BaseData> notifyListener) {
		logic.edit(context).resetAll().addParam("resumeId", resumeId).addParam("sesCode", sessCode)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/refresh").setListener(notifyListener).setBaseClass(BaseData.class);
		logic.doPost();
	}

	/**
	 * openDegree is passed through as given; its value is not checked here.
	 */
	public void setResumentType(Context context, String sessCode, String resumeId, String openDegree, NListener<BaseData> notifyListener) {
		logic.edit(context).resetAll().addParam("sesCode", sessCode).addParam("resumeId", resumeId).addParam("openDegree", openDegree)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/changeopendegree").setListener(notifyListener).setBaseClass(BaseData.class);
		logic.doPost();
	}

	/**
	 * 获取字典
	 * @param context
	 * @param parentKey
	 * @param nListener
	 */
	public void getDirectory(Context context, String parentKey, NListener<BaseData> nListener) {

		// Same dictionary endpoint as SettingsManager.getDirectory, but here no child class is
		// set, only BaseData.
		logic.edit(context).resetAll().addParam("parentKey", parentKey).setBaseClass(BaseData.class)
				.setUrl("https://www.jobsite.example/mobile-ws/generic/dictionary").setListener(nListener);

		logic.doGet();

	}

	public void getLocationList(Context context, NListener<BaseData> nListener) {
		// Takes no parameter of its own; only URL, base class and listener are set before the GET.
		logic.edit(context).setUrl("https://www.jobsite.example/mobile-ws/generic/locations").setBaseClass(BaseData.class).setListener(nListener);
		logic.doGet();
	}

	/**
	 * Joins the three array arguments into comma-separated strings and sets every other field as a
	 * parameter. It then adds brief and educationLevel only when they hold non-blank text, and
	 * POSTs the whole set to the base info edit endpoint.
	 */
	public void modifyResume(Context context, String sesCode, String name, String gender, String birthDay, String educationLevel, String workYears,
			String workProvince, String workCity, String mobile, String email, String[] wantPositions, String[] wantCities, String jobLevel,
			String fulltime, String wantMoney, String[] brightSpot, String brief, NListener<BaseData> nListener) {
		// Comma join: a comma follows every element except the last, so {"A","B","C"} becomes
		// "A,B,C". A null or empty array leaves an empty string, and a null element appends the
		// text null.
		StringBuffer citys = new StringBuffer("");
		if (wantCities != null) {
			for (int i = 0; i < wantCities.length; i++) {
				if (i == wantCities.length - 1) {
					citys.append(wantCities[i]);

				} else {
					citys.append(wantCities[i] + ",");
				}

			}
		}

		// Same join rule for wantPositions, e.g. {"X"} gives "X" with no trailing comma.
		StringBuffer positions = new StringBuffer("");
		if (wantPositions != null) {
			for (int i = 0; i < wantPositions.length; i++) {

				if (i == wantPositions.length - 1) {
					positions.append(wantPositions[i]);
				} else {
					positions.append(wantPositions[i] + ",");
				}
			}
		}

		// Same join rule for brightSpot.
		StringBuffer brights = new StringBuffer("");
		if (brightSpot != null) {
			for (int i = 0; i < brightSpot.length; i++) {

				if (i == brightSpot.length - 1) {
					brights.append(brightSpot[i]);
				} else {
					brights.append(brightSpot[i] + ",");
				}
			}
		}
		// educationLevel and brief are not in this chain; they are added conditionally below.
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("name", name).addParam("gender", gender).addParam("birthDay", birthDay)
				.addParam("workYears", workYears).addParam("workProvince", workProvince).addParam("workCity", workCity).addParam("mobile", mobile)
				.addParam("email", email).addParam("wantPositions", positions.toString()).addParam("wantCities", citys.toString())
				.addParam("jobLevel", jobLevel).addParam("fulltime", fulltime).addParam("wantMoney", wantMoney).addParam("brightSpot", brights.toString())
				.setListener(nListener).setBaseClass(BaseData.class).setUrl("https://www.jobsite.example/mobile-ws/resume/baseinfo/edit");
		// A second edit(context) call adds to the same pending request. A brief that is null,
		// empty or only whitespace such as "  " is not sent at all.
		if (brief != null && brief.trim().length() != 0) {
			logic.edit(context).addParam("brief", brief);
		}
		// Same rule for educationLevel: only text that is non-blank after trim is sent.
		if (educationLevel != null && educationLevel.trim().length() != 0) {
			logic.edit(context).addParam("educationLevel", educationLevel);
		}
		// Must come after the conditional addParam calls, or those two parameters would miss this
		// request.
		logic.doPost();

	}

	/**
	 * POSTs one education entry; all six fields are sent as given, with no null or blank check.
	 */
	public void addEducationItem(Context context, String sesCode, String schoolName, String major, String educationLevel, String startTime,
			String endTime, NListener<BaseData> nListener) {
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("schoolName", schoolName).addParam("major", major)
				.addParam("educationLevel", educationLevel).addParam("startTime", startTime).addParam("endTime", endTime).setBaseClass(BaseData.class)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/education/edit").setListener(nListener);
		logic.doPost();
	}

	public void addWorkItem(Context context, String sesCode, String startTime, String endTime, String companyName, String comService,
			String industryId, String workType, String salary, String job, String description, String positionValue, String parentPositionValue,
			NListener<BaseData> nListener) {
		// Sends sesCode plus eleven work experience fields in one POST; positionValue and
		// parentPositionValue travel as separate parameters.
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("startTime", startTime).addParam("endTime", endTime)
				.addParam("companyName", companyName).addParam("comService", comService).addParam("industryId", industryId)
				.addParam("workType", workType).addParam("salary", salary).addParam("job", job).addParam("description", description)
				.addParam("positionValue", positionValue).addParam("parentPositionValue", parentPositionValue).setBaseClass(BaseData.class)
				.setListener(nListener).setUrl("https://www.jobsite.example/mobile-ws/resume/workexperience/edit");
		logic.doPost();
	}

	/**
	 * Parameterless GET for the industry list.
	 */
	public void getIndustrys(Context context, NListener<BaseData> nListener) {
		logic.edit(context).resetAll().setUrl("https://www.jobsite.example/mobile-ws/generic/industrys").setBaseClass(BaseData.class)
				.setListener(nListener);
		logic.doGet();
	}

	/**
	 * Reads one resume by resumeId under the company path, also sending sesCode.
	 */
	public void getResumentInfo(Context context, String sesCode, String resumeId, NListener<BaseData> notifyListener) {
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("resumeId", resumeId).setListener(notifyListener)
				.setUrl("https://www.jobsite.example/mobile-ws/company/resume/info").setBaseClass(BaseData.class);
		logic.doGet();
	}

	public void postResumentImg(Context context, String sesCode, String inputName, NListener<BaseData> notifyListener) {
		// inputName is sent as a plain parameter next to sesCode; nothing else is attached in this
		// method.
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("inputName", inputName).setListener(notifyListener)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/photoupload").setBaseClass(BaseData.class);
		logic.doPost();
	}

	public void deleteEducation(Context context, String sesCode, String educationId, NListener<BaseData> notifyListener) {
		// Deletes by educationId together with the session code, sent by POST like the other
		// changes.
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("educationId", educationId).setListener(notifyListener)
				.setBaseClass(BaseData.class).setUrl("https://www.jobsite.example/mobile-ws/resume/education/delete");
		logic.doPost();
	}

	public void deleteWork(Context context, String sesCode, String workId, NListener<BaseData> notifyListener) {
		// Same as deleteEducation, keyed by workId.
		logic.edit(context).resetAll().addParam("sesCode", sesCode).addParam("workId", workId).setBaseClass(BaseData.class).setListener(notifyListener)
				.setUrl("https://www.jobsite.example/mobile-ws/resume/workexperience/delete");
		logic.doPost();
	}

}
