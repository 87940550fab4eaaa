/*
 * Holds up to five image strings, a status string and a map of URL strings keyed by name.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;
import java.util.HashMap;

public class ImageUrls implements Serializable {

	private static final long serialVersionUID = -4182370464414943115L;

	public String img1;

	public String img2;

	public String img3;

	public String img4;

	public String img5;

	public String status; // 处理成功否标识，“0”为则错误

	public HashMap<String, String> urls; // 存放服务器返回的文件url

	/**
	 * Returns true for null or zero-length input. A string of only spaces counts as non-empty.
	 */
	public boolean isUrlEmpty(String url) {
		if (url != null && url.length() > 0)
			return false;
		else
			return true;
	}

}
