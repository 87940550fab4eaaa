/*
 * Holds a location entry with key, value, parent key, int sort number and check flag; entries
 * order by sort.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class LocationBean implements Serializable, Comparable<LocationBean> {

	private static final long serialVersionUID = 1111111L;

	public String key;

	public String value;

	public String parentKey;

	public int sort;

	public boolean isCheck = false;

	/**
	 * Sorts ascending by sort: 2 against 5 gives -1, and equal sorts give 0 whatever the key or
	 * value.
	 */
	@Override
	public int compareTo(LocationBean another) {
		if (another.sort > sort) {
			return -1;
		} else if (another.sort < sort) {
			return 1;
		} else {
			return 0;
		}
	}
}
