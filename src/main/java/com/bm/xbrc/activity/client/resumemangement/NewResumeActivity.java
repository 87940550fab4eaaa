/*
 * Lets the user edit a resume shown as a list of seventeen rows, send it to the server, and pick
 * and upload a profile photo. Values start from the bean passed in the launching intent. Each
 * row's display text is kept in info and its server code in the parallel list key. A row click
 * stores the row index in position and opens a picker, an input screen or a date dialog. Results
 * come back through onActivityResult, or through onEvent for text sent over EventBus, are written
 * at position, and the adapter is then refreshed. Saving checks the required rows in a fixed order
 * and then calls modifyResume; the photo path runs camera or gallery, then the crop screen, then
 * ImageUploader, whose callbacks land in onResultOk or onResultErr.
 */
package com.bm.xbrc.activity.client.resumemangement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic.NListener;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.corelibs.views.CircleImageView;
import com.bm.corelibs.views.NoScrollingListView;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.activity.adapter.clientadapter.NewResumeAdapter;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.SelectLightPointActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.DirectoryBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.LocationBean;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.ImageUploader;
import com.bm.xbrc.utils.ImageUploader.OnResultErr;
import com.bm.xbrc.utils.ImageUploader.OnResultOk;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the photo dialog buttons and as the ImageUploader result
 * listener, so both upload callbacks arrive in this class.
 */
public class NewResumeActivity extends BaseActivity implements OnClickListener,OnResultOk, OnResultErr{
		private NavigationBar bar;
		private NoScrollingListView listView;
		CircleImageView myresument_headview;
		private NewResumeAdapter adapter;
		private Dialog dialog;
		
		RelativeLayout layout_uploadimg;
		
		public String[] brightKey;
		public String[] positionsKey;
		public String[] cityKey;
		// Dictionary codes or field labels, indexed by list row
		String[] dictionarys = new String[]{"姓名","SEX@ALL","出生年月","EDUCATION_LEVEL@ALL","WORK_EXP@ALL","现居城市","联系电话","邮箱地址","意向职位","意向地区","JOB_LEVEL@ALL","WORK_TYPE@ALL","SALARY@ALL","教育经历","工作经验","BRIGHT_SPOT@PERSONAL","自我介绍"};
		
		ScrollView resument_scrollview;
		/**
		 * Row last clicked in the list; the result handlers write to this index, so it has to stay
		 * the same between starting a picker and receiving that picker's result.
		 */
		int position;
		/**
		 * Shared intent reused by the click handlers and the directory callback; each path builds
		 * a new one before launching.
		 */
		Intent intent;
		ResumentMangement resumentMangement = new ResumentMangement();
		ResResumeBaseInfoBean baseInfoBean;
		
		List<DirectoryBean> dictionaryList = new ArrayList<DirectoryBean>();
		/**
		 * Display text per row, filled to 20 slots in init; slot 15 is cast to String[] when
		 * saving, and picker results put arrays in rows 8, 9 and 15.
		 */
		List<Object> info = new ArrayList<Object>();
		/**
		 * Server codes, parallel to info; slot 17 has no row and holds the province code of the
		 * current city, and slots 8 and 9 are read as String arrays when saving.
		 */
		List<Object> key = new ArrayList<Object>();
		
		/**
		 * Province (or position group) to children map taken from App by getCityList; null until
		 * App has loaded it.
		 */
		Map<LocationBean,List<LocationBean>> map = new HashMap<LocationBean,List<LocationBean>>();
		private DatePickerDialog datePickerDialog;
		List<LocationBean> provinceBeans = new ArrayList<LocationBean>();
		List<List<LocationBean>> cityBeans = new ArrayList<List<LocationBean>>();
		List<List<LocationBean>> SortCityBeans = new ArrayList<List<LocationBean>>();
		List<String> cityTemp = new ArrayList<String>();
		List<String> positionsTemp = new ArrayList<String>();
		List<String> brightSpotTemp = new ArrayList<String>();
		HashMap<String, String> CityhashMap = new HashMap<String, String>();
		HashMap<String, String> positionsHashMap = new HashMap<String, String>();
		/**
		 * Chosen bright spots, code to label; text typed by the user is stored with itself as both
		 * key and value.
		 */
		HashMap<String, String> brightSpot = new HashMap<String, String>();
		List<String> tempKeyList = new ArrayList<String>();
		HashMap<String, LocationBean> AllCityMap = new HashMap<>();
		/**
		 * Upload files keyed by user ID, so each put for the same user replaces the earlier file.
		 */
		private Map<String, File> files = new LinkedHashMap<String, File>();
		Map<String, String> params = new HashMap<String, String>();
		File photoFile;
		File cropFile;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_newresume);
			// findViews runs before init because init reads baseInfoBean and the views that
			// findViews sets.
			findViews();
			init();
			addListeners();
			// Registration lets onEvent receive EventBusBean posts; onDestroy unregisters it.
			EventBus.getDefault().register(this);
		}
		
		@Override
		public void findViews() {
			bar = (NavigationBar) findViewById(R.id.navi);
			bar.setTitle("修改简历");
			listView = (NoScrollingListView)findViewById(R.id.newresume_list);
			resument_scrollview = (ScrollView)findViewById(R.id.resument_scrollview);
			myresument_headview = (CircleImageView)findViewById(R.id.myresument_headview);
			layout_uploadimg = (RelativeLayout)findViewById(R.id.layout_uploadimg);
			// A missing extra gives an empty bean, so init can read its fields without null
			// checks.
			baseInfoBean = (ResResumeBaseInfoBean)getIntent().getSerializableExtra("resument");
			if(baseInfoBean == null){
				baseInfoBean = new ResResumeBaseInfoBean();
			}
		}

		@Override
		public void init() {
			resument_scrollview.smoothScrollTo(0, 20);
			// Twenty empty slots are made first because List.set on a shorter list would throw for
			// indexes up to 17.
			for(int i = 0;i<20;i++){
				info.add("");
				key.add("");
			}
			info.set(0,baseInfoBean.userName);
			info.set(1,baseInfoBean.genderLabel);
			key.set(1, baseInfoBean.gender);
			info.set(2, baseInfoBean.birthDay);
			info.set(3,baseInfoBean.educationLabel);
			key.set(3, baseInfoBean.education);
			info.set(4,baseInfoBean.workYearsLabel);
			key.set(4, baseInfoBean.workYears);
			info.set(5,baseInfoBean.workCityLabel);
			key.set(5, baseInfoBean.workCity);
			// The province code goes into slot 17, which no list row shows, and is sent together
			// with the city code on save.
			key.set(17, baseInfoBean.workProvince);
			info.set(6,baseInfoBean.mobile);
			info.set(7,baseInfoBean.email);
			info.set(8,baseInfoBean.wantPositionsLabel);
			key.set(8, baseInfoBean.wantPositions);
			info.set(9,baseInfoBean.wantCitiesLabel);
			key.set(9, baseInfoBean.wantCities);
			info.set(10,baseInfoBean.jobLevelLabel);
			key.set(10,baseInfoBean.jobLevel);
			info.set(11,baseInfoBean.fullTimeLabel);
			key.set(11,baseInfoBean.fullTime);
			info.set(12,baseInfoBean.wantMoneyLabel);
			key.set(12,baseInfoBean.wantMoney);
			info.set(15,baseInfoBean.brightSpot);
			info.set(16,baseInfoBean.brief);
			// The photo is only loaded when a URL exists; otherwise the header view keeps its
			// layout image.
			if(baseInfoBean.photoUrl != null){
				Picasso.with(this)
	            .load(baseInfoBean.photoUrl)
	            .error(R.drawable.erro_personimg)
	            .into(myresument_headview);
			}
			
			
			// The uploader is built before the adapter because the adapter receives it.
			uploader = new ImageUploader(this);
			uploader.setOnResultErrListener(this);
			uploader.setOnResultOkListener(this);
			adapter = new NewResumeAdapter(this, info, uploader);
			listView.setAdapter(adapter);
		}
		
		@Override
		public void addListeners() {
			bar.setListener();
			
			layout_uploadimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DisplayPhoto();
				}
			});
			bar.setRightTextButtonListener("保存", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run top to bottom and only the first missing field is reported; with
					// name and sex filled but no birth date, only the birth date toast appears and
					// nothing is sent.
					if(Tools.isNull(""+info.get(0))){
						showToast("请将姓名补充完整");
					}else if(Tools.isNull(""+info.get(1))){
						showToast("请将性别补充完整");
					}else if(Tools.isNull(""+info.get(2))){
						showToast("请将出生年月补充完整");
					}else if(Tools.isNull(""+info.get(6))){
						showToast("请将联系电话补充完整");
					}else if(Tools.isNull((String)key.get(5))){
						showToast("请将现居城市补充完整");
					}else if(Tools.isNull((String)info.get(7))){
						showToast("请将邮箱地址补充完整");
					}else if((String[])key.get(8) == null || ((String[])key.get(8)).length == 0){
						showToast("请将意向职位补充完整");
					}else if((String[])key.get(9) == null || ((String[])key.get(9)).length == 0){
						showToast("请将意向地区补充完整");
					}else if(Tools.isNull((String)key.get(10))){
						showToast("请将岗位级别补充完整");
					}else if(Tools.isNull((String)key.get(11))){
						showToast("请将工作性质补充完整");
					}else if(Tools.isNull((String)key.get(12))){
						showToast("请将期望薪资补充完整");
					}else{
						loadingDialog.show();
						// Slot 17 (province) is passed just before slot 5 (city); the answer
						// arrives in upLoadlistener, which closes the loading dialog.
						resumentMangement.modifyResume(NewResumeActivity.this, SharedPreferencesHelper.getInstance(NewResumeActivity.this).getSesCode(), (String)info.get(0),(String)key.get(1),(String)info.get(2),(String)key.get(3),(String)key.get(4),(String)key.get(17),(String)key.get(5),(String)info.get(6),
								(String)info.get(7),(String[])key.get(8),(String[])key.get(9),(String)key.get(10),(String)key.get(11),(String)key.get(12),(String[])info.get(15),(String)info.get(16),upLoadlistener);
					}
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NewResumeActivity.this.position = position;
					switch (position) {
					case 0:
						putData(intent);
						break;
					case 1:
						sendNetRequest(dictionarys[position]);
						break;
					case 2:
						// The dialog is built only on first use, starting at today's date; later
						// clicks show the same instance.
						if(datePickerDialog == null){
							datePickerDialog = new DatePickerDialog(
									NewResumeActivity.this,
									AlertDialog.THEME_HOLO_LIGHT,
									new OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view,
												int year, int monthOfYear,
												int dayOfMonth) {
											String date = createDateString(year
													, monthOfYear, dayOfMonth);
											// Age is checked by year alone: a year difference of
											// 15 or 60 keeps the date, 14 or 61 is refused with a
											// toast, and month and day play no part.
											int systemyear  = Calendar.getInstance().get(Calendar.YEAR);
											if( systemyear-year >= 15 && systemyear-year <= 60){
												info.set(NewResumeActivity.this.position,
														date);
												adapter.notifyDataSetChanged();
											}else{
												showToast("选取的年龄在15-60之间");
											}
											
										}
									}, 
									
									Calendar.getInstance().get(Calendar.YEAR),
									//月份是从0开始的，所以实际使用时需要加1
									Calendar.getInstance().get(Calendar.MONTH), 
									Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
						}
						datePickerDialog.show();
						break;
					case 3:
						sendNetRequest(dictionarys[position]);
						break;
					case 4:
						sendNetRequest(dictionarys[position]);
						
						break;
					case 5:
						// Rows 5 and 9 both ask for provinces and cities; getCityList tells them
						// apart by position.
						getCityList(0);
						break;
					case 6:
						putData(intent);
						break;
					case 7:
						putData(intent);
						break;
					case 8:
						
						getCityList(1);
						break;
					case 9:
						getCityList(0);
						break;
					case 10:
						sendNetRequest(dictionarys[position]);
						
						break;
					case 11:
						sendNetRequest(dictionarys[position]);
						
						break;
					case 12:
						// The salary row goes through free text input instead of its dictionary
						// code, and case 16 of onActivityResult adds the unit.
						putData(intent);
						
						break;
					case 13:
						// Rows 13 and 14 open the same screen, told apart only by the from extra,
						// and expect no result back.
						intent=new Intent(NewResumeActivity.this,WorkExperienceActivity.class);
						intent.putExtra("from", 0);
						startActivity(intent);
						break;
					case 14:
						intent=new Intent(NewResumeActivity.this,WorkExperienceActivity.class);
						intent.putExtra("from", 1);
						startActivity(intent);
						break;
					case 15:
						sendNetRequest(dictionarys[position]);
						break;
					case 16:
						 putData(intent);
						
						break;
					default:
						break;
					}
				}
				
			});
		}

		public void putData(Intent intent){
			// A fresh intent is always built here; the argument is not used. No list is sent, so
			// CheckInfoActivity gets only the row index.
			intent = new Intent(NewResumeActivity.this,CheckInfoActivity.class);
			intent.putStringArrayListExtra("datas", null);
			intent.putExtra("position", position);
			// For the self introduction row the current text is passed so the input screen can
			// show it.
			if(position == 16){
				intent.putExtra("brief", baseInfoBean.brief);
			}
			// Request code 16 is answered in onActivityResult, which writes the typed text to the
			// row in position.
			startActivityForResult(intent, 16);
		}
		
		/**
		 * The returned text is split on commas and the spaces after them, and stored as an array in
		 * the last clicked row. For example, "a, b" becomes {"a","b"}.
		 */
		public void onEvent(EventBusBean bean){
			if(bean!=null && "returnStr".equals(bean.tag)){
				// The array is stored at position, so the event must come after the row click that
				// opened the screen sending it.
				info.set(position,bean.text.split(",\\s*"));
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Fetches the dictionary entries for one code string. The answer is handled in
		 * directoryListener, whatever the code is.
		 */
		public void sendNetRequest(String dictionaryKey) {
			loadingDialog.show();
			// The loading dialog shown here is closed in both callbacks of directoryListener.
			resumentMangement.getDirectory(this, dictionaryKey, directoryListener);
		}

		/**
		 * type 0 shows provinces and cities, and type 1 shows positions. If the cached map is
		 * null, App is asked to load it and the map is read again; while it is still null, no
		 * picker opens.
		 */
		public void getCityList(int type){
			switch (type) {
			case 0:
				map = App.getInstance().getCitys();
				if(map == null){
					App.getInstance().getLocations();
					map = App.getInstance().getCitys();
				}
				break;
			case 1:
				map = App.getInstance().getPostions();
				if(map == null){
					App.getInstance().getPositions();
					map = App.getInstance().getPostions();
				}
				break;
			default:
				break;
			}
			if (map == null) {
				return;
			}
			
			// Clearing before the refill keeps the two lists parallel: entry i of provinceBeans
			// owns list i of cityBeans. Their order follows the iteration order of the map App
			// returns.
			provinceBeans.clear();
			cityBeans.clear();
			for (Map.Entry<LocationBean, List<LocationBean>> entry : map.entrySet()) {
				provinceBeans.add(entry.getKey());
				cityBeans.add(entry.getValue());
			}						
			
			switch (type) {
			case 0:
				intent = new Intent(NewResumeActivity.this,ProvinceActivity.class);
				intent.putExtra("provinceList", (Serializable)provinceBeans);
				intent.putExtra("cityList", (Serializable)cityBeans);
				// Type 0 serves two rows; position picks the picker type and the request code, and
				// any other row opens nothing.
				switch (position) {
				case 5://现居城市
					intent.putExtra("type", 0);
					startActivityForResult(intent, 17);
					break;

				case 9://意向地区
					intent.putExtra("type", 2);
					startActivityForResult(intent, 12);
					break;

				default:
					break;
				}
				break;
			case 1:
				intent = new Intent(NewResumeActivity.this,ProvinceActivity.class);
				intent.putExtra("cityList", (Serializable)cityBeans);
				intent.putExtra("provinceList", (Serializable)provinceBeans);
				intent.putExtra("type", 1);
				// Positions reuse the province picker with type 1 and come back under request code
				// 14.
				startActivityForResult(intent, 14);
				break;
			default:
				break;
			}
			
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Request codes: 10 camera, 12 wanted areas, 13 dictionary choice, 14 wanted
			// positions, 15 bright spot, 16 text input, 17 current city, 20 gallery, 30 crop.
			switch (requestCode) {
			case 10:
				if (resultCode == RESULT_OK) {
					// photoFile was set by the camera button before launch, and the camera wrote
					// the full image to it, so the returned intent is not read.
					if(photoFile != null){
						files.put(SharedPreferencesHelper.getInstance(this).getUserID(), photoFile);
						startPhotoZoom(Uri.fromFile(photoFile));
					}
				}
				break;
			
			case 12:
				if(resultCode == RESULT_OK){
					List<LocationBean> tempBeans = new ArrayList<LocationBean>();
					// The picker returns all chosen areas as a map; its values become two arrays
					// with names and codes at matching indexes, so two areas give tempstr {name1,
					// name2} and tempkey {code1, code2}.
					AllCityMap= (HashMap<String, LocationBean>) data.getSerializableExtra("AllCityMap");
					for (Map.Entry<String, LocationBean> entry : AllCityMap.entrySet()) {
						tempBeans.add(entry.getValue());
					}
					
					String[] tempstr = new String[tempBeans.size()];
					String[] tempkey = new String[tempBeans.size()];
					
					for(int i = 0;i < tempBeans.size(); i++){
						tempstr[i] = tempBeans.get(i).value;
						tempkey[i] = tempBeans.get(i).key;
					}
					info.set(position, tempstr);
					// The code array goes to slot 9 directly, while the names go to position,
					// which is 9 when this picker was opened from row 9.
					key.set(9, tempkey);
					adapter.notifyDataSetChanged();
				}
				break;
			case 13:
				if(resultCode == RESULT_OK){
					DirectoryBean bean = (DirectoryBean)data.getSerializableExtra("data");
					// Dictionary rows keep both the label, for display, and the code, for the save
					// request.
					info.set(position, bean.value);
					key.set(position, bean.key);
					adapter.notifyDataSetChanged();
				}
				break;
			case 14:
				if(resultCode == RESULT_OK){
					List<LocationBean> tempBeans = new ArrayList<LocationBean>();
					AllCityMap= (HashMap<String, LocationBean>) data.getSerializableExtra("AllPositions");
					for (Map.Entry<String, LocationBean> entry : AllCityMap.entrySet()) {
						tempBeans.add(entry.getValue());
					}
					
					String[] tempstr = new String[tempBeans.size()];
					String[] tempkey = new String[tempBeans.size()];
					
					for(int i = 0;i < tempBeans.size(); i++){
						tempstr[i] = tempBeans.get(i).value;
						tempkey[i] = tempBeans.get(i).key;
					}
					info.set(position, tempstr);
					key.set(8, tempkey);
					adapter.notifyDataSetChanged();
				}
				break;
			case 15:
				if(resultCode == RESULT_OK){
					// Once five entries are stored, any result here is dropped and a toast is
					// shown.
					if(brightSpot.size() < 5){
						DirectoryBean bean = (DirectoryBean)data.getSerializableExtra("data");
						// A text flag of 1 means the user typed a new spot; otherwise a dictionary
						// entry was tapped, and tapping one already chosen removes it.
						if(data.getIntExtra("text", -1) == 1){
							String str = data.getStringExtra("input");
							if(brightSpot.get(str) == null){
								brightSpot.put(str, str);
							}
						}else{
							if(brightSpot.get(bean.key) == null){
								brightSpot.put(bean.key,bean.value);
							}else{
								brightSpot.remove(bean.key);
							}
						}
						// The array is rebuilt from the map each time, so it always matches the
						// current set of spots.
						brightSpotTemp.clear();
						for (Map.Entry<String, String> entry : brightSpot.entrySet()) {
							brightSpotTemp.add(entry.getValue());
						}
						
						String[] tempArry = new String[brightSpotTemp.size()];
						for(int i = 0;i < brightSpotTemp.size(); i++){
							tempArry[i] = brightSpotTemp.get(i);
						}
						info.set(position, tempArry);
						key.set(15, tempArry);
						adapter.notifyDataSetChanged();
					}else{
						showToast("最多选择5个");
					}
				}
				break;
			case 16:
				if(resultCode == RESULT_OK){
					if(position == 12){
						// For salary the unit is added only to the shown text: input 8000 shows as
						// 8000元/月 while the code slot keeps 8000.
						info.set(position, data.getStringExtra("input")+"元/月");
						key.set(position, data.getStringExtra("input"));
					}else{
						info.set(position, data.getStringExtra("input"));
					}
					if(position == 16){
						// Keeping the brief on the bean lets putData pass the latest text when the
						// row is opened again.
						baseInfoBean.brief = data.getStringExtra("input");
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 17:
				if(resultCode == RESULT_OK){
					LocationBean citybean = (LocationBean)data.getSerializableExtra("data");
					info.set(position, citybean.value);
					adapter.notifyDataSetChanged();
					// The province code from the picker goes to slot 17 and the city code to the
					// row itself, slot 5 when opened from that row.
					key.set(17, data.getStringExtra("parentkey"));
					key.set(position,citybean.key);
				}
				
				break;
				
			case 20:
				   if (resultCode == RESULT_OK) {
			            Uri selectedImage = data.getData();
			            // getBitmapFromUri returns null when the image cannot be read. The gallery
			            // image is compressed and written to a file, because the crop screen is
			            // given a file URI.
			            Bitmap bitmap = uploader.compressBitmap(getBitmapFromUri(selectedImage));
			            try {
							photoFile = uploader.bitmapTofile(bitmap);
							if(photoFile != null){
								startPhotoZoom(Uri.fromFile(photoFile));
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
			            
			        }
				break;
			case 30:
				if (resultCode == RESULT_OK) {
					Bitmap bitmap = null;
					// The cropped bitmap comes from the data extra, because startPhotoZoom asks
					// for return-data.
					if (data != null) {
						bitmap = getImageToView(data);
					}
					bitmap = uploader.compressBitmap(bitmap);
					try {
						cropFile = uploader.bitmapTofile(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This local map hides the params field; only it is sent with the upload.
					Map<String, String> params = new HashMap<String, String>();
					params.put("sesCode", SharedPreferencesHelper.getInstance(this).getSesCode());
					params.put("inputName", SharedPreferencesHelper.getInstance(this).getUserID());
					// The upload only runs when a bitmap was obtained, but Picasso still loads
					// cropFile either way and shows the error image if it failed.
					if (bitmap != null) {
						files.put(SharedPreferencesHelper.getInstance(this).getUserID(), cropFile);
						uploader.post(params, files); 
					}
					Picasso.with(this)
		            .load(cropFile)
		            .error(R.drawable.erro_personimg)//设置错误图片
		            .into(myresument_headview);
					// A successful crop leaves the switch here; any other result code falls
					// through to the superclass handler.
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
				break;
			
			default:
				break;
			}
		}
		
		private Bitmap getImageToView(Intent data) {
			// With no extras, null is returned, and the caller passes that null on to
			// compressBitmap.
			Bundle extras = data.getExtras();
			if (extras != null) {
				return extras.getParcelable("data");
			}
			return null;
		}
		private void startPhotoZoom(Uri uri) {
			// Crops to a square (aspect 1 by 1) of 340 by 340 pixels and returns the bitmap in the
			// result extras under request code 30.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 340);
			intent.putExtra("outputY", 340);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 30);
		}
		
		private ImageUploader uploader;
		
	
		/**
		 * Answers dictionary requests for the row in position. Row 15 opens the bright spot picker
		 * without expecting a result; every other row opens CheckInfoActivity for request code 13.
		 */
		NListener<BaseData> directoryListener = new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				loadingDialog.dismiss();
				if (data != null) {
					if (data.errorCode == 0) {
						dictionaryList = data.result.dictionaryList;
						if(position == 15){
							intent = new Intent(NewResumeActivity.this,SelectLightPointActivity.class);
							intent.putExtra("datas", (Serializable)dictionaryList);
							startActivity(intent);
						}else{
							intent = new Intent(NewResumeActivity.this,CheckInfoActivity.class);
							intent.putExtra("datas", (Serializable)dictionaryList);
							intent.putExtra("position", position);
							
							startActivityForResult(intent,13);
						}
						
						
					} else {
						// A non-zero errorCode shows the server message; a null response only
						// closes the loading dialog.
						showToast(data.msg);
					}
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				// Network errors only close the loading dialog, so the user gets no message.
				loadingDialog.dismiss();
			}
		};

		NListener<BaseData> upLoadlistener = new NListener<BaseData>() {

			@Override
			public void onResponse(BaseData data) {
				loadingDialog.dismiss();
				// On success the saved name is cached locally, an empty bean is posted so
				// subscribers can reload the resume, and the screen closes.
				if(data.errorCode == 0){
					SharedPreferencesHelper.getInstance(NewResumeActivity.this).setUserName(info.get(0).toString());
					showToast("上传成功");
					EventBus.getDefault().post(new ResResumeBaseInfoBean());
					finish();
				}else{
					showToast(data.msg);
				}
			}

			@Override
			public void onErrResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		};
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The uploader cache is cleared before unregistering from EventBus.
			uploader.clearCache();
			EventBus.getDefault().unregister(this);
		}

		@Override
		public void onResultOk(int key, int resultCode, String data) {
			// HTTP 201 only closes the dialog. HTTP 200 also reads result.photoUrl from the body
			// into preferences and posts a reload event.
			if (resultCode == HttpURLConnection.HTTP_CREATED) {
				loadingDialog.dismiss();
			} else if (resultCode == HttpURLConnection.HTTP_OK) {
				loadingDialog.dismiss();
				showToast("上传成功");
				if(data!=null){
					try {
						JSONObject object=new JSONObject(data);
						SharedPreferencesHelper.getInstance(NewResumeActivity.this).setUserPhotoUrl(object.getJSONObject("result").get("photoUrl")+"");
					} catch (JSONException e) {
						// A body without result.photoUrl is only logged; the success toast has
						// already been shown.
						e.printStackTrace();
					}
				}
				EventBus.getDefault().post(new ResResumeBaseInfoBean());
			}
		}

		@Override
		public void onResultErr(int key, int resultCode, String data) {
			loadingDialog.dismiss();
			// The key and code are not used; every failure gets the same two second toast.
			ToastMgr.show("图片上传失败", 2);
		}
		private Bitmap getBitmapFromUri(Uri uri) {
			Bitmap bitmap = null;
			try {
				// Any read failure is logged and null is returned.
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		
		
		/**
		 * Builds a new bottom sheet dialog on each call, with camera, gallery and cancel buttons
		 * wired to onClick.
		 */
		private void DisplayPhoto(){
			View view = getLayoutInflater().inflate(R.layout.dialog_takephotos,
					null);
			Button btn_takephoto = (Button) view.findViewById(R.id.btn_takephoto1);
			Button btn_comefromphoto = (Button) view.findViewById(R.id.btn_takephoto2);
			Button btn_cancle = (Button) view.findViewById(R.id.btn_takephoto_cancel);
			
			btn_takephoto.setOnClickListener(this);
			btn_comefromphoto.setOnClickListener(this);
			btn_cancle.setOnClickListener(this);
			
			dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			// 设置显示动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Setting y to the screen height pushes the window to the bottom edge, where it slides
			// in with the menu animation.
			wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
			// 设置宽度
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			// 设置显示位置
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_takephoto1:
				// The camera is only offered while external storage is mounted; the file name is
				// built from the current time.
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String fileName =DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
					File pathdir =new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera");
					if(!pathdir.exists()){
						pathdir.mkdirs();
					}
					photoFile=new File(pathdir, fileName);
					// EXTRA_OUTPUT makes the camera write the full image to photoFile, which case
					// 10 then crops.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile));
					startActivityForResult(intent, 10);
					
				} else {
					Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
					
				}
				dialog.dismiss();
				break;
			case R.id.btn_takephoto2:
				Intent galleryIntent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back under request code 20 as a content URI.
				startActivityForResult(galleryIntent, 20);
				dialog.dismiss();
				break;
			case R.id.btn_takephoto_cancel:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
		
		/**
		 * Pads month and day to two digits and shifts the month by one: monthOfYear 0 and
		 * dayOfMonth 5 give the month 01 and the day 05, joined with hyphens after the year.
		 */
		private String createDateString(int year, int monthOfYear, int dayOfMonth) {
			 String month = null;
			 if(monthOfYear + 1 <10){
				month = "0"+(monthOfYear+1);
			}else{
				month = ""+(monthOfYear+1);
			}
			
			 String day = null;
			 if(dayOfMonth < 10){
				 day = "0"+dayOfMonth;
			 }else{
				 day = ""+dayOfMonth;
			 }
			 return year + "-" + month + "-" + day;
		}
}
