/*
 * Holds the same key, parentKey, sort and value as LocationBean, but keeps sort as a string.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * key value parentKey sort
 * 
 */
public class LocationListBean implements Serializable {

	private static final long serialVersionUID = -7430704089228617092L;

	public String key;
	public String parentKey;
	public String sort;
	public String value;

}
