/*
 * Holds one news item: its id, title picture, title, source, creation time, abstract and read
 * count. The read count is stored as a string.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class HotNewsBean implements Serializable {

	private static final long serialVersionUID = 1111111111L;

	public String informationId; // 信息编号

	public String titlePic; // 标题图片

	public String title; // 标题

	public String newsFrom; // 引用

	public String createTime; // 创建时间

	public String newsAbstract; // 资讯内容

	public String readcount; // 阅读数量

}
