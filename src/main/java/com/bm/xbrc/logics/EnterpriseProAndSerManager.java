/*
 * Sends the product, price-rule and order requests for enterprise services through the `logic`
 * object inherited from BaseManager. Each method sets parameters, a URL, the listener and BaseData
 * as the base class, then calls doGet or doPost on that same object. Details, price rules, order
 * detail, order list, product list and product services go out as GET. Only the buy and cancel
 * calls use POST, and both carry sesCode. None of these chains call resetAll or resetParams.
 */
package com.bm.xbrc.logics;

import android.content.Context;

import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.xbrc.bean.BaseData;

/**
 * 企业产品与服务的管理类
 */
public class EnterpriseProAndSerManager extends BaseManager {
	
	/**
	 * 获取企业产品与服务详情
	 * */
	public void getProAndSerDetails(final Context context, String productId, NListener<BaseData> listener) {
		logic.edit(context)
		.addParam("productId", productId)
		.setUrl("https://www.jobs.example/ws-mobile/order/product/detail")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		
		logic.doGet();
	}
	/**
	 * 获取企业产品与服务详情:价格详情
	 * */
	public void getProAndSerPricerules(final Context context, String productId, NListener<BaseData> listener) {
		// Takes the same productId as getProAndSerDetails, but the price rules come from a
		// separate request.
		logic.edit(context)
		.addParam("productId", productId)
		.setUrl("https://www.jobs.example/ws-mobile/order/product/pricerules")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		
		logic.doGet();
	}
	/**
	 * 订单详情
	 * */
	public void getOrderDetails(final Context context, String orderId, NListener<BaseData> listener) {
		logic.edit(context)
		.addParam("orderId", orderId)
		.setUrl("https://www.jobs.example/ws-mobile/order/order/detail")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		
		logic.doGet();
	}
	/**
	 * 我的订单
	 * */
	public void getOrderList(final Context context,final String sesCode,final String pageNo, 
			final String pageSize, final String isPay, NListener<BaseData> listener) {
		// All four values are Strings, so pageNo and pageSize are sent as text. isPay is forwarded
		// as given, with no check in this method.
		logic.edit(context)
		.addParam("sesCode", sesCode)
		.addParam("isPay", isPay)
		.addParam("pageNo", pageNo)
		.addParam("pageSize", pageSize)
		.setUrl("https://www.jobs.example/ws-mobile/order/order/list")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		
		logic.doGet();
	}
	/**
	 * 企业产品与服务详情：购买
	 * */
	public void getProAndSerProductBuy(final Context context,String sesCode,String
			productId,String priceRuleId, NListener<BaseData> listener) {
		// The signature orders the arguments sesCode, productId, priceRuleId, while the chain adds
		// them in a different order. The purchase is sent by POST.
		logic.edit(context)
		.addParam("productId", productId)
		.addParam("priceRuleId", priceRuleId)
		.addParam("sesCode", sesCode)
		.setUrl("https://www.jobs.example/ws-mobile/order/product/buy")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		logic.doPost();
	}
	/**
	 * 取消订单
	 * */
	public void cancelOrder(final Context context,String sesCode,String orderId,NListener<BaseData> listener){
		// Cancelling needs orderId and sesCode and, like the purchase, is sent by POST.
		logic.edit(context)
		.addParam("orderId", orderId)
		.addParam("sesCode", sesCode)
		.setUrl("https://www.jobs.example/ws-mobile/order/order/cancel")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		logic.doPost();
	}
	
	/**
	 * 获取产品与服务列表
	 * */
	public void getProductList(final Context context, NListener<BaseData> listener) {
		// Takes no parameters beyond the listener, so the chain sets only the URL, listener and
		// base class.
		logic.edit(context)
		.setUrl("https://www.jobs.example/ws-mobile/order/product/list")
		.setListener(listener)
		.setBaseClass(BaseData.class);
		
		logic.doGet();
	}
	
	/**
	 * 产品与服务详情:产品服务
	 * */
	public void getProductServers(final Context context, String priceRuleId, NListener<BaseData> listener) {
		// Keyed by priceRuleId rather than productId, so the services are requested per price
		// rule.
		logic.edit(context)
		.setUrl("https://www.jobs.example/ws-mobile/order/product/productservices")
		.addParam("priceRuleId", priceRuleId)
		.setListener(listener)
		.setBaseClass(BaseData.class);
		logic.doGet();
	}
	
	
}
