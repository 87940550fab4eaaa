/*
 * Lets an enterprise user review and complete its company profile and upload a business-license
 * image. On creation it requests the current profile and license URL through
 * EnterpriseCentreManger, fills the views, and keeps the returned CompanyInfoBean in
 * regCompanyInfo as the one editable copy. Edits reach that bean two ways: picker screens reply
 * through onActivityResult, keyed by resultCode, and text-entry screens post EventBusBean events
 * to onEvent. The submit action runs check and sends every field back with changeCompanyInfo.
 * License images go from camera or gallery through an optional crop into ImageUploader, whose
 * listeners report the outcome.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.AppManager;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.client.jobsearch.JobCategoryActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.CompanyInfoBean;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.utils.ImageUploader;
import com.bm.xbrc.utils.InvokeCameraUtils;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.camera.UseCameraActivity;
import com.bm.xbrc.views.NavigationBar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompleteInfomationActivity extends BaseActivity implements
		View.OnClickListener, BaseLogic.NListener<BaseData> {

	private EditText et_company_name, et_company_short_name, et_contact_person,
			et_contact_mobile, et_contact_phone, et_contact_fax,
			et_contact_email, et_home, et_zip, et_company_address;
	private TextView tv_company_brief, tv_company_address, tv_zip, tv_home,
			tv_contact_email, tv_company_type, tv_contact_fax,
			tv_contact_person, tv_company_category, tv_company_size,tv_company_province,tv_company_city,
			tv_contact_phone, tv_contact_mobile;
	private RelativeLayout rl_contact_phone, rl_company_type,
			rl_company_category, rl_company_size, rl_contact_person,
			rl_contact_mobile, rl_contact_fax, rl_contact_email, rl_home, rl_zip,
			rl_company_address, rl_company_brief,rl_company_province,rl_company_city;
	private EnterpriseCentreManger manager;
	/**
	 * Set from the completeCompanyInfo response; every later edit and the final submit read and
	 * write this same object, so it must be loaded before any picker result or event arrives.
	 */
	private CompanyInfoBean regCompanyInfo;
	private DirectoryBean dBean;
	/**
	 * Last location chosen, from either the province picker (result 5000) or the city picker
	 * (result 1504); while null the city row refuses to open.
	 */
	private LocationBean LBean;
	/**
	 * Labels of the required fields that were empty in the most recent check, shown in the failure
	 * toast.
	 */
	private Set<String> checkStrs = new HashSet<String>();
	private ImageView business_license;// 营业执照
	private Button addbusiness_license;// 添加营业执照

	private Dialog dialog;
	private NavigationBar navbar_complete_info;
	private String licenseUrl;
	ImageUploader uploader;
	/**
	 * Upload parts keyed by company ID, so repeated uploads replace the one entry rather than add
	 * more.
	 */
	private Map<String, File> files = new LinkedHashMap<String, File>();
	private File currentImageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else so findViews can resolve every id.
		setContentView(R.layout.activity_complete_info);
		super.onCreate(savedInstanceState);
		findViews();
		// Runs after findViews because the license callback and the uploader draw into
		// business_license.
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_complete_info = (NavigationBar) findViewById(R.id.navbar_complete_info);
		navbar_complete_info.setTitle("完善资料");
		navbar_complete_info.showOnlyRightChar(this);
		navbar_complete_info.setRightCharText("完成");
		navbar_complete_info.setBackListener(this);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
		et_company_short_name = (EditText) findViewById(R.id.et_company_short_name);
		et_contact_person = (EditText) findViewById(R.id.et_contact_person);
		et_contact_mobile = (EditText) findViewById(R.id.et_contact_mobile);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_contact_fax = (EditText) findViewById(R.id.et_contact_fax);
		et_contact_email = (EditText) findViewById(R.id.et_contact_email);
		et_home = (EditText) findViewById(R.id.et_home);
		et_zip = (EditText) findViewById(R.id.et_zip);
		et_company_address = (EditText) findViewById(R.id.et_company_address);

		tv_company_brief = (TextView) findViewById(R.id.tv_company_brief);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		tv_zip = (TextView) findViewById(R.id.tv_zip);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_contact_email = (TextView) findViewById(R.id.tv_contact_email);
		tv_company_type = (TextView) findViewById(R.id.tv_company_type);
		tv_contact_fax = (TextView) findViewById(R.id.tv_contact_fax);
		tv_contact_person = (TextView) findViewById(R.id.tv_contact_person);
		tv_company_category = (TextView) findViewById(R.id.tv_company_category);
		tv_company_size = (TextView) findViewById(R.id.tv_company_size);
		tv_company_province = (TextView)findViewById(R.id.tv_company_province);
		tv_company_city = (TextView)findViewById(R.id.tv_company_city);
		tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
		tv_contact_mobile = (TextView) findViewById(R.id.tv_contact_mobile);

		rl_contact_phone = (RelativeLayout) findViewById(R.id.rl_contact_phone);
		rl_company_type = (RelativeLayout) findViewById(R.id.rl_company_type);
		rl_company_category = (RelativeLayout) findViewById(R.id.rl_company_category);
		rl_company_size = (RelativeLayout) findViewById(R.id.rl_company_size);
		rl_company_province = (RelativeLayout)findViewById(R.id.rl_company_province);
		rl_company_city = (RelativeLayout)findViewById(R.id.rl_company_city);
		rl_contact_person = (RelativeLayout) findViewById(R.id.rl_contact_person);
		rl_contact_mobile = (RelativeLayout) findViewById(R.id.rl_contact_mobile);
		rl_contact_fax = (RelativeLayout) findViewById(R.id.rl_contact_fax);
		rl_contact_email = (RelativeLayout) findViewById(R.id.rl_contact_email);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_zip = (RelativeLayout) findViewById(R.id.rl_zip);
		rl_company_address = (RelativeLayout) findViewById(R.id.rl_company_address);
		rl_company_brief = (RelativeLayout) findViewById(R.id.rl_company_brief);
		business_license = (ImageView) findViewById(R.id.business_license);
		addbusiness_license = (Button) findViewById(R.id.addbusiness_license);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in init so the bus stops delivering events to a finished
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Registers for events, starts both server requests and builds the uploader; the requests
	 * answer asynchronously, so the views may be empty until onResponse runs.
	 */
	@Override
	public void init() {

		EventBus.getDefault().register(this);
		manager = new EnterpriseCentreManger();
		// Passes this activity as the listener, so the profile arrives in onResponse below.
		manager.completeCompanyInfo(this, SharedPreferencesHelper
				.getInstance(this).getCompanySesCode(), this);
		manager.getLicenseImage(this, SharedPreferencesHelper.getInstance(this)
				.getCompanySesCode(), new BaseLogic.NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				if (data.errorCode == 0) {
					licenseUrl = data.result.licenseUrl;
					// Only a non-empty URL is loaded; an empty or missing one leaves the image
					// view as laid out.
					if (licenseUrl != null && licenseUrl.length() > 0) {
						setLicense(licenseUrl);
					}
				} else {
					ToastMgr.show(data.msg);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				ToastMgr.show(error.getMessage());
			}
		});

		initUploadImageView();
	}

	private void setLicense(String licenseUrl) {
		Picasso.with(this).load(licenseUrl).into(business_license);
	}

	/**
	 * Only the add-license button and the rows that open pickers or editors are wired here; the
	 * name fields are disabled in setData.
	 */
	@Override
	public void addListeners() {
		addbusiness_license.setOnClickListener(this);
		rl_company_type.setOnClickListener(this);
		rl_company_category.setOnClickListener(this);
		rl_company_size.setOnClickListener(this);
		rl_company_province.setOnClickListener(this);
		rl_company_city.setOnClickListener(this);
		rl_contact_person.setOnClickListener(this);
		rl_contact_mobile.setOnClickListener(this);
		rl_contact_phone.setOnClickListener(this);
		rl_contact_fax.setOnClickListener(this);
		rl_contact_email.setOnClickListener(this);
		rl_home.setOnClickListener(this);
		rl_zip.setOnClickListener(this);
		rl_company_address.setOnClickListener(this);
		rl_company_brief.setOnClickListener(this);
	}

	/**
	 * One handler serves the rows, the navigation bar actions and the photo dialog's buttons, told
	 * apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addbusiness_license:
			// Keeps the dialog so the camera, gallery and cancel cases below can dismiss it; those
			// cases rely on this button having been tapped first.
			dialog = new InvokeCameraUtils(this, this, dialog, this)
					.DisplayPhoto();
			break;
		// The request codes for these pickers are not read on return; onActivityResult tells their
		// replies apart by resultCode (1500, 1501, 1502, 1504, 5000).
		case R.id.rl_company_type:
			Intent it = new Intent(this, JobCategoryActivity.class);
			it.putExtra("type", 10);
			startActivityForResult(it, 201);
			break;
		case R.id.rl_company_category:
			Intent it2 = new Intent(this, JobCategoryActivity.class);
			it2.putExtra("type", 11);
			startActivityForResult(it2, 22);
			break;
		case R.id.rl_company_size:
			Intent it3 = new Intent(this, JobCategoryActivity.class);
			it3.putExtra("type", 12);
			startActivityForResult(it3, 23);
			break;
		case R.id.rl_company_province:
			Intent it5 = new Intent(this, PositionSecetedActivity.class);
			it5.putExtra("type", 0);
			it5.putExtra("RerurnType", 1);
			it5.putExtra("PACType", 1);
			startActivityForResult(it5, 24);
			break;
		case R.id.rl_company_city:
			// The city picker is handed the chosen LocationBean, so a province has to be picked
			// first.
			if(LBean==null){
				ToastMgr.show("请先选择省份");
				break;
			}
			Intent it4 = new Intent(this, JobCategoryActivity.class);
			it4.putExtra("type", 14);
			it4.putExtra("bean", LBean);
			startActivityForResult(it4, 25);
			
			break;
		// These editors are started without expecting a result; their text comes back as an
		// EventBusBean with a matching tag, handled in onEvent.
		case R.id.rl_contact_person:
			Intent it6 = new Intent(this, SelectInfoActivity.class);
			it6.putExtra("InType", 3);
			startActivity(it6);
			break;
		case R.id.rl_contact_mobile:
			Intent it7 = new Intent(this, SelectInfoActivity.class);
			it7.putExtra("InType", 4);
			startActivity(it7);
			break;
		case R.id.rl_contact_phone:
			Intent it8 = new Intent(this, SelectInfoActivity.class);
			it8.putExtra("InType", 5);
			
			startActivity(it8);
			break;
		case R.id.rl_contact_fax:
			Intent it9 = new Intent(this, SelectInfoActivity.class);
			it9.putExtra("InType", 6);
			startActivity(it9);
			break;
		case R.id.rl_contact_email:
			Intent it10 = new Intent(this, SelectInfoActivity.class);
			it10.putExtra("InType", 7);
			startActivity(it10);
			break;
		case R.id.rl_home:
			Intent it11 = new Intent(this, SelectInfoActivity.class);
			it11.putExtra("InType", 8);
			startActivity(it11);
			break;
		case R.id.rl_zip:
			Intent it12 = new Intent(this, SelectInfoActivity.class);
			it12.putExtra("InType", 9);
			startActivity(it12);
			break;
		case R.id.rl_company_address:
			Intent it13 = new Intent(this, SelectInfoActivity.class);
			it13.putExtra("InType", 10);
			startActivity(it13);
			break;
		case R.id.rl_company_brief:
			Intent it14 = new Intent(this, SelectInfoActivity.class);
			it14.putExtra("InType", 11);
			startActivity(it14);
			break;
		case R.id.ll_back_operate:// 返回
			finish();
			break;
		case R.id.tv_setting_text:
			// Submits only when every required field is filled; otherwise the toast lists the
			// missing labels from checkStrs.
			if (check(regCompanyInfo)) {
				manager.changeCompanyInfo(
						this,
						SharedPreferencesHelper.getInstance(this)
								.getCompanySesCode(), regCompanyInfo.nature,

						regCompanyInfo.introduction, regCompanyInfo.province,
						regCompanyInfo.city,
						regCompanyInfo.contactPersonName,
						regCompanyInfo.bigIndustry,
						regCompanyInfo.emplyeeNumber, regCompanyInfo.email,
						regCompanyInfo.address,
						regCompanyInfo.contactPersonMobile,
						regCompanyInfo.contactPersonPhone, regCompanyInfo.fax,
						regCompanyInfo.hompage, regCompanyInfo.zip,
						new BaseLogic.NListener<BaseData>() {

							@Override
							public void onResponse(BaseData data) {
								if (data.errorCode == 0) {
									ToastMgr.show(data.msg);
									// On success the message is shown and the current activity is
									// finished through AppManager; on a server error the activity
									// stays open.
									AppManager.getAppManager().finishActivity();
								} else {
									ToastMgr.show(data.msg);
								}
							}

							@Override
							public void onErrResponse(VolleyError error) {
								ToastMgr.show(error.getMessage());
							}
						});
			} else {
				// checkStrs is a HashSet, so its toString prints the labels in brackets,
				// comma-separated, in no fixed order.
				ToastMgr.show("请填写：" + checkStrs.toString());
			}

			break;
		// Camera capture and gallery pick both use request code 20, so their images meet in the
		// same branch of onActivityResult.
		case R.id.btn_takephoto1:
			App.getInstance().clearImageCache();
			Intent intent = new Intent(this, UseCameraActivity.class);
			this.startActivityForResult(intent, 20);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;

		case R.id.btn_takephoto2:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, 20);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.btn_takephoto_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Returns true only when all eight required fields are non-empty per Tools.isNull; for
	 * example, with nature and email empty it returns false and checkStrs holds exactly those two
	 * labels.
	 */
	private boolean check(CompanyInfoBean bean) {
		boolean flag = true;
		// only list the fields missing in this check
		checkStrs.clear();
		if (Tools.isNull(bean.nature)) {
			checkStrs.add("公司性质");
			flag = false;
		}
		if (Tools.isNull(regCompanyInfo.bigIndustry)) {
			checkStrs.add("行业类别");
			flag = false;
		}
		if (Tools.isNull(regCompanyInfo.emplyeeNumber)) {
			checkStrs.add("公司规模");
			flag = false;
		}
		if(Tools.isNull(regCompanyInfo.province)){
			checkStrs.add("省份");
			flag = false;
		}
		if (Tools.isNull(bean.contactPersonName)) {
			checkStrs.add("公司联系人");
			flag = false;
		}
		if (Tools.isNull(bean.email)) {
			checkStrs.add("公司邮箱");
			flag = false;
		}
		if (Tools.isNull(bean.address)) {
			checkStrs.add("公司地址");
			flag = false;
		}
		if (Tools.isNull(bean.introduction)) {
			checkStrs.add("公司简介");
			flag = false;
		}

		return flag;
	}

	/**
	 * Handles the completeCompanyInfo reply; a null regCompanyInfo in the result leaves the views
	 * unfilled.
	 */
	@Override
	public void onResponse(BaseData data) {
		if (data.errorCode == 0) {
			regCompanyInfo = data.result.regCompanyInfo;
			if (regCompanyInfo != null) {
				setData(regCompanyInfo);
			}
		} else {
			ToastMgr.show(data.msg);
		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show(error.getMessage());
	}

	/**
	 * Copies the loaded profile into the views; coded fields show their label values (natureLabel
	 * and the like) while the bean keeps the keys that are submitted.
	 */
	private void setData(CompanyInfoBean bean) {

		et_company_name.setText(bean.companyName);
		// Company name and short name are shown but cannot be edited here.
		et_company_name.setEnabled(false);
		if (bean.companyShortName == null
				|| bean.companyShortName.length() == 0) {
			// A missing or empty short name is replaced by placeholder text.
			et_company_short_name.setText("暂无简称");
		} else {
			et_company_short_name.setText(bean.companyShortName);
		}
		et_company_short_name.setEnabled(false);
		tv_contact_person.setText(bean.contactPersonName);
		tv_contact_mobile.setText(bean.contactPersonMobile);
		tv_contact_phone.setText(bean.contactPersonPhone);
		
		tv_contact_fax.setText(bean.fax);
		tv_contact_email.setText(bean.email);
		tv_home.setText(bean.hompage);
		tv_zip.setText(bean.zip);
		tv_company_address.setText(bean.address);

		tv_company_brief.setText(bean.introduction);
		tv_company_type.setText(bean.natureLabel);
		tv_company_category.setText(bean.bigIndustryLabel);
		tv_company_size.setText(bean.emplyeeNumberLabel);
		// The province row is filled from cityLabel.
		tv_company_province.setText(bean.cityLabel);

		// 获取营业执照
		manager.getLicenseImage(this, SharedPreferencesHelper.getInstance(this)
				.getCompanySesCode(), new BaseLogic.NListener<BaseData>() {
			@Override
			public void onResponse(BaseData data) {
				if (data.errorCode == 0) {
					String licenseUrl = data.result.licenseUrl;
					// Unlike init, this request loads any non-null URL, including an empty one.
					if (licenseUrl != null) {

						Picasso.with(CompleteInfomationActivity.this)
								.load(licenseUrl).into(business_license);
					}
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

	
	/**
	 * requestCode requestCode的作用是区分数据来源 resultCode resultCode的作用是接口调用的反馈结果，即如果你的requestCode不同，
	 * 但是resultCode相同 说明你调用了不同的2个接口，但是反馈了相同的结果，
	 * 这个时候，如果我们只需要其中的一个resultCode,我们就需要判断requestCode了。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("CompleteInfo", "requestCode:"+requestCode+"|resultCode:"+resultCode);
		// A cancelled result skips both switches and the super call.
		if (resultCode != RESULT_CANCELED) {
			// First dispatch: picker replies are recognised by their resultCode alone, whatever
			// request code started them.
			switch (resultCode) {
			// 1500, 1501 and 1502 each carry a DirectoryBean under "data"; its value is displayed
			// and its key stored in the bean.
			case 1500:
				if (data.getSerializableExtra("data") != null) {
					dBean = (DirectoryBean) data.getSerializableExtra("data");
					if (dBean != null) {
						tv_company_type.setText(dBean.value);
						regCompanyInfo.nature = dBean.key;
					}
				}
				break;
			case 1501:
				if (data.getSerializableExtra("data") != null) {
					dBean = (DirectoryBean) data.getSerializableExtra("data");
					if (dBean != null) {
						tv_company_category.setText(dBean.value);
						regCompanyInfo.bigIndustry = dBean.key;
					}
				}
				break;
			case 1502:
				if (data.getSerializableExtra("data") != null) {
					dBean = (DirectoryBean) data.getSerializableExtra("data");
					if (dBean != null) {
						tv_company_size.setText(dBean.value);
						regCompanyInfo.emplyeeNumber = dBean.key;
					}
				}
				break;
			// The city picker updates only the city key and leaves the province as it was.
			case 1504:
				if (data.getSerializableExtra("data") != null) {
					LBean = (LocationBean) data.getSerializableExtra("data");
					if (LBean != null) {
						tv_company_city.setText(LBean.value);
						regCompanyInfo.city = LBean.key;
						
					}
				}
				break;
			// The province picker replies under "bean"; its parentKey becomes the province and its
			// key the city, so both change together.
			case 5000:
				if (data.getSerializableExtra("bean") != null) {
					LBean = (LocationBean) data.getSerializableExtra("bean");
					if (LBean != null) {
						tv_company_province.setText(LBean.value);
						regCompanyInfo.province = LBean.parentKey;
						regCompanyInfo.city = LBean.key;
					}
				}
				break;
				
			default:
				break;
			}
			
			
			// Second dispatch, by request code, covers the license image flow.
			switch (requestCode) {
			// Reply from the crop screen started in startPhotoZoom; because it asked for
			// return-data, the cropped bitmap is in the extras.
			case 3:// 调用Android系统自带的一个图片剪裁页面,
				if (resultCode == RESULT_OK) {
					Bitmap photo = null;
					if (data != null) {
						photo = getImageToView(data);
					}
					photo = uploader.compressBitmap(photo);
					business_license.setImageBitmap(photo);

					// The form fields are the session code plus the company ID as inputName, and
					// the file is stored under the same company ID.
					Map<String, String> params = new HashMap<String, String>();
					try {
						currentImageFile = uploader.bitmapTofile(photo);
						if (currentImageFile != null) {
							params.put("sesCode", SharedPreferencesHelper
									.getInstance(this).getCompanySesCode());
							params.put("inputName", SharedPreferencesHelper
									.getInstance(this).getCompanyID());
							files.put(SharedPreferencesHelper.getInstance(this)
									.getCompanyID(), currentImageFile);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					// The loading dialog shown here is dismissed by either uploader listener in
					// initUploadImageView.
					loadingDialog.show();
					uploader.setUrl("https://www.recruit.example/ws-mobile/company/position/uploadlicence");
					uploader.post(params, files);
				}
				break;

			// A result code of 2001 carries the image location as a string extra "imageUri", which
			// is decoded straight from the content resolver without cropping.
			case 10: {
				if (resultCode == 2001) {
					String path = data.getStringExtra("imageUri");
					Log.i("CompleteInfo", "path22:" + path);
					Bitmap photo = null;
					try {
						photo = BitmapFactory
								.decodeStream(getContentResolver()
										.openInputStream(Uri.parse(path)));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					photo = uploader.compressBitmap(photo, 480);
					business_license.setImageBitmap(photo);

					Map<String, String> params = new HashMap<String, String>();

					try {
						currentImageFile = uploader.bitmapTofile(photo);
						if (currentImageFile != null) {
							params.put("sesCode", SharedPreferencesHelper
									.getInstance(this).getCompanySesCode());
							params.put("inputName", SharedPreferencesHelper
									.getInstance(this).getCompanyID());
							files.put(SharedPreferencesHelper.getInstance(this)
									.getCompanyID(), currentImageFile);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					loadingDialog.show();
					uploader.setUrl("https://www.recruit.example/ws-mobile/company/position/uploadlicence");
					uploader.post(params, files);

				}
			}
				break;
			// The camera screen replies with 2001 and an "imageUri" string, while the gallery
			// returns its pick as the intent data; both are sent on to cropping.
			case 20:
				if (data != null) {

					if (resultCode == 2001) {
						Log.i("CompleteInfo",
								"photo:" + data.getStringExtra("imageUri"));
						startPhotoZoom(Uri.parse(data
								.getStringExtra("imageUri")));
					} else {
						startPhotoZoom(data.getData());// 开始对图片进行剪裁处理
					}
				} else {
					Log.e("CompleteInfo", "CHOOSE_SMALL_PICTURE: data = " + data);
					return;
				}
			// After a successful case 20 the flow continues into default, which only breaks.
			default:
				break;

			}

			// Reached for every result that is not cancelled, except a null-data reply to request
			// 20, which returns early.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Builds the uploader and its two listeners; both clear the uploader cache and close the
	 * loading dialog, so every post ends with the dialog dismissed.
	 */
	private void initUploadImageView() {
		uploader = new ImageUploader(this);
		uploader.setOnResultOkListener(new ImageUploader.OnResultOk() {

			@Override
			public void onResultOk(int key, int resultCode, String data) {
				// A 201 status gets no toast; only a 200 body is parsed as BaseData.
				if (resultCode == HttpURLConnection.HTTP_CREATED) {

				} else if (resultCode == HttpURLConnection.HTTP_OK) {

					Gson gson = new Gson();
					BaseData reData = gson.fromJson(data, BaseData.class);
					// A non-zero errorCode in the parsed body puts the placeholder image back in
					// place of the preview.
					if (reData.errorCode == 0)
						ToastMgr.show("上传成功");
					else {
						Picasso.with(CompleteInfomationActivity.this).load(
								R.drawable.addimage).into(business_license);
					}

					Log.i("CompleteInfo", "data:" + data);
				}
				uploader.clearCache();
				loadingDialog.dismiss();
			}
		});

		uploader.setOnResultErrListener(new ImageUploader.OnResultErr() {

			@Override
			public void onResultErr(int key, int resultCode, String data) {
				ToastMgr.show("上传失败");
				Picasso.with(CompleteInfomationActivity.this).load(
						R.drawable.addimage).into(business_license);
				uploader.clearCache();
				loadingDialog.dismiss();
			}
		});

	}

	/**
	 * Starts the system crop screen with a 1:1 aspect ratio and a 340 by 340 output; its result
	 * comes back as request code 3.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		// Makes the crop screen return the bitmap in its extras, where getImageToView reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Returns the "data" Parcelable from the extras, or null when the intent has no extras.
	 */
	private Bitmap getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			return extras.getParcelable("data");
		}
		return null;
	}

	
	/**
	 * EventBus delivers posted EventBusBean objects to this method while the activity is
	 * registered; each known tag writes one bean field and its label, and unknown tags change
	 * nothing.
	 */
	public void onEvent(EventBusBean bean) {
		if (bean != null) {
			 // Each tag matches one SelectInfoActivity row opened in onClick, from contact person
			 // through company brief.
			 if ("companyContact".equals(bean.tag)) {
				 regCompanyInfo.contactPersonName = bean.text;
				tv_contact_person.setText(bean.text);
				
			}
			if ("companyMobile".equals(bean.tag)) {
				regCompanyInfo.contactPersonMobile = bean.text;
				tv_contact_mobile.setText(bean.text);
			}
			if ("companyPhone".equals(bean.tag)) {
				regCompanyInfo.contactPersonPhone = bean.text;
				tv_contact_phone.setText(bean.text);
			}
			if ("companyFax".equals(bean.tag)) {
				regCompanyInfo.fax = bean.text;
				tv_contact_fax.setText(bean.text);
			}
			if ("companyEmail".equals(bean.tag)) {
				regCompanyInfo.email = bean.text;
				
				tv_contact_email.setText(bean.text);
			}
			if ("companyHome".equals(bean.tag)) {
				regCompanyInfo.hompage = bean.text;
				tv_home.setText(bean.text);
			}
			if ("companyZip".equals(bean.tag)) {
				regCompanyInfo.zip = bean.text;
				tv_zip.setText(bean.text);
			}
			if ("companyAddress".equals(bean.tag)) {
				regCompanyInfo.address = bean.text;
				tv_company_address.setText(bean.text);
			}
			if ("companyBrief".equals(bean.tag)) {
				regCompanyInfo.introduction = bean.text;

				tv_company_brief.setText(bean.text);
			}

		}
	}
}
