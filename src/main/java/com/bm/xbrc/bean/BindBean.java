package com.bm.xbrc.bean;

/**
 * Pairs a display name with a numeric binding type code.
 */
public class BindBean {

	public String typeName; // 类型名称

	public int type; // 1邮箱 2手机
}
