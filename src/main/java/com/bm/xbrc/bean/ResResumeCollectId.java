package com.bm.xbrc.bean;

/**
 * 简历的收藏的bean
 */
public class ResResumeCollectId {

    /**
     * collectId : collect_1234567890
     */

    public String collectId;
}
