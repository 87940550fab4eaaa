/*
 * Registers a company account: the form is checked, the registration request is sent, and the
 * returned login data is saved before MainActivity opens. A business-licence image can be picked
 * first, either from the camera (request 10) or the gallery (request 20) through a bottom dialog.
 * ProvinceActivity (request 17) supplies the province and city IDs and the address text. The
 * chosen image is kept in the files map and is posted only after registration succeeds.
 * ImageUploader reports the upload result back through onResultOk or onResultErr.
 */
package com.bm.xbrc.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.MainActivity;
import com.bm.xbrc.activity.client.resumemangement.ProvinceActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.bean.LoginInfoBean;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.utils.ImageUploader;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.Tools;
import com.bm.xbrc.views.NavigationBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the form and for the photo dialog's buttons, and as both result
 * listeners of its own ImageUploader.
 */
public class CompanyRegistActivity extends BaseActivity implements View.OnClickListener,
		ImageUploader.OnResultErr, ImageUploader.OnResultOk {
	/**
	 * Every field is read through getString(TextView), so leading and trailing spaces never reach
	 * validation or the request.
	 */
	private EditText com_regist_name, com_regist_psw, com_reset_psw,
			com_regist_companyname, com_regist_companydetailaddress,
			com_regist_contactsname, com_regist_phone, com_regist_email,
			com_regist_sex, com_regist_fax;
	private TextView com_regist_companyaddress;
	private Button com_regist_next, addbusiness_license;
	private NavigationBar bar;
	private ImageView business_license, companyinfo_im_check;
	/**
	 * Agreement state starts as true, so the form can be submitted without touching the checkbox;
	 * onClick flips it and setImage redraws the icon.
	 */
	private boolean ischecked = true;
	LoginManager loginManager = new LoginManager();
	ImageUploader uploader;
	/**
	 * Holds at most one entry, because both image branches use the key "img1" and a new pick
	 * replaces the old file; insertion order is kept for the upload.
	 */
	private Map<String, File> files = new LinkedHashMap<String, File>();
	private File currentImageFile;
	SharedPreferencesUtil sp;
	/**
	 * Holds the last dialog built by DisplayPhoto; the three photo-button cases dismiss it and can
	 * only be clicked once it exists.
	 */
	private Dialog dialog;
	TextView company_privacypolicy;
	/**
	 * Both IDs are filled only by the request-17 result and are sent as they are in CompanyRegist.
	 */
	String provinceId;
	String cityId;
	public Map<LocationBean, List<LocationBean>> ProAndCity;
	int position;
	/**
	 * Province-to-cities map read from App; init flattens it into the two parallel lists below.
	 */
	Map<LocationBean, List<LocationBean>> map = new HashMap<LocationBean, List<LocationBean>>();
	/**
	 * provinceBeans.get(i) and cityBeans.get(i) come from the same map entry, so index i of one
	 * list matches index i of the other.
	 */
	List<LocationBean> provinceBeans = new ArrayList<LocationBean>();
	List<List<LocationBean>> cityBeans = new ArrayList<List<LocationBean>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyregist);
		// findViews must run before init and addListeners, because both of them use the view
		// fields it assigns.
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		com_regist_name = (EditText) findViewById(R.id.com_regist_name);
		com_regist_companyaddress = (TextView) findViewById(R.id.com_regist_companyaddress);
		com_regist_companydetailaddress = (EditText) findViewById(R.id.com_regist_companydetailaddress);
		com_regist_companyname = (EditText) findViewById(R.id.com_regist_companyname);
		com_regist_contactsname = (EditText) findViewById(R.id.com_regist_contactsname);
		com_regist_email = (EditText) findViewById(R.id.com_regist_email);
		com_regist_next = (Button) findViewById(R.id.com_regist_next);
		com_reset_psw = (EditText) findViewById(R.id.com_reset_psw);
		com_regist_phone = (EditText) findViewById(R.id.com_regist_phone);
		com_regist_psw = (EditText) findViewById(R.id.com_regist_psw);
		com_regist_sex = (EditText) findViewById(R.id.com_regist_sex);
		com_regist_fax = (EditText) findViewById(R.id.com_regist_fax);
		addbusiness_license = (Button) findViewById(R.id.addbusiness_license);
		business_license = (ImageView) findViewById(R.id.business_license);
		companyinfo_im_check = (ImageView) findViewById(R.id.companyinfo_im_check);
		company_privacypolicy = (TextView) findViewById(R.id.company_privacypolicy);
	}

	@Override
	public void init() {
		bar.setListener();
		bar.setTitle("企业注册");
		// One uploader serves the whole activity, and this activity receives both of its
		// callbacks.
		uploader = new ImageUploader(this);
		uploader.setOnResultErrListener(this);
		uploader.setOnResultOkListener(this);
		sp = new SharedPreferencesUtil(this, "XBRC");
		// If the cached map is null, App is asked to load locations and the map is read again; if
		// it is still null, both lists stay empty.
		map = App.getInstance().getCitys();
		if (map == null) {
			App.getInstance().getLocations();
			map = App.getInstance().getCitys();
		}
		// The lists are cleared before refilling, so a repeated init does not add each province
		// twice.
		provinceBeans.clear();
		cityBeans.clear();
		if (map != null) {// 地区数据仍在加载（getLocations 是异步的）
			for (Map.Entry<LocationBean, List<LocationBean>> entry : map.entrySet()) {
				provinceBeans.add(entry.getKey());
				cityBeans.add(entry.getValue());
			}
		}

	}

	@Override
	public void addListeners() {
		addbusiness_license.setOnClickListener(this);
		com_regist_next.setOnClickListener(this);
		companyinfo_im_check.setOnClickListener(this);
		company_privacypolicy.setOnClickListener(this);
		com_regist_companyaddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companyinfo_im_check:
			if (ischecked) {
				ischecked = false;
			} else {
				ischecked = true;
			}
			setImage(ischecked);
			break;
		case R.id.company_privacypolicy:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;
		case R.id.com_regist_companyaddress:// 选择地址
			Intent intent = new Intent(this, ProvinceActivity.class);
			// Both lists are ArrayLists, so they can be sent as Serializable extras;
			// ProvinceActivity gets them in matching order.
			intent.putExtra("provinceList", (Serializable) provinceBeans);
			intent.putExtra("cityList", (Serializable) cityBeans);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 17);
			break;
		case R.id.addbusiness_license:
			DisplayPhoto();
			break;
		case R.id.com_regist_next:// 注册
			// Checks run in a fixed order and only the first empty field is reported; phone,
			// email, sex and fax are never checked, and sex and fax are not sent.
			if (ischecked) {
				if (Tools.isNull(getString(com_regist_name))) {
					showToast("请将用户名补充完整");
				} else if (Tools.isNull(getString(com_regist_psw))) {
					showToast("请将密码补充完整");
				} else if (Tools.isNull(getString(com_reset_psw))) {
					showToast("请将确认密码补充完整");
				} else if (Tools.isNull(getString(com_regist_companyname))) {
					showToast("请将企业名称补充完整");
				} else if (Tools.isNull(getString(com_regist_companyaddress))) {
					showToast("请将公司地址补充完整");
				} else if (Tools
						.isNull(getString(com_regist_companydetailaddress))) {
					showToast("请将详细地址补充完整");
				} else if (Tools.isNull(getString(com_regist_contactsname))) {
					showToast("请将企业联系人姓名补充完整");
				} else {
					// The two trimmed passwords must match exactly; for example "ab" and "ab "
					// match after trimming.
					if (getString(com_regist_psw).equals(
							getString(com_reset_psw))) {
						// The loading dialog stays up until the listener's onResponse or
						// onErrResponse dismisses it.
						loadingDialog.show();
						loginManager.CompanyRegist(this, "1",
								getString(com_regist_companyname), provinceId,
								cityId,
								getString(com_regist_companydetailaddress),
								getString(com_regist_contactsname),
								getString(com_regist_phone),
								getString(com_regist_email),
								getString(com_regist_name),
								getString(com_regist_psw), listener);
					} else {
						showToast("两次输入密码不一样");
					}
				}
			} else {
				showToast("请同意注册协议");
			}
			break;
		// These three cases come from buttons in the dialog built by DisplayPhoto, not from the
		// main layout.
		case R.id.btn_takephoto1:
			Intent takePhotoIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(takePhotoIntent, 10);
			dialog.dismiss();
			break;
		case R.id.btn_takephoto2:
			Intent getImageIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(getImageIntent, 20);
			dialog.dismiss();
			break;
		case R.id.btn_takephoto_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	public void setImage(boolean checked) {
		if (checked) {
			companyinfo_im_check.setImageResource(R.drawable.checked);
		} else {
			companyinfo_im_check.setImageResource(R.drawable.unchecked);
		}
	}

	/**
	 * Overloads Activity.getString(int) for any TextView, including the address TextView, and
	 * returns its trimmed text.
	 */
	public String getString(TextView textView) {
		return textView.getText().toString().trim();
	}

	/**
	 * Receives the result of CompanyRegist; errorCode 0 means success, and any other code shows
	 * the server's msg.
	 */
	BaseLogic.NListener<BaseData> listener = new BaseLogic.NListener<BaseData>() {

		@Override
		public void onResponse(BaseData data) {
			loadingDialog.dismiss();
			if (data.errorCode == 0) {
				showToast("注册成功");
				// Saving the login data and opening MainActivity both happen only when result is
				// present; if it is null, only the success toast appears.
				if (data.result != null) {
					LoginInfoBean bean = data.result.loginInfo;
					// Each loginInfo field goes into SharedPreferencesHelper, and the tel and
					// password entries are taken from the form's username and password.
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setComanyImagePath(
							bean.imgPath);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanyLoginName(
							bean.loginName);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanySesCode(
							bean.sesCode);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanyStatus(
							bean.status);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanyStatusLabel(
							bean.statusLabel);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setTargetId(
							bean.targetId);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanyID(
							bean.userId);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setComanyUserName(
							bean.userName);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setComanyUserType(
							bean.userType);
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanyTel(
							getString(com_regist_name));
					SharedPreferencesHelper.getInstance(
							CompanyRegistActivity.this).setCompanyrPsw(
							getString(com_regist_psw));
					// The login type is written to a separate "loginedtype" file, while
					// "com_rememberpsw" and "logined" go to the "XBRC" file held in sp.
					new SharedPreferencesUtil(CompanyRegistActivity.this,
							"loginedtype").saveString("type", "enterprise");
					sp.saveString("com_rememberpsw", "1");
					sp.saveString("logined", "1");
					if (!files.isEmpty()) {// 营业执照在账号建好后随 sesCode 上传
						Map<String, String> params = new HashMap<String, String>();
						params.put("sesCode", bean.sesCode);
						uploader.setUrl("https://www.recruit-host.example/ws-mobile/company/position/uploadlicence");
						uploader.post(params, files);
					}
					// The upload is only started here and is not waited for; the activity finishes
					// right after.
					startActivity(new Intent(CompanyRegistActivity.this,
							MainActivity.class));
					finish();
				}
			} else {
				showToast(data.msg);
			}
		}

		@Override
		public void onErrResponse(VolleyError error) {
			loadingDialog.dismiss();
		}
	};

	/**
	 * Builds a full-width dialog with three buttons, each wired to onClick; a new dialog replaces
	 * the field on every call.
	 */
	private void DisplayPhoto() {
		View view = getLayoutInflater().inflate(R.layout.dialog_takephotos,
				null);
		Button btn_takephoto1 = (Button) view.findViewById(R.id.btn_takephoto1);
		Button btn_takephoto2 = (Button) view.findViewById(R.id.btn_takephoto2);
		Button btn_takephoto_cancel = (Button) view
				.findViewById(R.id.btn_takephoto_cancel);
		btn_takephoto1.setOnClickListener(this);
		btn_takephoto2.setOnClickListener(this);
		btn_takephoto_cancel.setOnClickListener(this);
		dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height places the dialog at the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 从相册中动态获取bitmap
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri (Uri uri){
		// Returns null if the content resolver cannot decode the URI; the exception is only
		// printed.
		Bitmap bitmap = null;
		try{
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

		}catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					// A camera intent without an output URI returns a small bitmap in the "data"
					// extra, and that bitmap is what this branch uses.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					// The image is compressed, shown as a preview, and written to a file; only a
					// non-null file replaces the "img1" entry.
					bitmap = uploader.compressBitmap(bitmap);
					business_license.setImageBitmap(bitmap);
					try {
						currentImageFile = uploader.bitmapTofile(bitmap);
						if (currentImageFile != null) {
							files.put("img1", currentImageFile);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case 17:
				if (resultCode == Activity.RESULT_OK) {
					LocationBean citybean = (LocationBean) data
							.getSerializableExtra("data");
					// The province key comes from "parentkey" and the city key from the returned
					// bean; the shown text joins the names, for example province "A" and city "B"
					// give "AB".
					provinceId = data.getStringExtra("parentkey");
					cityId = citybean.key;
					com_regist_companyaddress.setText(data
							.getStringExtra("parentvalue") + citybean.value);
				}
				break;
			case 20://相册
				if (resultCode == Activity.RESULT_OK) {
					Uri selectedImage = data.getData();
					// The gallery branch follows the same compress, preview and store steps as the
					// camera branch, but decodes from the picked URI.
					Bitmap bitmap = uploader.compressBitmap(getBitmapFromUri(selectedImage));
					business_license.setImageBitmap(bitmap);
					try {
						currentImageFile = uploader.bitmapTofile(bitmap);
						if (currentImageFile != null) {
							files.put("img1", currentImageFile);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
		}
		// The superclass is called after every request code, including the ones handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResultOk(int key, int resultCode, String data) {
		// HTTP 201 only dismisses the loading dialog, 200 also shows the success toast, and any
		// other code is ignored.
		if (resultCode == HttpURLConnection.HTTP_CREATED) {
			loadingDialog.dismiss();
		} else if (resultCode == HttpURLConnection.HTTP_OK) {
			loadingDialog.dismiss();
			showToast("上传成功");
		}
	}

	@Override
	public void onResultErr(int key, int resultCode, String data) {
		// Every upload failure dismisses the loading dialog and shows a toast with duration value
		// 2, whatever the key or code.
		loadingDialog.dismiss();
		ToastMgr.show("图片上传失败", 2);
	}
}
