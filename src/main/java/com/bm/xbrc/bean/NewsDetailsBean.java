/*
 * Serializable holder for one news item's details. Every field is a public String, readcount
 * included, so any counting or date parsing happens in the caller.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class NewsDetailsBean implements Serializable{

	/**
	 * Changing this UID breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = 1111111232222222222L;
	
	/**
	 * informationId
	 */
	public String informationId;

	/**
	 * title
	 */
	public String title;
	
	 /**
     * newsAbstract
     */
	public String newsAbstract;
    
    /**
     * newsSource
     */
	public String newsFrom;
    
    /**
     * titlePic
     */
	public String titlePic;
    
    /**
     * createTime
     */
	public String createTime;
    
    /**
     * readCount
     */
	public String readcount;
    
    /**
     * newsContent
     */
	public String newsContent;
}
