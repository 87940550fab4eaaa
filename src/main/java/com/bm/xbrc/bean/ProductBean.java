package com.bm.xbrc.bean;

/**
 * serviceCycle, the prices and priceRules are all plain Strings; parse them before computing
 * totals.
 */
public class ProductBean {

    /**
     * productId : 产品Id
     * iconPath : 产品Logo
     * productName : 产品名称
     * serviceCycle : 87170
     * cycleLabel : 每月
     * priceRuleId : 价格规则Id
     * priceOriginal : 原始价格
     * priceTotal : 总价
     * remark : 产品描述
     */

    public String productId;
    public String iconPath;
    public String productName;
    public String serviceCycle;
    public String cycleLabel;
    public String priceRuleId;
    public String priceOriginal;
    public String priceTotal;
    public String remark;
    public String priceRules;
}
