/*
 * Runs the enterprise resume search. getResumeSerarch always sends the page number, the page size
 * and the company sesCode read from SharedPreferencesHelper. It then adds each filter or sort
 * field only when that field holds text, and posts the request. BaseData is the base class and
 * EnterpriseResumeListBean the child class.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EnterpriseResumeListBean;
import com.bm.xbrc.utils.SharedPreferencesHelper;

/**
 * 企业用户简历管理的管理类
 */
public class EnterpriseSearchResumeManger extends BaseManager {

	/**
	 * Filters and sort options arrive as Strings. hopeProvince and hopeCity are also dropped when
	 * they equal the literal text "null", a check no other filter gets. Example: keywords "" and
	 * hopeCity "null" are both omitted, while gender "1" is added.
	 */
	public void getResumeSerarch(final Context context, NListener<BaseData> listener, String pageNo, String pageSize, String keywords,
			String hopeProvince, String hopeCity, String positionBigCategory, String positionSmallCategory, String workExperience,
			String maxEducation, String gender, String orderColumn,
 String orderType) {
		logic.edit(context)
				.setUrl("https://www.jobs.example/ws-mobile/company/resume/search").setListener(listener).addParam("pageNo", pageNo)
				.addParam("pageSize", pageSize)
				.addParam("sesCode", SharedPreferencesHelper.getInstance(context).getCompanySesCode())
				.setBaseClass(BaseData.class).setChildClass(EnterpriseResumeListBean.class);
		// 只添加非空的筛选条件
		if(null!=keywords && keywords.length()>0){
			// Each filter is attached through another logic.edit(context).addParam call on the
			// same shared logic object, so all filters are added before the doPost below.
			logic.edit(context).addParam("keywords", keywords);
		}
		if(null!=hopeProvince && hopeProvince.length()>0 && !"null".equals(hopeProvince)){
			logic.edit(context).addParam("hopeProvince", hopeProvince);
		}
		if(null!=hopeCity && hopeCity.length()>0 && !"null".equals(hopeCity)){
			logic.edit(context).addParam("hopeCity", hopeCity);
		}
		if(null!=positionBigCategory && positionBigCategory.length()>0){
			logic.edit(context).addParam("positionBigCategory", positionBigCategory);
		}
		if(null!=positionSmallCategory && positionSmallCategory.length()>0){
			logic.edit(context).addParam("positionSmallCategory", positionSmallCategory);
		}
		if(null!=workExperience && workExperience.length()>0 ){
			logic.edit(context).addParam("workExperience", workExperience);
		}
		if(null!=maxEducation && maxEducation.length()>0 ){
			logic.edit(context).addParam("maxEducation", maxEducation);
		}
		if(null!=gender && gender.length()>0 ){
			logic.edit(context).addParam("gender", gender);
		}
		if(null!=orderColumn && orderColumn.length()>0 ){
			logic.edit(context).addParam("orderColumn", orderColumn);
		}
		if(null!=orderType && orderType.length()>0 ){
			logic.edit(context).addParam("orderType", orderType);
		}
			
        // Sent as POST only after every optional parameter has had its chance to be added.
        logic.doPost();
	}
	
}
