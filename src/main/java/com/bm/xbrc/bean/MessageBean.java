/*
 * Plain serializable holder for one message, with every field a public String, isRead included.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{
    
	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 231414142141L;
	public String type;
    public String typeLabel;
    public String message;
    public String sendUserName;
    public String sendTime;
    public String title;
    public String messageId;
    public String isRead;
}
