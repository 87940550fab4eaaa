/*
 * Plain holder of a name string and a value string, both public and set by the constructor,
 * serializable with a fixed version id.
 */
package com.bm.xbrc.bean;

import java.io.Serializable;

/**
 * One label/value row of the job details shown to the enterprise.
 */
public class EnterpriseJobShowBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;

	public String value;

	public EnterpriseJobShowBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

}
