/*
 * Mutable holder of three paging counts with public fields; the empty constructor leaves all three
 * at zero, the other sets them in argument order.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * Paging block of a response ("page": pageNo, pageSize, totalCount).
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	public int pageNo;

	public int pageSize;

	public int totalCount;

	public Page() {
	}

	public Page(int pageNo, int pageSize, int totalCount) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
	}

}
