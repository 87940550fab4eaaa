/*
 * Collects a contact name, phone number and entrust text, validates them and submits an entrust
 * request through EnterpriseCentreManger along with the company session code stored in
 * SharedPreferencesHelper. The activity is also the request's listener: onResponse and
 * onErrResponse report the result and dismiss the loading dialog that was shown before the request
 * was sent. The company name field is filled from stored preferences, and the navigation bar's
 * right action opens TrustRecordActivity.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.CanAdapterImageView;
import com.bm.xbrc.views.NavigationBar;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

/**
 * 委托申请界面
 *
 */
public class TrustApplicationActivity extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData>{
	
	private NavigationBar navbar_trust_app;
	private CanAdapterImageView img_picture;
	private EditText et_company_name,et_contact_person,et_contact_phone,et_context;
	private Button btn_confirm;
	
	private EnterpriseCentreManger manager;
	
	private String contactName,contactPhone,entrustText;
	/**
	 * Labels of the empty fields found by check; as a HashSet it does not keep the order in which
	 * the labels are listed in the toast.
	 */
	private Set<String> strs = new HashSet<String>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trust_application);
		super.onCreate(savedInstanceState);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_trust_app = (NavigationBar) findViewById(R.id.navbar_trust_app);
		
		img_picture = (CanAdapterImageView) findViewById(R.id.img_picture);
		
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_contact_person = (EditText) findViewById(R.id.et_contact_person);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_context = (EditText) findViewById(R.id.et_context);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	public void init() {
		navbar_trust_app.setTitle("申请委托");
		navbar_trust_app.setBackListener(this);
		navbar_trust_app.setRightCharText("委托记录");
		navbar_trust_app.showOnlyRightChar(this);
		
		Picasso.with(this).load(R.drawable.img_trust_app).into(img_picture);
		
		manager = new EnterpriseCentreManger();
		
		et_company_name.setText(SharedPreferencesHelper.getInstance(this).getComanyUserName());
		et_company_name.setClickable(false);
	}

	@Override
	public void addListeners() {
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.tv_setting_text:
			Intent it = new Intent(this,TrustRecordActivity.class);
			startActivity(it);
			break;
		case R.id.btn_confirm:
			contactName = et_contact_person.getText().toString().trim();
			contactPhone = et_contact_phone.getText().toString().trim();
			entrustText = et_context.getText().toString().trim();
			// The phone format is checked first, so the combined missing-fields message appears
			// only after the phone has passed validation.
			if(!Tools.validatePhone(contactPhone)){
				ToastMgr.show("请填写正确的手机号码");
				return;
			}
			// Cleared before each check so that labels from an earlier tap are not repeated in the
			// message.
			strs.clear();
			if(check()){
				// The dialog is shown before the request, and both callbacks dismiss it.
				loadingDialog.show();
				manager.entrustCompany(this, SharedPreferencesHelper.getInstance(this).getCompanySesCode(), contactName, contactPhone, entrustText, this);
			}else{
				ToastMgr.show("请填写："+strs.toString());
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * All three fields are tested, with no early return, so every missing label is gathered into
	 * strs for a single message; returns true only if none is empty.
	 */
	private boolean check(){
		boolean flag = true;
		if(Tools.isNull(contactName)){
			flag = false;
			strs.add("联系人");
		}
		if(Tools.isNull(contactPhone)){
			flag = false;
			strs.add("联系人电话");
		}
		if(Tools.isNull(entrustText)){
			flag = false;
			strs.add("委托信息");
		}
		return flag;
	}

	@Override
	public void onResponse(BaseData data) {
		// An errorCode of 0 counts as success; any other code shows the server's msg text and
		// leaves the form open.
		if(data.errorCode == 0){
			ToastMgr.show("申请成功");
			finish();
		}else{
			ToastMgr.show(data.msg);
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
		loadingDialog.dismiss();
	}
}
