/*
 * Holds up to three lists of one element type T, plus a Page for paging.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;
import java.util.List;

public class GenericMapData<T> implements Serializable {

	private static final long serialVersionUID = 2L;

	public List<T> list;

	public List<T> cities;

	public List<T> prod;

	public Page page;
}
