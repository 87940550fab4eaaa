/*
 * Builds the job-seeker or recruiter home screen from one layout, picking the mode from the stored
 * login type, and routes taps either to new activities or to the host activity's menu callback. On
 * view creation it reads the login type, fills the header, and fires network requests for points,
 * unread messages and corner badge counts. Responses for points and messages go through mHandler,
 * which writes them to the views. Avatar changes arrive as a Bitmap event and are posted through
 * ImageUploader. Hiding and re-showing the fragment, or an "onresume" event, refetches the badges
 * and then the points.
 */
package com.bm.xbrc.activity.client.jobcentre;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.FragmentController;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.enterprise.jobfair.MyBoothActivity;
import com.bm.xbrc.activity.enterprise.productAndServe.MyOrderActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.CompleteInfomationActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.InviteSentActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.PublishedPartActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.ReleaseParttimeJob;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.ResumeCollectedActivity;
import com.bm.xbrc.activity.enterprise.recruitmentcentre.TrustApplicationActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.ComerMarkBean;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.ClientCentreManager;
import com.bm.xbrc.logics.EnterpriseCentreManger;
import com.bm.xbrc.logics.IntegralManager;
import com.bm.xbrc.logics.ResumentMangement;
import com.bm.xbrc.utils.DialogUtils;
import com.bm.xbrc.utils.ImageUploader;
import com.bm.xbrc.utils.InvokeCameraUtils;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.camera.UseCameraActivity;
import com.bm.xbrc.views.CommonDialog;
import com.bm.xbrc.views.NavigationBar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class: PartTimeCentreFragment
 * Description:  求职中心
 */
public class PartTimeCentreFragment extends Fragment implements View.OnClickListener, BaseLogic.NListener<BaseData> {

    private LinearLayout ll_My_resume, ll_job_search, ll_job_fair, ll_main_bg;

    private TextView tv_main_complete_info, tv_edit_resume, tv_resume_search, tv_my_show, tv_my_collect, tv_my_delivery, tv_job_info,
            tv_Entrust, tv_msg_note_1, tv_msg_note_3, tv_main_points, tv_interview_invitation, tv_salary_inquery, tv_main_name,tv_user_points;

    private ImageView iv_job_fair, iv_points_note, iv_interview_invitation,
            iv_black_list, iv_my_collect, iv_my_delivery, iv_job_info, iv_Entrust;

    private FrameLayout fl_interview, fl_my_collect, fl_my_delivery, fl_Entrust, fl_black_list, fl_job_info;

    private ClientCentreManager manager;
    private IntegralManager mIntegralManager;

    private ComerMarkBean resComerMark;

    private NavigationBar navbar_parttime_centre;
    private EnterpriseCentreManger eManager;
    private ResumentMangement resumeManager;

    private FragmentCallback callback;
    /**
     * Photo-source chooser dialog; it holds whatever InvokeCameraUtils.DisplayPhoto() returned on
     * the last avatar tap, and the cancel, camera and gallery cases in onClick dismiss it.
     */
    public Dialog dialog ;
    private CircleImageView cicle_img_face;
    private InvokeCameraUtils photoChooser;
    private ImageUploader uploader;
    /**
     * Upload parts keyed by the user or company ID from onEvent(Bitmap); insertion order is kept,
     * and a second upload under the same ID replaces the earlier file.
     */
    private Map<String, File> files = new LinkedHashMap<>();
    private SharedPreferencesUtil spf;
    private int type = 0;//企业登录为1，个人登录为0
    private CommonDialog commonDialog;
    /**
     * Last points total delivered through mHandler; it is passed as the "integration" extra when
     * MyIntegrationActivity is opened.
     */
    private int integration;
    private FragmentController mFragmentController;
    private Activity mActivity;

    /**
     * Applies network results on the handler's thread: what 999 carries the points total in arg1,
     * and what 998 carries the unread message count as a String in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    tv_user_points.setText(""+msg.arg1);
                    integration=msg.arg1;
                    break;
                case 998:
                    // A count such as "3" shows the badge with 3; "0" or a null obj hides it.
                    if (msg.obj != null && !"0".equals((String) msg.obj)) {
                        navbar_parttime_centre.setMsgVisible();
                        navbar_parttime_centre.setMsgCount((String) msg.obj);
                    } else {
                        navbar_parttime_centre.setMsgGone();
                    }
                    break;
            }
        }
    };

    /**
     * The host activity must implement FragmentCallback, or the cast throws ClassCastException.
     * Registering here lets EventBus deliver to the onEvent methods below, which greenrobot
     * EventBus finds by that method name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        callback = (FragmentCallback) mActivity;
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_parttime_centre, container, false);
    }

    /**
     * Pairs with the register call in onCreateView, so events stop reaching this fragment once it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * findViews must run first because it sets type and the view fields; init and addListeners
     * both read them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findViews(view);
        init();
        addListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Besides looking up views, this decides the mode: a stored "type" of "enterprise" gives 1,
     * any other value gives 0, and a missing value keeps the default 0.
     */
    private void findViews(View view) {
        spf = new SharedPreferencesUtil(mActivity, "loginedtype");
        if (spf.getStringByKey("type") != null) {
            type = spf.getStringByKey("type").equals("enterprise") ? 1 : 0;
        }
        navbar_parttime_centre = (NavigationBar) view.findViewById(R.id.navbar_parttime_centre);
        navbar_parttime_centre.setTitle("求职中心");
        navbar_parttime_centre.hideBackButton();
        navbar_parttime_centre.showMenuButton(this);
        navbar_parttime_centre.showMsgNote(this);
        fl_interview = (FrameLayout) view.findViewById(R.id.fl_interview);
        fl_my_collect = (FrameLayout) view.findViewById(R.id.fl_my_collect);
        fl_my_delivery = (FrameLayout) view.findViewById(R.id.fl_my_delivery);
        fl_Entrust = (FrameLayout) view.findViewById(R.id.fl_Entrust);
        fl_black_list = (FrameLayout) view.findViewById(R.id.fl_black_list);
        fl_job_info = (FrameLayout) view.findViewById(R.id.fl_job_info);
        ll_My_resume = (LinearLayout) view.findViewById(R.id.ll_My_resume);
        ll_job_search = (LinearLayout) view.findViewById(R.id.ll_job_search);
        ll_job_fair = (LinearLayout) view.findViewById(R.id.ll_job_fair);
        ll_main_bg = (LinearLayout) view.findViewById(R.id.ll_main_bg);
        iv_points_note = (ImageView) view.findViewById(R.id.iv_points_note);
        iv_my_collect = (ImageView) view.findViewById(R.id.iv_my_collect);
        iv_my_delivery = (ImageView) view.findViewById(R.id.iv_my_delivery);
        iv_black_list = (ImageView) view.findViewById(R.id.iv_black_list);
        iv_job_info = (ImageView) view.findViewById(R.id.iv_job_info);
        iv_Entrust = (ImageView) view.findViewById(R.id.iv_Entrust);
        iv_job_fair = (ImageView) view.findViewById(R.id.iv_job_fair);
        iv_interview_invitation = (ImageView) view.findViewById(R.id.iv_interview_invitation);
        tv_user_points = (TextView) view.findViewById(R.id.tv_user_points);
        tv_main_points = (TextView) view.findViewById(R.id.tv_main_points);
        tv_main_name = (TextView) view.findViewById(R.id.tv_main_name);
        tv_edit_resume = (TextView) view.findViewById(R.id.tv_edit_resume);
        tv_resume_search = (TextView) view.findViewById(R.id.tv_resume_search);
        tv_my_show = (TextView) view.findViewById(R.id.tv_my_show);
        tv_my_collect = (TextView) view.findViewById(R.id.tv_my_collect);
        tv_my_delivery = (TextView) view.findViewById(R.id.tv_my_delivery);
        tv_job_info = (TextView) view.findViewById(R.id.tv_job_info);
        tv_Entrust = (TextView) view.findViewById(R.id.tv_Entrust);
        tv_msg_note_1 = (TextView) view.findViewById(R.id.tv_msg_note_1);
        tv_msg_note_3 = (TextView) view.findViewById(R.id.tv_msg_note_3);
        tv_main_complete_info = (TextView) view.findViewById(R.id.tv_main_complete_info);
        tv_salary_inquery = (TextView) view.findViewById(R.id.tv_salary_inquery);
        tv_interview_invitation = (TextView) view.findViewById(R.id.tv_interview_invitation);
        cicle_img_face = (CircleImageView) view.findViewById(R.id.cicle_img_face);
    }

    /**
     * The order matters: getIntegral creates manager, and setUserData and setenterpriseData both
     * call manager.getGetMainMark, so they must come after it.
     */
    private void init() {
        initUploadImageView();
        getIntegral();
        eManager = new EnterpriseCentreManger();
        resumeManager = new ResumentMangement();
        // The chooser gets this fragment as its last argument, and the chooser's button ids
        // (btn_takephoto1, btn_takephoto2, btn_takephoto_cancel) are handled in onClick although
        // addListeners never registers them. dialog is still null when this runs.
        photoChooser=new InvokeCameraUtils(mActivity,mActivity,dialog,this);
        if (type == 1) {
            setenterpriseData();
        } else {
            setUserData();
        }

    }

    /**
     * Shows the default company or personal avatar, then sets up the uploader callbacks that
     * onEvent(Bitmap) relies on when it posts a new avatar.
     */
    private void initUploadImageView() {
        if (type == 1) {
            Picasso.with(mActivity).load(R.drawable.company).into(cicle_img_face);
        } else {
            Picasso.with(mActivity).load(R.drawable.personal).into(cicle_img_face);
        }
        uploader = new ImageUploader(mActivity);
        uploader.setOnResultOkListener(new ImageUploader.OnResultOk() {
            @Override
            public void onResultOk(int key, int resultCode, String data) {
                // A 201 status does nothing except clear the cache below. Only a 200 response is
                // parsed.
                if (resultCode == HttpURLConnection.HTTP_CREATED) {

                } else if (resultCode == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    // Only errorCode 0 counts as success. The returned photoUrl is stored under
                    // the company or user key, depending on type, so later refreshes load the new
                    // picture.
                    BaseData reData = gson.fromJson(data, BaseData.class);
                    if (reData.errorCode == 0) {
                        Log.i("PartTimeCentre", reData.result.photoUrl);
                        if (type == 1) {
                            SharedPreferencesHelper.getInstance(mActivity).setComanyImagePath(reData.result.photoUrl);
                        } else {
                            SharedPreferencesHelper.getInstance(mActivity).setUserPhotoUrl(reData.result.photoUrl);
                        }
                        ToastMgr.show("上传成功");
                    }

                }
                // Runs for every status, so the uploader cache is cleared whether or not the
                // response was parsed.
                uploader.clearCache();
            }
        });
        uploader.setOnResultErrListener(new ImageUploader.OnResultErr() {
            @Override
            public void onResultErr(int key, int resultCode, String data) {
                ToastMgr.show("上传失败");
                uploader.clearCache();
            }
        });
    }

    /**
     * Personal mode: shows the stored user name, asks for badge counts with type "2" (enterprise
     * mode uses "1"), and loads the stored photo URL if it is non-empty, falling back to the
     * personal drawable on error.
     */
    private void setUserData() {
        tv_main_name.setText(SharedPreferencesHelper.getInstance(mActivity).getUserName());
        // On success with a non-null resCornerMark, setMark(0, ...) fills tv_msg_note_1. Failures
        // are ignored and leave the badge as it was.
        manager.getGetMainMark(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(), "2", new BaseLogic.NListener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if (response.errorCode == 0) {
                    resComerMark = response.result.resCornerMark;
                    if (resComerMark != null) {
                        setMark(0, resComerMark);
                    }
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {

            }
        });
        if (SharedPreferencesHelper.getInstance(mActivity).getUserPhotoUrl() != null && SharedPreferencesHelper.getInstance(mActivity).getUserPhotoUrl().length() > 0) {
            Picasso.with(mActivity).load(SharedPreferencesHelper.getInstance(mActivity).getUserPhotoUrl()).error(R.drawable.personal).into(cicle_img_face);

        }
    }

    /**
     * Creates both managers on every call, so each refresh replaces them. It picks the company or
     * personal session code by type, then sends the points and message-count requests.
     */
    private void getIntegral() {
        mIntegralManager = new IntegralManager();
        manager = new ClientCentreManager();
        // The loading dialog is dismissed by this fragment's own onResponse or onErrResponse,
        // because the points request below uses this fragment as its listener.
        DialogUtils.showDialog(mActivity, null);
        String sesCode;
        if (type == 1) {
            sesCode = SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode();
        } else {
            sesCode = SharedPreferencesHelper.getInstance(mActivity).getSesCode();
        }
        // The result comes back through onResponse, which forwards integralNum to mHandler as
        // message 999.
        mIntegralManager.discoverPoints(mActivity, this, sesCode);
        // On errorCode 0 the newCount string goes to mHandler as message 998. Any other code shows
        // a failure toast, and a Volley error shows its message.
        manager.getMessageCount(mActivity, sesCode, new BaseLogic.NListener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if (response.errorCode == 0) {
                    Message msg = Message.obtain();
                    msg.what = 998;
                    msg.obj = response.result.resMessage.newCount;
                    mHandler.sendMessage(msg);
                } else {
                    ToastMgr.show("获取失败");
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {
                ToastMgr.show(error.getMessage());
            }
        });
    }

    private void addListeners() {
        fl_interview.setOnClickListener(this);
        fl_my_collect.setOnClickListener(this);
        fl_my_delivery.setOnClickListener(this);
        fl_Entrust.setOnClickListener(this);
        fl_black_list.setOnClickListener(this);
        fl_job_info.setOnClickListener(this);
        ll_My_resume.setOnClickListener(this);
        ll_job_search.setOnClickListener(this);
        ll_job_fair.setOnClickListener(this);
        iv_points_note.setOnClickListener(this);
        tv_user_points.setOnClickListener(this);
        tv_main_points.setOnClickListener(this);
        cicle_img_face.setOnClickListener(this);
        tv_main_complete_info.setOnClickListener(this);
    }

    public FragmentController getFragmentController() {
        return mFragmentController;
    }

    /**
     * Enterprise mode: swaps titles, labels, icons and the background to their recruiter versions,
     * then sets the name and avatar from the stored company data and asks for badge counts with
     * type "1".
     */
    private void setenterpriseData() {
        navbar_parttime_centre.setTitle("招聘中心");
        tv_main_name.setText("示例公司");
        tv_main_complete_info.setVisibility(View.VISIBLE);
        ll_main_bg.setBackgroundResource(R.drawable.img_enterprise_bg);
        tv_edit_resume.setText("发布职位");
        tv_resume_search.setText("简历搜索");

        tv_my_show.setText("我的展位");
        tv_main_points.setText("积分兑换");
        tv_interview_invitation.setText("已发布的职位");
        tv_my_collect.setText("简历收藏夹");
        tv_my_delivery.setText("我的简历库");
        tv_salary_inquery.setText("已发送的邀请");
        tv_Entrust.setText("委托申请");
        tv_job_info.setText("我的订单");
        iv_job_fair.setImageResource(R.drawable.img_job_fair_icon);
        iv_interview_invitation.setImageResource(R.drawable.img_is_released);
        iv_my_collect.setImageResource(R.drawable.img_resume_collect);
        iv_my_delivery.setImageResource(R.drawable.img_my_resume_collect);
        iv_Entrust.setImageResource(R.drawable.img_commissioned_application);
        iv_black_list.setImageResource(R.drawable.img_is_invitated);
        iv_job_info.setImageResource(R.drawable.img_commissioned_record);
        tv_main_name.setText(SharedPreferencesHelper.getInstance(mActivity).getComanyUserName());
        if (SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath() != null && SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath().length() > 0) {
            Picasso.with(mActivity).load(SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath()).error(R.drawable.company).into(cicle_img_face);
        }
        // On success with a non-null resCornerMark, setMark(1, ...) fills tv_msg_note_3. Errors
        // are ignored.
        manager.getGetMainMark(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), "1", new BaseLogic.NListener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if (response.errorCode == 0) {
                    resComerMark = response.result.resCornerMark;
                    if (resComerMark != null) {
                        setMark(1, resComerMark);
                    }
                }
            }

            @Override
            public void onErrResponse(VolleyError error) {

            }
        });
        if (SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath() != null && SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath().length() > 0) {
            Picasso.with(mActivity).load(SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath()).error(R.drawable.company).into(cicle_img_face);
        }
    }


    /**
     * One listener serves the layout tiles, the navigation bar buttons (registered in findViews)
     * and the photo chooser's buttons. The same view ids mean different targets in enterprise mode
     * (type 1) and personal mode. Cases that build an Intent leave it in it so it can be started
     * once after the switch, while menu-style cases call getInfoFromFragment(index, "menu") on the
     * host instead.
     */
    @Override
    public void onClick(View v) {

        if (type == 1) {
            Intent it = null;
            switch (v.getId()) {
                // Index -1 asks the host for its side menu. The other indexes used here are 1, 2,
                // 3 and 5, and what each one selects is decided by the host activity.
                case R.id.ll_menu://侧边栏
                    if (callback != null) {
                        callback.getInfoFromFragment(-1, "menu");
                    }
                    break;
                case R.id.fl_message://消息中心
                    it = new Intent(mActivity,MessageCentre.class);
                    break;
                case R.id.iv_points_note://积分规则
                    it = new Intent(mActivity,IntegrationRulesActivity.class);
                    break;
                case R.id.ll_My_resume://发布职位
                    // Posting a job needs two checks. First the stored company status must equal
                    // "2". Then checkInfo must return isPerfect == 1. Every exit path dismisses
                    // the loading dialog shown here.
                    DialogUtils.showDialog(mActivity, "正在加载");
                    // getCompanyStatus() is dereferenced directly, so a stored null status would
                    // throw here before the else branch is reached.
                    if (SharedPreferencesHelper.getInstance(mActivity).getCompanyStatus().equals("2")) {
                        eManager.checkInfo(mActivity, SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode(), new BaseLogic.NListener<BaseData>() {
                            @Override
                            public void onResponse(BaseData response) {
                                if (response.errorCode == 0) {
                                    if (response.result.isPerfect == 1) {
                                        Intent it = new Intent(mActivity, ReleaseParttimeJob.class);
                                        mActivity.startActivity(it);
                                    } else {
                                        showUpdateDialog("您没有完善资料，请先完善企业资料");
                                    }

                                } else {
                                    showUpdateDialog("您没有完善资料，请先完善企业资料");
                                }
                                DialogUtils.dismiss();
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                                DialogUtils.dismiss();
                            }
                        });
                    }else {
                        // The dialog is dismissed before returning, because the early return skips
                        // the shared startActivity step.
                        DialogUtils.dismiss();
                        showUpdateDialog("该企业还未通过审核，请上传营业执照，客服电话：000-0000000");
                        return;
                    }
                    break;
                case R.id.ll_job_search://简历搜索
                    if (callback != null) {
                        callback.getInfoFromFragment(1, "menu");
                    }
                    break;
                case R.id.ll_job_fair://我的展位
                    it = new Intent(mActivity, MyBoothActivity.class);
                    break;
                case R.id.cicle_img_face://头像添加
                    // The returned chooser dialog is kept in the dialog field so that the cancel,
                    // camera and gallery cases can dismiss it.
                    dialog=photoChooser.DisplayPhoto();
                    break;
                case R.id.fl_interview://已发布的职位
                    it = new Intent(mActivity, PublishedPartActivity.class);
                    break;
                case R.id.fl_my_collect://简历收藏夹
                    it = new Intent(mActivity, ResumeCollectedActivity.class);
                    break;
                case R.id.fl_my_delivery://我的简历库
                    if (callback != null) {
                        callback.getInfoFromFragment(2, "menu");
                    }
                    break;
                case R.id.fl_black_list://已发送的邀请
                    it = new Intent(mActivity, InviteSentActivity.class);
                    break;
                case R.id.fl_job_info://订单
                    it = new Intent(mActivity, MyOrderActivity.class);
                    break;
                case R.id.fl_Entrust://委托申请
                    it = new Intent(mActivity, TrustApplicationActivity.class);
                    break;
                case R.id.tv_main_points:
                    it = new Intent(mActivity, MyIntegrationActivity.class);
                    it.putExtra("integration",integration);
                    break;
                case R.id.tv_main_complete_info:
                    it = new Intent(mActivity, CompleteInfomationActivity.class);
                    break;
                // These cases read dialog, so they assume an avatar tap has already set it; before
                // that it is null.
                case R.id.btn_takephoto_cancel://取消选择头像方式
                    dialog.dismiss();
                    break;
                // The camera activity is started from the fragment with request code 2. The
                // gallery case below starts from mActivity with the same code, so its result is
                // delivered to the host activity's onActivityResult.
                case R.id.btn_takephoto1://调用相机
                    App.getInstance().clearImageCache();
                    Intent intent = new Intent(mActivity, UseCameraActivity.class);
                    startActivityForResult(intent, 2);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.btn_takephoto2://调用图库
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    mActivity.startActivityForResult(intentFromGallery, 2);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
            // Reached only by cases that broke out of the switch. Menu, chooser and upload cases
            // leave it null, so nothing is launched for them.
            if (it != null) {
                mActivity.startActivity(it);
            }
        } else {
            Intent it = null;
            switch (v.getId()) {
                case R.id.ll_menu://侧边栏
                    if (callback != null) {
                        callback.getInfoFromFragment(-1, "menu");
                    }
                    break;
                case R.id.fl_message://消息中心
                    it = new Intent(mActivity,MessageCentre.class);
                    break;
                case R.id.iv_points_note://积分规则
                    it = new Intent(mActivity,IntegrationRulesActivity.class);
                    break;
                case R.id.ll_My_resume://我的简历
                    if (callback != null) {
                        callback.getInfoFromFragment(2, "menu");
                    }
                    break;
                case R.id.ll_job_search://找工作
                    if (callback != null) {
                        callback.getInfoFromFragment(1, "menu");
                    }
                    break;
                case R.id.ll_job_fair://刷新简历
                    // Refreshing needs a stored resume ID: a null or empty ID shows a toast and
                    // returns without any request.
                    if (SharedPreferencesHelper.getInstance(mActivity).getResumeId() == null || !(SharedPreferencesHelper.getInstance(mActivity).getResumeId().length() > 0)) {
                        ToastMgr.show("您尚未填写简历，请到简历库填写简历");
                        return;
                    }
                    resumeManager.RefreshResument(mActivity, SharedPreferencesHelper.getInstance(mActivity).getSesCode(), SharedPreferencesHelper.getInstance(mActivity).getResumeId(), new BaseLogic.NListener<BaseData>() {
                        @Override
                        public void onResponse(BaseData response) {
                            if (response.errorCode == 0) {
                                ToastMgr.show("刷新简历成功");
                            } else {
                                ToastMgr.show("刷新简历失败");
                            }
                        }

                        @Override
                        public void onErrResponse(VolleyError error) {
                            ToastMgr.show(error.getMessage());
                        }
                    });
                    break;
                case R.id.cicle_img_face://头像添加
                    // Unlike enterprise mode, personal mode builds a fresh chooser for each avatar
                    // tap, using the dialog field as it stands at that moment.
                    InvokeCameraUtils photoChooser=new InvokeCameraUtils(mActivity,mActivity,dialog,this);
                    dialog=photoChooser.DisplayPhoto();
                    break;
                case R.id.btn_takephoto_cancel://取消选择头像方式
                    dialog.dismiss();
                    break;
                case R.id.btn_takephoto1://调用相机
                    App.getInstance().clearImageCache();
                    Intent intent = new Intent(mActivity, UseCameraActivity.class);
                    startActivityForResult(intent, 2);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.btn_takephoto2://调用图库
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*"); // 设置文件类型
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    mActivity.startActivityForResult(intentFromGallery, 2);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.fl_interview://面试邀请
                    it = new Intent(mActivity, InterviewInvitationActivity.class);
                    break;
                case R.id.fl_my_collect://我的收藏
                    it = new Intent(mActivity, MyCollectActivity.class);
                    break;
                case R.id.fl_my_delivery://我的投递
                    it = new Intent(mActivity, MyDeliveryActivity.class);
                    break;
                case R.id.fl_black_list://黑名单
                    it = new Intent(mActivity, BlackListActivity.class);
                    break;
                case R.id.fl_job_info://职位信息
                    if (callback != null) {
                        callback.getInfoFromFragment(5, "menu");
                    }
                    break;
                case R.id.fl_Entrust://委托申请
                    if (callback != null) {
                        callback.getInfoFromFragment(3, "menu");
                    }
                    break;
                case R.id.tv_main_complete_info:
                    ToastMgr.show("完善资料");
                    break;
                // Tapping either the points label or the points value opens the points screen with
                // the last total received.
                case R.id.tv_main_points:
                case R.id.tv_user_points:
                    it = new Intent(mActivity,MyIntegrationActivity.class);
                    it.putExtra("integration",integration);
                    break;
            }
            if (it != null) {
                mActivity.startActivity(it);
            }

        }

    }

    /**
     * Listener for the discoverPoints request sent from getIntegral. For example, an integralNum
     * of 120 reaches mHandler as arg1 = 120 under what 999. The loading dialog is dismissed
     * whatever the errorCode.
     */
    @Override
    public void onResponse(BaseData response) {
        if (response.errorCode == 0) {
            Message msg = Message.obtain();
            msg.arg1 = response.result.integral.integralNum;
            msg.what = 999;
            mHandler.sendMessage(msg);
        }
        DialogUtils.dismiss();
    }

    @Override
    public void onErrResponse(VolleyError error) {
        DialogUtils.dismiss();
    }

    /**
     * EventBus delivers a new avatar bitmap here. Company mode uses the company session and ID,
     * personal mode the user session and ID, and the ID becomes both the inputName parameter and
     * the file key.
     */
    public void onEvent(Bitmap bm) {
        Map<String, String> params=new HashMap<>();
        String sesCode;
        String inputName;
        if (type == 1) {
            sesCode= SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode();
            inputName=SharedPreferencesHelper.getInstance(mActivity).getCompanyID();
        }else {
            sesCode=SharedPreferencesHelper.getInstance(mActivity).getSesCode();
            inputName=SharedPreferencesHelper.getInstance(mActivity).getUserID();
        }
        params.put("sesCode", sesCode);
        params.put("inputName", inputName);
        Log.i("PartTimeCentre",inputName);
        if (bm != null) {
            try {
                // If the bitmap-to-file conversion throws, the stack trace is printed and the post
                // below still sends the files map as it stands. The new bitmap is shown at once,
                // before the upload result is known.
                files.put(inputName, uploader.bitmapTofile(bm));
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploader.post(params, files);
            cicle_img_face.setImageBitmap(bm);
        }
    }

    /**
     * The CommonDialog is built only on the first call, so content is passed to its constructor
     * only then. The positive listener is set again on every call, and it opens the company
     * information form and then closes the dialog.
     */
    public void showUpdateDialog(String content) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mActivity, "提示", content, 2);
        }
        commonDialog.show();
        commonDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity, CompleteInfomationActivity.class);
                startActivity(it);
                commonDialog.dismiss();
            }
        });

    }

    /**
     * The bean's content is not read; a non-null bean only triggers a reload of the name and
     * avatar from stored preferences for the current mode.
     */
    public void onEvent(ResResumeBaseInfoBean bean) {
        if (bean != null) {
            if (type == 1) {
                tv_main_name.setText(SharedPreferencesHelper.getInstance(mActivity).getComanyUserName());
                if (SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath() != null && SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath().length() > 0) {
                    Picasso.with(mActivity).load(SharedPreferencesHelper.getInstance(mActivity).getComanyImagePath()).error(R.drawable.company).into(cicle_img_face);
                }
            } else {
                tv_main_name.setText(SharedPreferencesHelper.getInstance(mActivity).getUserName());
                if (SharedPreferencesHelper.getInstance(mActivity).getUserPhotoUrl() != null && SharedPreferencesHelper.getInstance(mActivity).getUserPhotoUrl().length() > 0) {
                    Picasso.with(mActivity).load(SharedPreferencesHelper.getInstance(mActivity).getUserPhotoUrl()).error(R.drawable.personal).into(cicle_img_face);

                }
            }
        }
    }

    /**
     * Called when the fragment is hidden or shown, such as when another fragment is switched in.
     * Only becoming visible triggers a refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshView();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * An EventBusBean whose tag is exactly "onresume" triggers the same refresh as being shown
     * again; other tags are ignored.
     */
    public void onEvent(EventBusBean bean) {
        if (bean != null) {
            if (bean.tag.equals("onresume")) {
                refreshView();
            }
        }
    }

    /**
     * Picks the session code, request type ("1" for enterprise, "2" for personal) and badge target
     * (1 or 0) from type, then asks for the corner badge counts.
     */
    private void refreshView() {
        String sesCode;
        String typeinfo;
        final int markType;
        if (type == 1) {
            sesCode = SharedPreferencesHelper.getInstance(mActivity).getCompanySesCode();
            markType = 1;
            typeinfo = "1";
        } else {
            sesCode = SharedPreferencesHelper.getInstance(mActivity).getSesCode();
            typeinfo = "2";
            markType = 0;
        }
        manager.getGetMainMark(mActivity, sesCode, typeinfo, new BaseLogic.NListener<BaseData>() {
            @Override
            public void onResponse(BaseData response) {
                if (response.errorCode == 0) {
                    resComerMark = response.result.resCornerMark;
                    if (resComerMark != null) {
                        setMark(markType, resComerMark);
                        // Points and the message count are refetched only after a successful badge
                        // response with a non-null mark. This recreates both managers and shows
                        // the loading dialog again.
                        getIntegral();
                    }

                }
            }

            @Override
            public void onErrResponse(VolleyError error) {

            }
        });
    }

    /**
     * markType 0 updates the personal badge tv_msg_note_1, and any other value updates the
     * enterprise badge tv_msg_note_3.
     */
    private void setMark(int markType, ComerMarkBean comerMark) {
        if (markType == 0) {
            // A count such as "5" shows the badge with 5, while "0" or a null count hides it with
            // GONE.
            if (comerMark.comerMarkNum != null && !comerMark.comerMarkNum.equals("0")) {
                tv_msg_note_1.setText(comerMark.comerMarkNum);
                tv_msg_note_1.setVisibility(View.VISIBLE);
            } else {
                tv_msg_note_1.setVisibility(View.GONE);
            }
        } else {
            if (comerMark.comerMarkNum != null && !comerMark.comerMarkNum.equals("0")) {
                tv_msg_note_3.setText(comerMark.comerMarkNum);
                tv_msg_note_3.setVisibility(View.VISIBLE);
            } else {
                tv_msg_note_3.setVisibility(View.GONE);
            }
        }

    }

}
