/*
 * Finds a job by shaking the phone. A shake starts a vibration and a looping sound, and after two
 * seconds it requests a shake result for the current location. The reply fills a card with the
 * company logo, position name and distance, and tapping the card opens OccupationalDetailsActivity
 * for that result. flag and the stop and start calls on the shake listener keep a second request
 * from starting while one is pending, and the listener is also stopped while the screen is hidden.
 */
package com.bm.xbrc.activity.client.jobsearch;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.views.CircleImageView;
import com.bm.xbrc.App;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.PositionDetailsBean;
import com.bm.xbrc.logics.ClientSearchManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;
import com.squareup.picasso.Picasso;

/**
 * 类描述：摇一摇搜索界面
 */
public class ShakeSearchActivity extends BaseActivity implements View.OnClickListener, BaseLogic.NListener<BaseData> {

    private NavigationBar navbar_shake_search;
    private RelativeLayout rl_shake_search;
    private CircleImageView cicle_enterprise_icon;
    private TextView tv_position_name;
    private TextView tv_position_distance;

    private ClientSearchManager manager;//管理对象


    /**
     * Created in init. It is started in onResume, stopped in onStop and onDestroy, and stopped
     * while a request is pending.
     */
    private ShakeListener mShakeListener = null;

    private MediaPlayer mediaPlayer;// 定义媒体播放器引用

    /**
     * True from an accepted shake until a reply or an error comes back.
     */
    private boolean flag = false;//是否在请求数据

    /**
     * Latest result, null until a reply carries one. The card's click handler checks it.
     */
    private PositionDetailsBean resPosition;

    private Vibrator mVibrator;  //底层震动服务对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shake_search);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_shake_search=(NavigationBar)findViewById(R.id.navbar_shake_search);
        rl_shake_search=(RelativeLayout)findViewById(R.id.rl_shake_search);
        cicle_enterprise_icon=(CircleImageView)findViewById(R.id.cicle_enterprise_icon);
        tv_position_name=(TextView)findViewById(R.id.tv_position_name);
        tv_position_distance=(TextView)findViewById(R.id.tv_position_distance);
    }

    @Override
    public void init() {
        manager=new ClientSearchManager();
        navbar_shake_search.setTitle("摇一摇搜索");
        navbar_shake_search.setBackListener(this);

        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

        //摇一摇
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // Vibration starts on every shake, even one ignored because a request is pending.
                startVibrato();  //开始 震动
                if(!flag) {
                    flag = true;
                    // Shaking stays off during the request. It is turned on again when the reply
                    // arrives, or by onResume.
                    mShakeListener.stop();
                    startShakeSound();
                    // Waits 2000 ms while the sound plays, then sends the request and cancels the
                    // vibration.
                    Handler handler  = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getShake();
                            mVibrator.cancel();  //停止震动
                        }
                    }, 2000);
                }

            }
        });
    }

    private void getShake() {
        // This activity receives the reply. Longitude is passed before latitude, both as strings,
        // and App's location must be non-null at this point.
        manager.getShakeInfo(SharedPreferencesHelper.getInstance(ShakeSearchActivity.this). getSesCode(),ShakeSearchActivity.this,this,null,App.getInstance().getLatLng().longitude+"",App.getInstance().getLatLng().latitude+"");
    }

    @Override
    protected void onStop() {
        // Stopping here and starting in onResume keeps shakes from being heard while the screen is
        // not visible.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {

        if (mShakeListener != null) {
            mShakeListener.start();
        }
        super.onResume();
    }

    @Override
    public void addListeners() {
        rl_shake_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.rl_shake_search:
                Intent it=new Intent(ShakeSearchActivity.this, OccupationalDetailsActivity.class);
                // Tapping before any result has arrived only shows a toast.
                if (resPosition==null){
                    ToastMgr.show("加载数据失败");
                }else{
                    it.putExtra("positionId",resPosition.positionId);
                    it.putExtra("companyId",resPosition.companyId);
                    startActivity(it);
                }
                break;
        }
    }

    private void startShakeSound() {
        // A new player is created for each accepted shake. Looping keeps it playing until
        // listenAgain, setData or onDestroy stops it.
        mediaPlayer = MediaPlayer.create(this, R.raw.shake);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * 开启震动
     */
    public void startVibrato(){
        //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0为一直震动
        mVibrator.vibrate(new long[]{500,200,500,200}, -1);  //重复两次上面的ms震动
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the player, so the sound cannot outlive the
        // activity.
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();// activity销毁时停止播放，释放资源。不做这个操作，即使退出了该activity，
            // 音乐播放依旧
            mediaPlayer = null;
        }
    }

    @Override
    public void onResponse(BaseData data) {

        if (data.errorCode==0){
            // The result sits under data.result.resPosition. If it is null, the card keeps its old
            // contents but a tap then shows the failure toast.
            resPosition=data.result.resPosition;
            if (resPosition!=null){
                setData(resPosition);
            }
        }else{
            ToastMgr.show("获取失败");
        }
        // Every reply, success or failure, clears flag so the next shake is accepted.
        flag = false;
        listenAgain();
    }

    @Override
    public void onErrResponse(VolleyError error) {
        ToastMgr.show(error.getMessage());
        flag = false;
        listenAgain();
    }

    /** After any reply: the sound stops and shaking is listened for again. */
    private void listenAgain() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mShakeListener.start();
    }

    private void setData(PositionDetailsBean details){

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        rl_shake_search.setVisibility(View.VISIBLE);
        if (details.companyLogo!=null&&details.companyLogo.length()>0){
            Picasso.with(this).load(details.companyLogo).error(R.drawable.company).into(cicle_enterprise_icon);
        }

        tv_position_name.setText(details.positionName);

        // DistanceUtil gives metres between the current location and the job's coordinates, which
        // are parsed from strings.
        double distance= DistanceUtil.getDistance(App.getInstance().getLatLng(),new LatLng(Double.parseDouble(details.latitude),Double.parseDouble(details.longitude)));

        // The cast runs before the division, so the result is truncated to whole kilometres:
        // 2750.6 m gives 2750 / 1000 = 2, shown as "2 KM", and anything under 1000 m shows "0 KM".
        tv_position_distance.setText((int) distance / 1000 + " KM");

        // The listener is started here, and listenAgain starts it again right after this reply.
        mShakeListener.start();
    }

}
