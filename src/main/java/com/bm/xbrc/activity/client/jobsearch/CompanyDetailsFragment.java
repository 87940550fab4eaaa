/*
 * Shows one company's profile. When the view is created it binds the widgets, reads a companyId
 * argument and asks ClientCentreManager for the details, with this fragment as the listener.
 * onResponse stores the returned company bean and fills the views. The address, location-icon and
 * phone clicks all act on that stored bean, so they only do something after a successful reply.
 * setBlackList, called from outside, sends the stored company name with the saved session code
 * through the same manager.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.R;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.CompanyDetailsBean;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.squareup.picasso.Picasso;

public class CompanyDetailsFragment extends Fragment implements View.OnClickListener, BaseLogic.NListener<BaseData> {
    private TextView tv_company_call, tv_company_location, tv_company_name, tv_company_type, tv_company_nature, tv_company_des, tv_company_net,
            tv_company_contact_person, tv_email;
    private ImageView iv_location_address;
    /**
     * Created only in init, and only when a companyId argument exists; setBlackList reuses this
     * instance.
     */
    private ClientCentreManager manager;
    private Activity mActivity;
    /**
     * Null until a successful reply carries a non-null companyInfo; the click handlers and
     * setBlackList check it before use.
     */
    private CompanyDetailsBean bean;
    private LatLng companyLat = null;
    private String companyId;
    private CircleImageView cicle_img_face;
    private LinearLayout ll_company_net;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_company_info_detail, container, false);
    }

    /**
     * findViews must run before init, because the reply started in init writes into these views.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    private void findViews(View view) {
        this.tv_company_call = (TextView) view.findViewById(R.id.tv_company_call);
        this.cicle_img_face = (CircleImageView) view.findViewById(R.id.cicle_img_face);
        this.tv_company_location = (TextView) view.findViewById(R.id.tv_company_location);
        this.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        this.tv_company_type = (TextView) view.findViewById(R.id.tv_company_type);
        this.tv_company_nature = (TextView) view.findViewById(R.id.tv_company_nature);
        this.tv_company_des = (TextView) view.findViewById(R.id.tv_company_des);
        this.tv_company_contact_person = (TextView) view.findViewById(R.id.tv_company_contact_person);
        this.tv_company_net = (TextView) view.findViewById(R.id.tv_company_net);
        this.tv_email = (TextView) view.findViewById(R.id.tv_email);
        this.iv_location_address = (ImageView) view.findViewById(R.id.iv_location_address);
        this.ll_company_net = (LinearLayout) view.findViewById(R.id.ll_company_net);
    }

    private void init() {
        // With no companyId, no request is sent, so bean stays null and later clicks only toast or
        // do nothing.
        if (getArguments().getString("companyId") != null) {
            companyId = getArguments().getString("companyId");
            manager = new ClientCentreManager();
            manager.getCompanyDetails(mActivity, companyId, this);
        } else {
            ToastMgr.show("加载失败");
        }
    }

    private void addListeners() {
        tv_company_location.setOnClickListener(this);
        tv_company_call.setOnClickListener(this);
        iv_location_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company_location:
            // Both the address text and the icon open route planning, passing the bean's latitude
            // and longitude strings as extras.
            case R.id.iv_location_address: {
                if (bean != null) {

                    Intent it = new Intent(mActivity, RoutePlanActivity.class);
                    it.putExtra("latitude", bean.latitude);
                    it.putExtra("longitude", bean.longitude);
                    startActivity(it);


                } else {
                    ToastMgr.show("加载失败");
                }
                break;
            }
            case R.id.tv_company_call: {
                if (bean != null) {
                    // The mobile number is preferred. When both numbers exist, only the mobile is
                    // dialled, even though the label shows both.
                    String number = bean.contactPersonMobile != null ? bean.contactPersonMobile : bean.contactPersonPhone;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onResponse(BaseData data) {
        // An errorCode of 0 means success; any other code shows the server's msg. A null
        // companyInfo leaves the views untouched.
        if (data.errorCode == 0) {
            bean = data.result.companyInfo;
            if (bean != null) {
                setDate(bean);
            }
        } else {
            ToastMgr.show(data.msg);
        }
    }

    @Override
    public void onErrResponse(VolleyError error) {
        ToastMgr.show(error.getMessage());
    }

    private void setDate(CompanyDetailsBean details) {

        // A null logo path shows the bundled company drawable directly; a path that fails to load
        // falls back to the same drawable.
        if (details.logoPath != null) {
            Picasso.with(mActivity).load(details.logoPath).error(R.drawable.company).into(cicle_img_face);
        } else {
            Picasso.with(mActivity).load(R.drawable.company).into(cicle_img_face);
        }
        tv_company_name.setText(details.companyName);
        tv_company_type.setText(details.industryLabel);
        tv_company_nature.setText(details.natureLabel);
        tv_company_location.setText(details.address);
        tv_company_contact_person.setText(details.contactPersonName);
        // The homepage row is hidden when the value is null or empty. The text is still set, but
        // the hidden row is not shown.
        if(details.hompage == null||details.hompage.length() == 0){
            ll_company_net.setVisibility(View.GONE);
        }
        tv_company_net.setText(details.hompage);
        tv_email.setText(details.email);
        // With both numbers present, the label joins them with two spaces, for example mobile A
        // and phone B give "A  B". With neither present, the label keeps its layout text.
        if (details.contactPersonMobile != null && details.contactPersonPhone != null) {
            tv_company_call.setText(details.contactPersonMobile + "  " + details.contactPersonPhone);
        } else if (details.contactPersonMobile != null) {
            tv_company_call.setText(details.contactPersonMobile);
        } else if (details.contactPersonPhone != null) {
            tv_company_call.setText(details.contactPersonPhone);
        }
        // The introduction is rendered as HTML. A null or empty value leaves the layout's default
        // text in place.
        if (details.introduction != null && details.introduction.length() > 0) {
            tv_company_des.setText(Html.fromHtml(details.introduction));
        }
        // Both coordinates are strings. Double.parseDouble throws NumberFormatException if either
        // is not numeric, which would stop this method after all the text views are filled.
        if (details.latitude != null && details.longitude != null) {
            companyLat = new LatLng(Double.parseDouble(details.latitude), Double.parseDouble(details.longitude));
        }
    }

    /**
     * Does nothing until details have loaded. The company is sent by its name, not by companyId,
     * together with the session code from SharedPreferencesHelper.
     */
    public void setBlackList() {
        if (bean != null) {
            manager.addBlackList(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(), bean.companyName, new BaseLogic.NListener<BaseData>() {
                @Override
                public void onResponse(BaseData data) {
                    // Uses the same success rule as the details reply: errorCode 0 shows a
                    // confirmation toast, anything else shows the server's msg.
                    if (data.errorCode == 0) {
                        ToastMgr.show("加入黑名单成功");
                    } else {
                        ToastMgr.show(data.msg);
                    }
                }

                @Override
                public void onErrResponse(VolleyError error) {
                    ToastMgr.show(error.getMessage());
                }
            });
        }
    }

}
