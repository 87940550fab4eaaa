/*
 * Pairs a tag with either a LocationBean or a text string.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class EventBusBean implements Serializable{
	
	private static final long serialVersionUID = 14555523223L;
	
	public LocationBean bean;
	
	public String tag;
	
	public String text;
	
	/**
	 * Each constructor fills one payload and leaves the other null, so readers must check which
	 * one is set.
	 */
	public EventBusBean(String tag,LocationBean bean) {
		this.tag = tag;
		this.bean = bean;
	}
	
	public EventBusBean(String tag,String text) {
		this.tag = tag;
		this.text = text;
	}

}
