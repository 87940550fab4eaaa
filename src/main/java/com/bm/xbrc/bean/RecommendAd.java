/*
 * Holds an image URL and its link target.
 */
package com.bm.xbrc.bean;

/**
 * 广告bean
 */
public class RecommendAd {


    public String imgurl;
    public String url;

    public RecommendAd(String imgurl, String url) {
        this.imgurl = imgurl;
        this.url = url;
    }

    /**
     * Leaves both fields null.
     */
    public RecommendAd() {

    }

}
