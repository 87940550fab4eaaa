/*
 * Serializable holder for the token, avatar, name and id copied from a third-party login.
 */
package com.bm.xbrc.ThirdPlatform;

import java.io.Serializable;

public class ThirdPartUser implements Serializable {

	private static final long serialVersionUID = 6517275316425992355L;
	
	public String accessToken;
	public String avatar;
	public String name;
	public String userId;
	
	
}
