/*
 * Pairs an int code and a message with a MapData result and a Page.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class BaseData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errorCode;

	public String msg;

	public MapData result;

	public Page page;

}
