package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * Paging block of a response ("page": pageNo, pageSize, totalCount); page/pagesize/totalpage are
 * the same values under the names MyBoothActivity uses.
 */
public class Page implements Serializable {

	private static final long serialVersionUID = 1L;

	public int pageNo;

	public int pageSize;

	public int totalCount;

	public int page;

	public int pagesize;

	public int totalpage;

	public Page() {
	}

	public Page(int pageNo, int pageSize, int totalCount) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
		this.page = pageNo;
		this.pagesize = pageSize;
		this.totalpage = totalCount;
	}

}
