/*
 * Holds the resume id and contact fields as public strings.
 */
package com.bm.xbrc.bean;

/**
 * 账户信息的bean
 */

public class PersonInfoBean {

    public String resumeId;
    public String mobile;
    public String email;
}
