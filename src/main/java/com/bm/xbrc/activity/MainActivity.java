/*
 * Hosts the app's main screen: a left drawer menu whose entries swap fragments into one content
 * frame, plus a header showing the signed-in person's or company's avatar, name and points. The
 * account type is read once from preferences in findViews and then decides, for the rest of the
 * activity's life, which tag, label and icon arrays, session code, default avatar and fragment
 * mapping are used. Onward navigation comes from three places: drawer taps (onItemClick), integer
 * codes sent by fragments (getInfoFromFragment) and the back/menu keys (onKeyUp). onActivityResult
 * routes camera, gallery and crop results for the avatar, and search-picker results to the search
 * fragment. EventBus is used both to receive profile updates (onEvent) and to broadcast new avatar
 * bitmaps and resume notices to fragments.
 */
package com.bm.xbrc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bm.corelibs.AppManager;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.FragmentController;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ViewHolder;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.client.hotnews.HotNewsFragment;
import com.bm.xbrc.activity.client.jobcentre.PartTimeCentreFragment;
import com.bm.xbrc.activity.client.jobfair.JobFairFragment;
import com.bm.xbrc.activity.client.jobsearch.PartTimeSearchFragment;
import com.bm.xbrc.activity.client.resumemangement.ResumeManagementFragment;
import com.bm.xbrc.activity.client.settings.SettingsFragment;
import com.bm.xbrc.activity.enterprise.jobfair.EnterpriseJobFairFragment;
import com.bm.xbrc.activity.enterprise.productAndServe.ProductsAndServicesFragment;
import com.bm.xbrc.activity.enterprise.resumeStore.ResumeStoreFragment;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.EventBusBean;
import com.bm.xbrc.bean.ResResumeBaseInfoBean;
import com.bm.xbrc.callback.ActivityToFragmentCallback;
import com.bm.xbrc.callback.FragmentCallback;
import com.bm.xbrc.logics.IntegralManager;
import com.bm.xbrc.utils.ImageUploader;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.utils.px2dpUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

/**
 * Activity that owns the drawer, the fragment controller and the header views, and is the
 * FragmentCallback target through which child fragments ask it to navigate or update the points
 * label.
 */
public class MainActivity extends BaseActivity implements FragmentCallback, AdapterView.OnItemClickListener {

    // 左侧抽屉菜单
    private DrawerLayout drawerMenu;
    private ListView left_drawer;
    private MenuAdapter menuAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Tracks whether the drawer is open; set by the drawer toggle's open and close callbacks and
     * read by the back-key handling to decide whether back should just close the drawer.
     */
    private boolean isshow = false;
    /**
     * True for about two seconds after the first back press on the home fragment; a second press
     * while it is true exits the app.
     */
    private boolean isBackPressed;
    /**
     * Switches fragments by class and tag; it is built with the full tag array for the current
     * account type, so every tag passed to add must come from that same array.
     */
    private FragmentController mFragmentController;
    private CircleImageView cicle_img_face;
    private TextView tv_user_name;
    private TextView tv_user_points;
    private SharedPreferencesUtil spf;
    private LinearLayout headView;
    private ImageUploader uploader;
    private IntegralManager mIntegralManager;
    private LayoutInflater layoutInflater;
    /**
     * Set to the search fragment when a picker result arrives, so results can be handed to it
     * through the ActivityToFragmentCallback interface.
     */
    private ActivityToFragmentCallback callback;


    // 用户
    private String[] fragmentTags = new String[]{"fragment_parttime_center", "fragment_search", "fragment_resume_manager", "fragment_job_fair", "fragment_hot_information",
            "fragment_career_guidance", "fragment_setting"};
    // 企业
    private String[] fragmentTagsEnterprise = new String[]{"Careers", "resume_search", "resume_database", "enterprise_job_fair", "ProductsAndservices", "enterprise_hot_information",
            "HR_club", "enterprise_settings"};
    // 用户
    private String[] MenuTags = new String[]{"求职中心", "职位搜索", "简历管理", "招聘会", "热点资讯", "职场指南", "设置"};
    // 企业
    private String[] MenuTagsEnterprise = new String[]{"招聘中心", "简历搜索", "简历库", "招聘会", "产品与服务", "热点新闻", "HR Club", "设置"};

    /**
     * Drawer icons for personal accounts, indexed in step with MenuTags; the user arrays hold 7
     * entries and the enterprise arrays 8, and each label, icon and fragment-tag array must keep
     * the same order as its partners.
     */
    private int[] icons = new int[]{R.drawable.img_job_centre, R.drawable.img_job_search, R.drawable.img_resume_manager, R.drawable.img_job_fair, R.drawable.img_hot_info,
            R.drawable.img_job_advice, R.drawable.img_menu_setting};
    // 企业
    private int[] iconsEnterprise = new int[]{R.drawable.img_enterprise_centre, R.drawable.img_enterprise_resume_search, R.drawable.img_enterprise_resume_database, R.drawable.img_enterprise_job_fair,
            R.drawable.img_enterprise_product_service, R.drawable.img_job_advice, R.drawable.img_enterprise_hr_club, R.drawable.img_enterprise_setting};
    /**
     * Decides which set of arrays, preferences and fragment mappings every method uses; it is
     * fixed in findViews and never changes afterwards.
     */
    private int type = 0;// 0 用户，1 企业

    /**
     * Created while the activity is being constructed on the main thread, so messages sent from
     * the network callback are handled there; code 999 carries the points total in arg1 and writes
     * it into the header.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 999:
                    tv_user_points.setText(msg.arg1 + "");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // Registering here lets onEvent receive profile-update events; onDestroy unregisters so
        // the bus stops holding the destroyed activity.
        EventBus.getDefault().register(this);
        findViews();
        init();
        addListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void findViews() {
        layoutInflater = LayoutInflater.from(this);
        // The login type comes from the "loginedtype" preference file; only the exact string
        // "enterprise" selects company mode, and any other value or a missing key leaves type at
        // 0.
        spf = new SharedPreferencesUtil(this, "loginedtype");
        if (spf.getStringByKey("type") != null) {
            type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
        }
        // Both account types open on PartTimeCentreFragment, using the first tag of their own
        // array, so the home screen is the same fragment class with a different tag.
        if (type == 1) {// 企业
            mFragmentController = new FragmentController(
                    getSupportFragmentManager(), R.id.content_frame,
                    fragmentTagsEnterprise);
            mFragmentController.add(PartTimeCentreFragment.class,
                    fragmentTagsEnterprise[0], null);
        } else {// 用户
            mFragmentController = new FragmentController(
                    getSupportFragmentManager(), R.id.content_frame, fragmentTags);
            mFragmentController.add(PartTimeCentreFragment.class,
                    fragmentTags[0], null);
        }

        left_drawer = (ListView) findViewById(R.id.left_drawer);

        // The header is inflated without a parent because it is added to the ListView as a header
        // view in init, not attached to the layout directly.
        headView = (LinearLayout) layoutInflater.inflate(
                R.layout.list_head_view, null);
        cicle_img_face = (CircleImageView) headView
                .findViewById(R.id.cicle_img_face);
        tv_user_points = (TextView) headView.findViewById(R.id.tv_user_points);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
    }

    @Override
    public void init() {
        setMenu();
        uploader = new ImageUploader(this);
        // The header must be added before setAdapter, which older ListView versions require; as a
        // header it takes list position 0, so menu entries start at position 1.
        left_drawer.addHeaderView(headView);
        menuAdapter = new MenuAdapter();
        left_drawer.setAdapter(menuAdapter);
        // Runs after the header is attached so the list-specific layout params replace whatever
        // the inflation gave it.
        setHeadViewHeight();
        // The built-in default avatar is shown first and then replaced by the stored photo if one
        // exists, so a missing or broken URL still leaves a picture in place.
        if (type == 1) {// 企业
            Picasso.with(MainActivity.this).load(R.drawable.company)
                    .into(cicle_img_face);
            setEnterpriseData();
        } else {// 用户
            Picasso.with(MainActivity.this).load(R.drawable.personal)
                    .into(cicle_img_face);
            setUserData();
        }
        getIntegral();
    }

    private void setUserData() {
        tv_user_name.setText(SharedPreferencesHelper.getInstance(this).getUserName());
        // The photo is only requested when the stored URL is non-null and non-empty; a failed load
        // falls back to the personal default through error().
        if (SharedPreferencesHelper.getInstance(this).getUserPhotoUrl() != null
                && SharedPreferencesHelper.getInstance(this).getUserPhotoUrl().length() > 0) {
            Picasso.with(MainActivity.this)
                    .load(SharedPreferencesHelper.getInstance(this).getUserPhotoUrl())
                    .error(R.drawable.personal).into(cicle_img_face);
        }
    }

    private void getIntegral() {
        mIntegralManager = new IntegralManager();
        // Personal accounts use the user session code and company accounts the company session
        // code, both read from SharedPreferencesHelper, so the points query is made for whichever
        // account is signed in.
        String ses_code = type != 1 ? SharedPreferencesHelper.getInstance(this).getSesCode() : SharedPreferencesHelper.getInstance(this).getCompanySesCode();
        mIntegralManager.discoverPoints(this, new BaseLogic.NListener<BaseData>() {
            @Override
            public void onResponse(BaseData object) {
                // Only errorCode 0 counts as success; the points are passed through the Handler
                // instead of set here so the TextView is updated on the main thread.
                if (object.errorCode == 0) {
                    Message msg = Message.obtain();
                    msg.arg1 = object.result.integral.integralNum;
                    msg.what = 999;
                    mHandler.sendMessage(msg);
                }
            }

            // Network errors are ignored, which leaves the points label with whatever text the
            // layout gave it.
            @Override
            public void onErrResponse(VolleyError error) {
            }
        }, ses_code);
    }

    private void setEnterpriseData() {
        tv_user_name.setText(SharedPreferencesHelper.getInstance(this).getComanyUserName());
        if (SharedPreferencesHelper.getInstance(this).getComanyImagePath() != null
                && SharedPreferencesHelper.getInstance(this).getComanyImagePath().length() > 0) {
            Picasso.with(MainActivity.this)
                    .load(SharedPreferencesHelper.getInstance(this).getComanyImagePath())
                    .error(R.drawable.company).into(cicle_img_face);
        }
    }

    @Override
    public void addListeners() {
        left_drawer.setOnItemClickListener(this);
    }

    /**
     * 设置头像布局的高度
     */
    private void setHeadViewHeight() {
        WindowManager wm = getWindowManager();
        // Display height is in pixels, and the header takes half of what remains after subtracting
        // a fixed dp allowance for the menu rows: for example with a 1920-pixel screen and 400 dp
        // worth 1200 px, the enterprise header is (1920 - 1200) / 2 = 360 px tall.
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        Log.i("wanglei", "screenWidth:" + width);
        AbsListView.LayoutParams params;
        // The enterprise menu has 8 rows against the user menu's 7, so more space (400 dp against
        // 350 dp) is kept for rows and the header comes out shorter.
        if (type == 1) {
            params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (height - px2dpUtils.dip2px(this, 400)) / 2);
        } else {
            params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (height - px2dpUtils.dip2px(this, 350)) / 2);
        }
        headView.setLayoutParams(params);
    }

    /**
     * 设置左侧侧滑抽屉的菜单布局填充
     */
    private void setMenu() {
        drawerMenu = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle both drives the action-bar drawer indicator and, through the overridden
        // callbacks, keeps isshow in step with the real drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerMenu,
                R.drawable.ic_launcher, R.string.start, R.string.end) {
            @Override
            public void onDrawerClosed(View drawerView) {
                Log.i("wanglei", "关闭");
                isshow = false;
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i("wanglei", "开启");
                isshow = true;
                super.onDrawerOpened(drawerView);
            }
        };
        drawerMenu.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate has finished lets the indicator reflect a drawer that was
        // restored open or closed.
        mDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home/indicator tap to open or close the drawer before other
        // menu handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getInfoFromFragment(int tag, String s) {
        // Code -100 carries a new points value as text; it then falls into the switch below, which
        // has no case for it and does nothing further.
        if (tag == -100) {
            tv_user_points.setText(s);
        }
        // Fragment request codes: -2 returns to the home fragment, -1 opens the drawer, 1 opens
        // search, 2 opens the resume store for companies or resume management for users; users
        // also accept 3 for the job fair and 5 for the guide list.
        if (type == 1) {// 企业
            switch (tag) {
                case -2:
                    mFragmentController.add(PartTimeCentreFragment.class,
                            fragmentTagsEnterprise[0], null);
                    break;
                case -1:
                    drawerMenu.openDrawer(Gravity.LEFT);
                    break;
                case 1:
                    mFragmentController.add(PartTimeSearchFragment.class,
                            fragmentTagsEnterprise[1], null);
                    break;
                case 2:
                    mFragmentController.add(ResumeStoreFragment.class,
                            fragmentTagsEnterprise[2], null);
                    break;
                default:
                    break;
            }
        } else {// 用户
            switch (tag) {
                case -2:
                    mFragmentController.add(PartTimeCentreFragment.class,
                            fragmentTags[0], null);
                    break;
                case -1:
                    drawerMenu.openDrawer(Gravity.LEFT);
                    break;
                case 1:
                    mFragmentController.add(PartTimeSearchFragment.class,
                            fragmentTags[1], null);
                    break;
                case 2:
                    mFragmentController.add(ResumeManagementFragment.class,
                            fragmentTags[2], null);
                    break;
                case 3:
                    mFragmentController.add(JobFairFragment.class,
                            fragmentTags[3], null);
                    break;
                case 5:
                    // Case 5 opens HotNewsFragment with key "guide", the same fragment and key
                    // used by the user drawer's sixth row, so both routes show the same guide list
                    // under tag fragmentTags[5].
                    Bundle bundle_ = new Bundle();
                    bundle_.putString("key", "guide");
                    mFragmentController.add(HotNewsFragment.class,
                            fragmentTags[5], bundle_);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position counts the header as 0, so each row uses position - 1 as its tag index: tapping
        // the enterprise "简历搜索" row gives position 2, tag fragmentTagsEnterprise[1]
        // ("resume_search") and PartTimeSearchFragment; tapping the header hits default and only
        // closes the drawer.
        if (type == 1) {// 企业
            // The bundle is created for every tap but only filled for the HotNewsFragment rows,
            // which read "key" to decide which list to show.
            Bundle bundle = new Bundle();
            switch (position) {
                case 1:
                    mFragmentController.add(PartTimeCentreFragment.class,
                            fragmentTagsEnterprise[position - 1], null);
                    break;
                case 2:
                    mFragmentController.add(PartTimeSearchFragment.class,
                            fragmentTagsEnterprise[position - 1], null);
                    break;
                case 3:
                    mFragmentController.add(ResumeStoreFragment.class,
                            fragmentTagsEnterprise[position - 1], null);
                    break;
                case 4:
                    mFragmentController.add(EnterpriseJobFairFragment.class,
                            fragmentTagsEnterprise[position - 1], null);
                    break;
                case 5:
                    mFragmentController.add(ProductsAndServicesFragment.class,
                            fragmentTagsEnterprise[position - 1], null);
                    break;
                // Rows 6 and 7 reuse HotNewsFragment under different tags, told apart only by the
                // "key" value ("en_hot" or "HR").
                case 6:
                    bundle.putString("key", "en_hot");
                    mFragmentController.add(HotNewsFragment.class,
                            fragmentTagsEnterprise[position - 1], bundle);
                    break;
                case 7:
                    bundle.putString("key", "HR");
                    mFragmentController.add(HotNewsFragment.class,
                            fragmentTagsEnterprise[position - 1], bundle);
                    break;
                case 8:
                    mFragmentController.add(SettingsFragment.class,
                            fragmentTagsEnterprise[position - 1], null);
                    break;

                default:
                    break;
            }
        } else {// 用户
            Bundle bundle = new Bundle();
            switch (position) {
                case 1:// 用户
                    mFragmentController.add(PartTimeCentreFragment.class,
                            fragmentTags[position - 1], null);
                    break;
                case 2:// 用户
                    mFragmentController.add(PartTimeSearchFragment.class,
                            fragmentTags[position - 1], null);
                    break;
                case 3:// 用户
                    mFragmentController.add(ResumeManagementFragment.class,
                            fragmentTags[position - 1], null);
                    break;
                case 4:// 用户
                    mFragmentController.add(JobFairFragment.class,
                            fragmentTags[position - 1], null);
                    break;
                case 5:// 用户
                    bundle.putString("key", "news");
                    mFragmentController.add(HotNewsFragment.class,
                            fragmentTags[position - 1], bundle);
                    break;
                case 6:// 用户
                    bundle.putString("key", "guide");
                    mFragmentController.add(HotNewsFragment.class,
                            fragmentTags[position - 1], bundle);
                    break;
                case 7:// 用户
                    mFragmentController.add(SettingsFragment.class,
                            fragmentTags[position - 1], null);
                    break;

                default:
                    break;
            }
        }
        // The drawer closes after every tap, including taps on the header or any unmatched
        // position.
        drawerMenu.closeDrawers();
    }

    /**
     * Back and menu keys are handled on key-up and reported as consumed where handled, so the
     * default back behaviour of finishing the activity does not run from here.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            // The home tag must match the account type's tag array, otherwise the controller would
            // be asked for a tag it was not built with.
            String tag = type == 1 ? fragmentTagsEnterprise[0] : fragmentTags[0];
            // Back is handled in three steps: an open drawer is closed first, then any non-home
            // fragment returns to home, and only on the home fragment does back start the
            // double-press exit.
            if (isshow) {// 左侧抽屉菜单是否显示，是则关闭
                drawerMenu.closeDrawers();
                isshow = false;
            } else {
                // Going back to home replaces the current fragment rather than walking a back
                // stack, so back from any drawer page lands on the home fragment in one press.
                if (!(mFragmentController.getCurrentFragment() instanceof PartTimeCentreFragment)) {
                    mFragmentController.add(PartTimeCentreFragment.class,
                            tag, null);
                } else {
                    // Only this branch reports the event as consumed; the drawer-close and
                    // return-home branches leave result false.
                    doublePressBackToast();// 双击退出应用程序
                    result = true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单键
            // The hardware menu key reuses fragment code -1, so it opens the drawer just as a
            // fragment's menu button would.
            getInfoFromFragment(-1, "");
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * 双击退出应用程序
     */
    private void doublePressBackToast() {
        // The first press only arms the flag and shows a toast; exit through AppManager happens
        // only if a second press arrives while the flag is still set.
        if (!isBackPressed) {
            isBackPressed = true;
            Toast.makeText(this, "再次点击返回退出程序", Toast.LENGTH_SHORT).show();
        } else {
            AppManager.getAppManager().appExit();
        }
        // A reset is scheduled on every call, so the exit window always ends 2000 ms after the
        // press that armed it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPressed = false;
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("wanglei", "requestCode:" + requestCode + "|resultCode:" + resultCode);
        // Results are routed by which fragment is showing: avatar-related request codes for the
        // home fragment, picker result codes for the search fragment; results for any other
        // fragment reach only the 2001 check and super.
        if (mFragmentController.getCurrentFragment() != null) {
            if (mFragmentController.getCurrentFragment() instanceof PartTimeCentreFragment) {
                PartTimeCentreFragment fragment = (PartTimeCentreFragment) mFragmentController.getCurrentFragment();
                Bitmap photo = null;
                Log.i("wanglei", "requestCode1:" + requestCode + "|resultCode1:" + resultCode);
                switch (requestCode) {
                    // Request 1 is a camera capture whose small thumbnail comes back in the "data"
                    // extra; it is compressed, shown in the header and posted on EventBus so other
                    // subscribers can use the new photo.
                    case 1:
                        if (resultCode == Activity.RESULT_OK) {
                            photo = (Bitmap) data.getExtras().get("data");
                            photo = uploader.compressBitmap(photo);
                            cicle_img_face.setImageBitmap(photo);
                            EventBus.getDefault().post(photo);
                        }
                        break;
                    // Request 2 is a gallery pick; the chosen image's Uri is sent on to the crop
                    // screen, whose result returns as request 3, and a null Intent ends the method
                    // here without calling super.
                    case 2:
                        if (data != null) {
                            startPhotoZoom(data.getData());
                        } else {
                            Log.e("wanglei", "CHOOSE_SMALL_PICTURE: data = " + data);
                            return;
                        }
                        break;
                    // Request 3 is the crop result; the bitmap is read from the crop Intent's
                    // extras, compressed, shown and posted on EventBus the same way as a camera
                    // photo.
                    case 3:
                        if (resultCode == Activity.RESULT_OK) {
                            Bitmap bitmap = null;
                            if (data != null) {
                                bitmap = getImageToView(data);
                            }
                            bitmap = uploader.compressBitmap(bitmap);
                            cicle_img_face.setImageBitmap(bitmap);
                            EventBus.getDefault().post(bitmap);
                        }
                        break;
                }
            } else if (mFragmentController.getCurrentFragment() instanceof PartTimeSearchFragment) {
                PartTimeSearchFragment fragment = (PartTimeSearchFragment) mFragmentController.getCurrentFragment();
                callback = fragment;
                // Picker screens report which field was chosen through the result code: 500 to 505
                // map to indexes 0 to 5 and 1505 to index 6, with the chosen values joined by
                // commas in the order str, key, pkey.
                switch (resultCode) {
                    case 500:
                        if (callback != null) {
                            // For example a result code 500 with str "A", key "1" and pkey "0" is
                            // delivered as index 0 with the string "A,1,0"; codes 503 to 1505 send
                            // only str and key, and 502 sends str alone.
                            callback.getStringCallBack(0, data.getStringExtra("str") + "," + data.getStringExtra("key") + "," + data.getStringExtra("pkey"));
                        }
                        break;
                    case 501:
                        if (callback != null) {
                            callback.getStringCallBack(1, data.getStringExtra("str") + "," + data.getStringExtra("key") + "," + data.getStringExtra("pkey"));
                        }
                        break;
                    case 502:
                        if (callback != null) {
                            callback.getStringCallBack(2, data.getStringExtra("str"));
                        }
                        break;
                    case 503:
                        if (callback != null) {
                            callback.getStringCallBack(3, data.getStringExtra("str") + "," + data.getStringExtra("key"));
                        }
                        break;
                    case 504:
                        if (callback != null) {
                            callback.getStringCallBack(4, data.getStringExtra("str") + "," + data.getStringExtra("key"));
                        }
                        break;
                    case 505:
                        if (callback != null) {
                            callback.getStringCallBack(5, data.getStringExtra("str") + "," + data.getStringExtra("key"));
                        }
                        break;
                    case 1505:
                        if (callback != null) {
                            callback.getStringCallBack(6, data.getStringExtra("str") + "," + data.getStringExtra("key"));
                        }
                        break;
                }
            }
        }
        // Result code 2001 starts the crop flow for any current fragment, using the returned
        // Intent's data Uri; a null Intent ends the method without calling super.
        if (resultCode == 2001) {
            if (data == null) {
                Log.e("wanglei", "CHOOSE_SMALL_PICTURE: data = " + data);
                return;
            } else {
                startPhotoZoom(data.getData());
            }
        }
        // Passing the result to super lets the base activity and its fragment manager handle
        // results this method did not consume.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Sends the image to a system crop activity through the "com.android.camera.action.CROP"
        // action; support for this action and its extras depends on which apps are installed on
        // the device.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 170 * 2);
        intent.putExtra("outputY", 170 * 2);
        // return-data makes the crop screen put the cropped bitmap in the result Intent's "data"
        // extra, which getImageToView reads.
        intent.putExtra("return-data", true);
        // Request code 3 is what routes the crop result to the crop-result branch of
        // onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     * @return
     */
    private Bitmap getImageToView(Intent data) {
        // Returns null when the result Intent carries no extras, so callers may receive a null
        // bitmap.
        Bundle extras = data.getExtras();
        if (extras != null) {
            return extras.getParcelable("data");
        }
        return null;
    }

    /**
     * Supplies the drawer rows from the label and icon arrays of the current account type; adapter
     * positions start at 0 here because the ListView keeps its header outside the adapter.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the label array, so the matching icon array must be at least as
            // long or getView would index past its end.
            return type == 1 ? MenuTagsEnterprise.length : MenuTags.length;
        }

        @Override
        public Object getItem(int position) {
            return type == 1 ? MenuTagsEnterprise[position]
                    : MenuTags[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows are reused by the ListView, so a row is inflated only when no recycled
            // view is offered.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.item_list_main_menu, null);
            }
            // Child views are looked up through ViewHolder.get on every call, and both icon and
            // text are reassigned each time so a recycled row never keeps the previous row's
            // content.
            ImageView iv_menu_icon = ViewHolder.get(convertView,
                    R.id.iv_menu_icon);
            TextView tv_menu = ViewHolder.get(convertView, R.id.tv_menu);
            if (type == 1) {
                iv_menu_icon.setImageResource(iconsEnterprise[position]);
                tv_menu.setText(MenuTagsEnterprise[position]);
            } else {
                iv_menu_icon.setImageResource(icons[position]);
                tv_menu.setText(MenuTags[position]);
            }
            return convertView;
        }
    }

    /**
     * Called by EventBus by method name when a ResResumeBaseInfoBean is posted; it resets the
     * avatar to the default and reloads name and photo from preferences, so the header reflects
     * the updated profile.
     */
    public void onEvent(ResResumeBaseInfoBean mResResumeBaseInfoBean) {// 简历信息更新
        if (mResResumeBaseInfoBean != null) {
            if (type == 1) {// 企业
                Picasso.with(MainActivity.this).load(R.drawable.company)
                        .into(cicle_img_face);
                setEnterpriseData();
            } else {// 用户
                Picasso.with(MainActivity.this).load(R.drawable.personal)
                        .into(cicle_img_face);
                setUserData();
            }
        }
    }

    /**
     * Starts true so the first onResume on the home or search fragment only clears it instead of
     * posting an "onresume" event; later resumes on either fragment post the event.
     */
    private boolean flag = true;

    @Override
    protected void onResume() {
        // Both checks share the same flag, and it stays true while another fragment is showing, so
        // the first resume on home or search after that is still skipped.
        if (mFragmentController.getCurrentFragment() instanceof PartTimeCentreFragment) {
            if (!flag) {
                EventBus.getDefault().post(new EventBusBean("onresume", ""));
            }
            flag = false;
        }
        if (mFragmentController.getCurrentFragment() instanceof PartTimeSearchFragment) {
            if (!flag) {
                EventBus.getDefault().post(new EventBusBean("onresume", ""));
            }
            flag = false;
        }
        // The header name and avatar are reloaded on every resume so changes made on other screens
        // show up when the user returns.
        if (type == 1) {// 企业
            Picasso.with(MainActivity.this).load(R.drawable.company)
                    .into(cicle_img_face);
            setEnterpriseData();
        } else {// 用户
            Picasso.with(MainActivity.this).load(R.drawable.personal)
                    .into(cicle_img_face);
            setUserData();
        }
        // super.onResume runs last, after the events above have been posted and the header
        // refreshed.
        super.onResume();
    }
}
