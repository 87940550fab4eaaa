package com.bm.xbrc.utils;

import android.content.Context;

import com.bm.corelibs.utils.SharedPreferencesUtil;

public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;
    private static SharedPreferencesUtil spf;
    private static SharedPreferencesUtil companysp;

    private SharedPreferencesHelper() {
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        if (spf == null) {
            spf = new SharedPreferencesUtil(context, "user_info");
        }

        if (companysp == null) {
            companysp = new SharedPreferencesUtil(context, "company_info");
        }
        return instance;
    }

//===============================user=====================================================================

    public String getSesCode() {
        return spf.getStringByKey("sesCode");
    }

    public void setSesCode(String sesCode) {
        spf.saveString("sesCode", sesCode);
    }

    public void setUserTel(String user_tel) {
        spf.saveString("user_tel", user_tel);
    }

    public String getUserTel() {
        return spf.getStringByKey("user_tel");
    }

    public void setUserPsw(String user_tel) {
        spf.saveString("user_psw", user_tel);
    }

    public String getUserPsw() {
        return spf.getStringByKey("user_psw");
    }

    public void setCompanyTel(String user_tel) {
        companysp.saveString("company_tel", user_tel);
    }

    public String getCompanyTel() {
        return companysp.getStringByKey("company_tel");
    }

    public void setCompanyrPsw(String user_tel) {
        companysp.saveString("company_psw", user_tel);
    }

    public String getCompanyPsw() {
        return companysp.getStringByKey("company_psw");
    }


    // -----------------------------------------------User------------------------------------
    public String getResumeId() {
        return spf.getStringByKey("resumeId");
    }

    public void setResumeId(String resumeId) {
        spf.saveString("resumeId", resumeId);
    }

    public String getUserID() {
        return spf.getStringByKey("USER_id");
    }

    public void setUserID(String loginUserName) {
        spf.saveString("USER_id", loginUserName);
    }

    public String getUserStatus() {
        return spf.getStringByKey("USER_id\u2014\u2014Status");
    }

    public void setUserStatus(String loginUserName) {
        spf.saveString("USER_id\u2014\u2014Status", loginUserName);
    }

    public String getStatusLabel() {
        return spf.getStringByKey("USER_id\u2014\u2014Statuaaaaas");
    }

    public void setStatusLabel(String loginUserName) {
        spf.saveString("USER_id\u2014\u2014Statuaaaaas", loginUserName);
    }

    public String getUserTypeLabel() {
        return spf.getStringByKey("ssssssUserTypeLabel");
    }

    public void setUserTypeLabel(String loginUserName) {
        spf.saveString("ssssssUserTypeLabel", loginUserName);
    }

    public String getUserName() {
        return spf.getStringByKey("UserNameaaaaaaa");
    }

    public void setUserName(String loginUserName) {
        spf.saveString("UserNameaaaaaaa", loginUserName);
    }

    public String getCompanySesCode() {
        return companysp.getStringByKey("sesCode");
    }

    public void setCompanySesCode(String sesCode) {
        companysp.saveString("sesCode", sesCode);
    }

    public String getCompanyID() {
        return companysp.getStringByKey("USER_id");
    }

    public void setCompanyID(String loginUserName) {
        companysp.saveString("USER_id", loginUserName);
    }


    public String getCompanyStatus() {
        return companysp.getStringByKey("USER_id\u2014\u2014Status");
    }

    public void setCompanyStatus(String loginUserName) {
        companysp.saveString("USER_id\u2014\u2014Status", loginUserName);
    }

    public String getTargetId() {
        return companysp.getStringByKey("setTargetIdaaa");
    }

    public void setCompanyStatusLabel(String loginUserName) {
        companysp.saveString("USER_id\u2014\u2014Statuaaaaas", loginUserName);
    }

    public String getCompanyStatusLabel() {
        return companysp.getStringByKey("USER_id\u2014\u2014Statuaaaaas");
    }

    public void setTargetId(String loginUserName) {
        companysp.saveString("setTargetIdaaa", loginUserName);
    }

    public String getCompanyLoginName() {
        return companysp.getStringByKey("UserTypessssssss");
    }

    public void setCompanyLoginName(String loginUserName) {
        companysp.saveString("UserTypessssssss", loginUserName);
    }

    public void setComanyUserName(String loginUserName) {
        companysp.saveString("UserNameaaaaaaa", loginUserName);
    }

    public String getComanyUserName() {
        return companysp.getStringByKey("UserNameaaaaaaa");
    }

    public void setComanyUserType(String loginUserName) {
        companysp.saveString("USER_TYPE", loginUserName);
    }

    public String getComanyUserType() {
        return companysp.getStringByKey("USER_TYPE");
    }

    public void setComanyUserTypeLabel(String loginUserName) {
        companysp.saveString("ssssssUserTypeLabel", loginUserName);
    }

    public String getComanyUserTypeLabel() {
        return companysp.getStringByKey("ssssssUserTypeLabel");
    }

    public String getComanyImagePath() {
        return companysp.getStringByKey("image_path");
    }

    public void setComanyImagePath(String loginUserName) {
        companysp.saveString("image_path", loginUserName);
    }


    public String getUserLoginName() {
        return spf.getStringByKey("UserTypessssssss");
    }

    public void setUserLoginName(String loginUserName) {
        spf.saveString("UserTypessssssss", loginUserName);
    }

    public void delete() {
        spf.clear();
    }

    public void companyDelete() {
        companysp.clear();
    }


    public String getUserRecentRecord() {
        return spf.getStringByKey("UserRecentRecord");
    }

    public void setUserRecentRecord(String record) {
        spf.saveString("UserRecentRecord", record);
    }


    public String getEnterpriseRecentRecord() {
        return spf.getStringByKey("EnterpriseUserRecentRecord");
    }

    public void setEnterpriseRecentRecord(String record) {
        spf.saveString("EnterpriseUserRecentRecord", record);
    }


    public String getUserPhotoUrl() {
        return spf.getStringByKey("UserTypesssurlsssss");
    }

    public void setUserPhotoUrl(String record) {
        spf.saveString("UserTypesssurlsssss", record);
    }


    public String getEnterprisePhotoUrl() {
        return spf.getStringByKey("ENterpriseTypesssurlsssss");
    }

    public void setEnterprisePhotoUrl(String record) {
        spf.saveString("ENterpriseTypesssurlsssss", record);
    }


    public String getThirdPartOAuthId() {
        return spf.getStringByKey("ThirdPartOAuthId");
    }

    public void setThirdPartOAuthId(String record) {
        spf.saveString("ThirdPartOAuthId", record);
    }


    public String getUserLoginType() {
        return spf.getStringByKey("LoginTypesadadw");
    }

    public void setUserLoginType(String record) {
        spf.saveString("LoginTypesadadw", record);
    }
}
