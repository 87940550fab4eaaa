package com.bm.xbrc.bean;

/**
 * Same message fields as MessageBean minus isRead, plus newCount; unlike MessageBean it is not
 * Serializable.
 */
public class ResultMessage {

	/**
	 * 消息当前页内的新消息数
	 */
	public String newCount;
	/**
	 * "title"标题
	 * 
	 */
	public String title;
	/**
	 * 消息ID
	 * 
	 */
	public String messageId;
	/**
	 * 消息类型 '链接'，'系统广播'
	 * 
	 */
	public String type;
	/**
	 * 类型Label
	 * 
	 */
	public String typeLabel;
	/**
	 * 消息内容
	 */
	public String message;
	/**
	 * 发送人名称
	 */
	public String sendUserName;
	/**
	 * 发送时间
	 */
	public String sendTime;

}
