/*
 * Serializable holder for a single image path string.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class WelcomeImgBean implements Serializable{

	private static final long serialVersionUID = -8575755542705287307L;

	/**
	 * imgPath
	 */
	public String imgPath;
}
