/*
 * Carries two count values as strings; MapData exposes it as resCornerMark.
 */
package com.bm.xbrc.bean;

public class ComerMarkBean {

	public String comerMarkNum; // 面试邀请数量

	public String comerMarkName; // 简历被查看数量

}
