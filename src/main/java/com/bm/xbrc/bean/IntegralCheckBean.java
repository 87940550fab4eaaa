/*
 * Holds an integral count as an int together with two time strings; MapData exposes it as
 * integral.
 */
package com.bm.xbrc.bean;

public class IntegralCheckBean {

	public int integralNum;

	public String createTime;

	public String operateTime;
}
