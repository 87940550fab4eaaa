/*
 * Plain holder for one product list entry: id, icon, name and remark.
 */
package com.bm.xbrc.bean;

public class ProductListBean {

    public String productId;
    public String iconPath;
    public String productName;
    public String remark;
}
