/*
 * Central factory for the list adapters used by the client and enterprise screens. Despite the set
 * prefix, each method builds a fresh adapter and returns it without storing it. Most methods take
 * only a Context; a few also take initial data or a mode flag. Callers own the adapter they get
 * back, and repeated calls yield separate instances with independent data. Callers reach the
 * factory through getControl and then pick the method for their screen.
 */
package com.bm.xbrc.activity.adapter;

import android.content.Context;

import com.bm.xbrc.activity.adapter.clientadapter.BlackListAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.EnterpriseDetailsOtherJobAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.HotNewsAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.IntegrationAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.InterviewInvitationAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.MessageCentrAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.MyCollectAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.MyDeliveryAdapter;
import com.bm.xbrc.activity.adapter.clientadapter.SearchResultListAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseJobDetailsShowAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseMessageAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.EnterpriseResumeStoreAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.InviteSentAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.MyOrderAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.ProductAndServicesAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.PublishedPartAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.ShowSimpleResumeAdapter;
import com.bm.xbrc.activity.adapter.enterpriseadapter.TrustRecordAdapter;
import com.bm.xbrc.bean.EnterpriseJobShowBean;
import com.bm.xbrc.bean.HotNewsBean;

import java.util.List;

public class AdapterControl {

    private static AdapterControl adapterControl;

    /**
     * Private, so instances come only from getControl.
     */
    private AdapterControl() {

    }

    public static AdapterControl getControl() {
        return adapterControl != null ? adapterControl : new AdapterControl();
    }

    /**
     * Returns an adapter with no data yet; filling it is left to the caller.
     */
    public MessageCentrAdapter setMessageCentreAdapter(Context context) {
        return new MessageCentrAdapter(context);
    }

    /**
     * Builds a HotNewsAdapter and hands data to setData, which appends it to the adapter's own
     * list and refreshes the view. Data must be non-null because setData calls addAll on it.
     */
    public HotNewsAdapter setHotNewsAdapter(List<HotNewsBean> data, Context context) {
        HotNewsAdapter hotNewsAdapter = new HotNewsAdapter(context);
        hotNewsAdapter.setData(data);
        return hotNewsAdapter;
    }

    /**
     * Builds the same adapter as setHotNewsAdapter, so help-guide entries reuse the hot-news
     * adapter and its row layout.
     */
    public HotNewsAdapter setHelpGuideAdapter(List<HotNewsBean> data, Context context) {
        HotNewsAdapter hotNewsAdapter = new HotNewsAdapter(context);
        hotNewsAdapter.setData(data);
        return hotNewsAdapter;
    }

    public SearchResultListAdapter setResultListAdapter(Context context) {
        return new SearchResultListAdapter(context);
    }

    public IntegrationAdapter setIntegrationAdapter(Context context) {
        return new IntegrationAdapter(context);
    }

    public BlackListAdapter setBlackListAdapter(Context context) {
        return new BlackListAdapter(context);
    }

    public InterviewInvitationAdapter setInterviewInvitationAdapter(Context context) {
        return new InterviewInvitationAdapter(context);
    }

    public MyCollectAdapter setMyCollectAdapter(Context context) {
        return new MyCollectAdapter(context);
    }

    public MyDeliveryAdapter setMyDeliveryAdapter(Context context) {
        return new MyDeliveryAdapter(context);
    }

    public EnterpriseDetailsOtherJobAdapter setEnterpriseDetailsAdapter(Context context) {
        return new EnterpriseDetailsOtherJobAdapter(context);
    }

    public EnterpriseMessageAdapter setEnterpriseMessageAdapter(Context context) {
        return new EnterpriseMessageAdapter(context);
    }

    public PublishedPartAdapter setPublishedPartAdapter(Context context) {
        return new PublishedPartAdapter(context);
    }

    /**
     * Unlike most methods here, this adapter receives its data list at construction.
     */
    public EnterpriseJobDetailsShowAdapter setEnterpriseJobDetailsShowAdapter(Context context, List<EnterpriseJobShowBean> data) {
        return new EnterpriseJobDetailsShowAdapter(context, data);
    }

    /**
     * Three overloads select an EnterpriseResumeStoreAdapter constructor: no extra argument, a
     * boolean collect flag, or an int new flag. Java resolves (ctx, true) to the boolean version
     * and (ctx, 1) to the int version.
     */
    public EnterpriseResumeStoreAdapter setEnterpriseResumeStoreAdapter(Context context) {
        return new EnterpriseResumeStoreAdapter(context);
    }

    public EnterpriseResumeStoreAdapter setEnterpriseResumeStoreAdapter(Context context, boolean is_collect) {
        return new EnterpriseResumeStoreAdapter(context, is_collect);
    }

    public EnterpriseResumeStoreAdapter setEnterpriseResumeStoreAdapter(Context context, int is_new) {
        return new EnterpriseResumeStoreAdapter(context, is_new);
    }

    public ShowSimpleResumeAdapter setShowSimpleResumeAdapter(Context context) {
        return new ShowSimpleResumeAdapter(context);
    }

    public InviteSentAdapter setInviteSentAdapter(Context context) {
        return new InviteSentAdapter(context);
    }

    public TrustRecordAdapter setTrustRecordAdapter(Context context) {
        return new TrustRecordAdapter(context);
    }

    public ProductAndServicesAdapter setProductAndServicesAdapter(Context context) {
        return new ProductAndServicesAdapter(context);
    }

    public MyOrderAdapter setMyOrderAdapter(Context context) {
        return new MyOrderAdapter(context);
    }

    /**
     * Passes is_pay to the two-argument MyOrderAdapter constructor, whereas setMyOrderAdapter uses
     * the one-argument form.
     */
    public MyOrderAdapter setMyPaidOrderAdapter(Context context, boolean is_pay) {
        return new MyOrderAdapter(context,is_pay);
    }
}
