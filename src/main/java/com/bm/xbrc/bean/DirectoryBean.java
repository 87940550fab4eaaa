/*
 * Holds one dictionary entry with key, value, sort order and contact fields, plus a selection
 * flag.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

public class DirectoryBean implements Serializable {

	private static final long serialVersionUID = -1775438648901113268L;

	public String sort; // 排序

	public String dId; // 主键ID

	public String dName; // 字典名称

	public String key; // key

	public String value; // dvalue

	public String mobile; // 联系人手机

	public String email; // 邮箱

	public String contactPerson; // 联系人

	public String phone; // 联系人电话

	public String address; // 地址

	public boolean ischeck; // 是否选中

	/**
	 * Both constructors set only value and key, and this one sets sort too; contact fields stay
	 * null and ischeck stays false.
	 */
	public DirectoryBean(String sort, String value, String key) {
		super();
		this.sort = sort;
		this.value = value;
		this.key = key;
	}

	public DirectoryBean(String value, String key) {
		super();
		this.value = value;
		this.key = key;
	}

	/**
	 * Shows only the value in string form, and returns null when value was never set.
	 */
	@Override
	public String toString() {
		return value;
	}
}
