/*
 * Serializable holder for a resume's base info: identity, contact details and verification flags,
 * home and work locations, wanted cities and positions, pay, work years and photo. Most values
 * come as a raw field plus a Label field. The wanted cities and wanted positions use four String
 * arrays paired the same way, and brightSpot is a fifth array with no label partner. No code here
 * keeps raw and label fields in step, so they are set independently.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * 简历的基本信息的bean
 */
public class ResResumeBaseInfoBean implements Serializable{

	/**
	 * A fixed serialVersionUID. Java compares it when reading a serialized instance, so changing
	 * it makes stored copies unreadable. Adding fields keeps those copies readable, with the new
	 * fields left null.
	 */
	private static final long serialVersionUID = -5742203250679969148L;
	
	/**
	 * resumeDbId
	 */
	public String resumeDbId;
	
	/**
	 * resumeId
	 */
	public String resumeId;
	
	/**
	 * userName
	 */
	public String userName;
	
	/**
	 * gender
	 */
    public String gender;
    
    /**
     * genderLabel
     */
    public String genderLabel;
    
    /**
     * isMobileVerify
     */
    public String isMobileVerify;
    
    /**
     * isEmailVerify
     */
    public String isEmailVerify;
    
    /**
     * mobile
     */
    public String mobile;
    
    /**
     * email
     */
    public String email;
    
    /**
     * education
     */
    public String education;
    
    /**
     * educationLabel
     */
    public String educationLabel;
    
    /**
     * homeProvince
     */
    public String homeProvince;
    
    /**
     * homeProvinceLabel
     */
    public String homeProvinceLabel;
    
    /**
     * workProvince
     */
    public String workProvince;
    
    /**
     * workProvinceLabel
     */
    public String workProvinceLabel;
    /**
     * homeCity
     */
    public String homeCity;
    
    /**
     * homeCityLabel
     */
    public String homeCityLabel;
    
    /**
     * workCity
     */
    public String workCity;
    
    /**
     * workCityLabel
     */
    public String workCityLabel;
    
    /**
     * zip
     */
    public String zip;
    
    /**
     * address
     */
    public String address;
    
    /**
     * qq
     */
    public String qq;
    
    /**
     * wantCities
     */
    public String[] wantCities;
    
    /**
     * wantCitiesLabel
     */
    public String[] wantCitiesLabel;
    
    /**
     * position
     */
    public String position;
    
    /**
     * wantPositions
     */
    public String[] wantPositions;
    
    /**
     * wantPositionsLabel
     */
    public String[] wantPositionsLabel;
    
    /**
     * folkLabel
     */
    public String folkLabel;
    
    /**
     * photoUrl
     */
    public String photoUrl;
    
    /**
     * refreshTime
     */
    public String refreshTime;
    
    /**
     * openDegree
     */
    public String openDegree;
    
    /**
     * openDegreeLabel
     */
    public String openDegreeLabel;
    
    /**
     * isCollect
     */
    public String isCollect;
    
    /**
     * brief
     */
    public String brief;
    
    /**
     * workYears
     */
    public String workYears;
    
    /**
     * workYearsLabel
     */
    public String workYearsLabel;
    
    /**
     * marrige
     */
    public String marrige;
    
    /**
     * marrigeLabel
     */
    public String marrigeLabel;
    
    /**
     * jobLevel
     */
    public String jobLevel;
    
    /**
     * jobLevelLabel
     */
    public String jobLevelLabel;
    
    /**
     * wantMoney
     */
    public String wantMoney;
    
    /**
     * wantMoneyLabel
     */
    public String wantMoneyLabel;
    
    /**
     * isPay
     */
    public String isPay;
    
    /**
     * fullTime
     */
    public String fullTime;
    
    /**
     * fullTimeLabel
     */
    public String fullTimeLabel;
    
    /**
     * age
     */
    public String age;
    
    /**
     * birthDay
     */
    public String birthDay;
    
    /**
     * brightSpot
     */
    public String[] brightSpot;
    
    
    
    
}
