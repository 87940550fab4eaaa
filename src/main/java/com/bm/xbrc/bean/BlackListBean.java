/*
 * Holds one blacklist entry: its id, a keyword and an update time, all as strings.
 */
package com.bm.xbrc.bean;

public class BlackListBean {

	public String blackId;

	public String word; // 关键词

	public String updateTime; // "修改时间"

}
