/*
 * Stores login and profile strings in two preference files, one for individual users and one for
 * companies, through a lazily created singleton. getInstance must run before any accessor, since
 * it is what opens both stores. Each getter and setter then reads or writes a single fixed key.
 * Several key names are identical in both stores, so those values are kept apart only by the file
 * they go to. Some enterprise values are written to the user file, so they follow that file's
 * clearing rather than the company one.
 */
package com.bm.xbrc.utils;

import android.content.Context;

import com.bm.corelibs.utils.SharedPreferencesUtil;

public class SharedPreferencesHelper {

    /**
     * Static, so the instance and both stores live for the whole process and are shared by every
     * caller.
     */
    private static SharedPreferencesHelper instance;
    private static SharedPreferencesUtil spf;
    private static SharedPreferencesUtil companysp;

    private SharedPreferencesHelper() {
    }

    /**
     * Not synchronized; each store is built once from the first context passed in, and later
     * contexts are ignored.
     */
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
        // Reads from user_info; the company session code uses the same key in company_info.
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

    public void setUserPsw(String password) {
        spf.saveString("user_psw", password);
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

    public void setCompanyrPsw(String password) {
        companysp.saveString("company_psw", password);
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

    public void setUserID(String userId) {
        spf.saveString("USER_id", userId);
    }

    public String getUserStatus() {
        // The same key string holds the company status in company_info.
        return spf.getStringByKey("USER_id\u2014\u2014Status");
    }

    public void setUserStatus(String status) {
        spf.saveString("USER_id\u2014\u2014Status", status);
    }

    public String getStatusLabel() {
        // setCompanyStatusLabel writes this same key in company_info.
        return spf.getStringByKey("USER_id\u2014\u2014Statuaaaaas");
    }

    public void setStatusLabel(String statusLabel) {
        spf.saveString("USER_id\u2014\u2014Statuaaaaas", statusLabel);
    }

    public String getUserTypeLabel() {
        return spf.getStringByKey("ssssssUserTypeLabel");
    }

    public void setUserTypeLabel(String userTypeLabel) {
        spf.saveString("ssssssUserTypeLabel", userTypeLabel);
    }

    public String getUserName() {
        // getComanyUserName reads this key too, from company_info.
        return spf.getStringByKey("UserNameaaaaaaa");
    }

    public void setUserName(String userName) {
        spf.saveString("UserNameaaaaaaa", userName);
    }

    public String getCompanySesCode() {
        return companysp.getStringByKey("sesCode");
    }

    public void setCompanySesCode(String sesCode) {
        companysp.saveString("sesCode", sesCode);
    }

    public String getCompanyID() {
        // The company ID lives under the same key that user_info uses for the user ID.
        return companysp.getStringByKey("USER_id");
    }

    public void setCompanyID(String companyId) {
        companysp.saveString("USER_id", companyId);
    }


    public String getCompanyStatus() {
        return companysp.getStringByKey("USER_id\u2014\u2014Status");
    }

    public void setCompanyStatus(String status) {
        companysp.saveString("USER_id\u2014\u2014Status", status);
    }

    public String getTargetId() {
        // The target ID is kept in company_info only.
        return companysp.getStringByKey("setTargetIdaaa");
    }

    public void setCompanyStatusLabel(String statusLabel) {
        companysp.saveString("USER_id\u2014\u2014Statuaaaaas", statusLabel);
    }

    public String getCompanyStatusLabel() {
        return companysp.getStringByKey("USER_id\u2014\u2014Statuaaaaas");
    }

    public void setTargetId(String targetId) {
        companysp.saveString("setTargetIdaaa", targetId);
    }

    public String getCompanyLoginName() {
        // The company login name is kept under the key that getUserLoginName reads from user_info.
        return companysp.getStringByKey("UserTypessssssss");
    }

    public void setCompanyLoginName(String loginUserName) {
        companysp.saveString("UserTypessssssss", loginUserName);
    }

    public void setComanyUserName(String userName) {
        companysp.saveString("UserNameaaaaaaa", userName);
    }

    public String getComanyUserName() {
        return companysp.getStringByKey("UserNameaaaaaaa");
    }

    public void setComanyUserType(String userType) {
        // USER_TYPE exists only in company_info; there is no user-side accessor for it.
        companysp.saveString("USER_TYPE", userType);
    }

    public String getComanyUserType() {
        return companysp.getStringByKey("USER_TYPE");
    }

    public void setComanyUserTypeLabel(String userTypeLabel) {
        companysp.saveString("ssssssUserTypeLabel", userTypeLabel);
    }

    public String getComanyUserTypeLabel() {
        return companysp.getStringByKey("ssssssUserTypeLabel");
    }

    public String getComanyImagePath() {
        return companysp.getStringByKey("image_path");
    }

    public void setComanyImagePath(String imagePath) {
        companysp.saveString("image_path", imagePath);
    }


    public String getUserLoginName() {
        return spf.getStringByKey("UserTypessssssss");
    }

    public void setUserLoginName(String loginUserName) {
        spf.saveString("UserTypessssssss", loginUserName);
    }

    public void delete() {
        // Wipes all of user_info, including the enterprise recent record and enterprise photo URL
        // held there.
        spf.clear();
    }

    public void companyDelete() {
        // Clears only company_info; enterprise entries written to user_info stay.
        companysp.clear();
    }


    public String getUserRecentRecord() {
        // Stored as a single string; this class does no splitting or joining.
        return spf.getStringByKey("UserRecentRecord");
    }

    public void setUserRecentRecord(String record) {
        spf.saveString("UserRecentRecord", record);
    }


    public String getEnterpriseRecentRecord() {
        // Although enterprise-related, this key is in user_info, not company_info.
        return spf.getStringByKey("EnterpriseUserRecentRecord");
    }

    public void setEnterpriseRecentRecord(String record) {
        spf.saveString("EnterpriseUserRecentRecord", record);
    }


    public String getUserPhotoUrl() {
        return spf.getStringByKey("UserTypesssurlsssss");
    }

    public void setUserPhotoUrl(String photoUrl) {
        spf.saveString("UserTypesssurlsssss", photoUrl);
    }


    public String getEnterprisePhotoUrl() {
        // Also kept in user_info, so delete() removes it and companyDelete() does not.
        return spf.getStringByKey("ENterpriseTypesssurlsssss");
    }

    public void setEnterprisePhotoUrl(String photoUrl) {
        spf.saveString("ENterpriseTypesssurlsssss", photoUrl);
    }


    public String getThirdPartOAuthId() {
        return spf.getStringByKey("ThirdPartOAuthId");
    }

    public void setThirdPartOAuthId(String oAuthId) {
        spf.saveString("ThirdPartOAuthId", oAuthId);
    }


    public String getUserLoginType() {
        return spf.getStringByKey("LoginTypesadadw");
    }

    public void setUserLoginType(String loginType) {
        spf.saveString("LoginTypesadadw", loginType);
    }
}
