/*
 * Holds a status code and a message, with a GenericMapData payload typed by the same T.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class GenericBaseData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int status; // 0失败 1成功

	public String msg; // 错误信息

	public GenericMapData<T> data; // map
}
