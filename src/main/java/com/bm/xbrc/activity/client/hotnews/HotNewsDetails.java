/*
 * Shows one news article. init reads the HotNewsBean passed in the intent under "bean" and
 * requests its details by informationId, with this activity as the listener. onResponse keeps the
 * returned NewsDetailsBean in dataBean and fills the views through setDetails. A single onClick
 * handles both the navigation bar and the share dialog rows: each click first reloads the share
 * text from dataBean if it has arrived, and a platform row starts a one-key share and closes the
 * dialog. onCreate's order matters, because init uses the navigation bar found in findViews and
 * addListeners needs the share helper made in init.
 */
package com.bm.xbrc.activity.client.hotnews;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.xbrc.R;
import com.bm.xbrc.ThirdPlatform.OneKeyShareUtils;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.bean.HotNewsBean;
import com.bm.xbrc.bean.NewsDetailsBean;
import com.bm.xbrc.logics.HotNewsManager;
import com.bm.xbrc.views.CanAdapterImageView;
import com.bm.xbrc.views.NavigationBar;
import com.bm.xbrc.views.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * 功能描述:资讯的详细页面
 */
public class HotNewsDetails extends BaseActivity implements View.OnClickListener,BaseLogic.NListener<BaseData>{
	private OneKeyShareUtils share;
	private NavigationBar navbar_news_details;
	private TextView tv_details_time;
	private TextView tv_browser_times;
	private TextView tv_category;
	private TextView tv_content;
	private CanAdapterImageView iv_news_details_img;
	/**
	 * Handed to the share helper; it is created with the activity, so it posts to the main thread.
	 */
	private Handler handler = new Handler();
	ShareDialog shareDialog;
	private NewsDetailsBean dataBean;
	private HotNewsBean bean;
	/**
	 * Issues the details request, whose response arrives in onResponse and onErrResponse below.
	 */
	private HotNewsManager HttpNewsManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		navbar_news_details=(NavigationBar)findViewById(R.id.navbar_news_details);
		navbar_news_details.setTitle("咨询详情");
		navbar_news_details.setBackListener(this);
		navbar_news_details.showShareButtom(this);
		tv_details_time=(TextView)findViewById(R.id.tv_details_time);
		tv_browser_times=(TextView)findViewById(R.id.tv_browser_times);
		tv_category=(TextView)findViewById(R.id.tv_category);
		tv_content=(TextView)findViewById(R.id.tv_content);
		iv_news_details_img=(CanAdapterImageView)findViewById(R.id.iv_news_details_img);
	}

	@Override
	public void init() {
		share=new OneKeyShareUtils(HotNewsDetails.this,handler);

		// A missing extra leaves bean null, so no request is sent and the views stay as laid out.
		if (getIntent().getSerializableExtra("bean")!=null) {
			bean=(HotNewsBean)getIntent().getSerializableExtra("bean");

		}
		HttpNewsManager=new HotNewsManager();
		if (bean!=null) {
			// The list title shows until details arrive, when setDetails replaces it with the
			// detail title.
			navbar_news_details.setTitle(bean.title);
			HttpNewsManager.getHotNewsDetails(HotNewsDetails.this, bean.informationId, this);
		}
	}

	@Override
	public void addListeners() {
		share.setCallBack(new MyShareCallBack());
	}

	@Override
	public void onClick(View v) {
		// details may not be loaded yet
		if (dataBean != null) {
			share.setText(dataBean.newsAbstract, dataBean.title, dataBean.titlePic,"http://www.jobsite.example/site/front/index");
		}
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.iv_share:
			// The dialog's rows report back to this same onClick, which is how the platform cases
			// below reach the shareDialog they dismiss.
			shareDialog=new ShareDialog(HotNewsDetails.this);
			shareDialog.show();
			shareDialog.setListener(HotNewsDetails.this);
			break;
		case R.id.tv_share_tx:
			ToastMgr.show("正在登陆微信");
			share.showShare(true, Wechat.NAME, false);
			shareDialog.dismiss();
			break;
		case R.id.tv_share_qq:
			ToastMgr.show("正在登陆QQ");
			share.showShare(true, QQ.NAME, false);
			shareDialog.dismiss();
			break;
		case R.id.tv_share_weibo:
			ToastMgr.show("正在登陆微博");
			share.showShare(true, SinaWeibo.NAME, false);
			shareDialog.dismiss();
			break;
		case R.id.tv_share_friend:
			ToastMgr.show("正在分享到朋友圈");
			share.showShare(true, WechatMoments.NAME, false);
			shareDialog.dismiss();
			break;
		case R.id.tv_share_Qzone:
			ToastMgr.show("正在分享到QQ空间");
			share.showShare(true, QZone.NAME, false);
			shareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseData result) {
		// A non-zero errorCode and a missing news object end in the same failure toast. Both leave
		// dataBean null, so onClick skips setting the share text.
		if (result.errorCode==0) {
			if (result.result.news!=null) {
				dataBean=result.result.news;
				setDetails(dataBean);
			}else{
				ToastMgr.show("加载数据失败");
			}
		}else{
			ToastMgr.show("加载数据失败");
		}
	}

	@Override
	public void onErrResponse(VolleyError error) {
		ToastMgr.show("加载网络数据失败");
	}
	private void setDetails(NewsDetailsBean dataBeanShow) {
		tv_details_time.setText(dataBeanShow.createTime);
		navbar_news_details.setTitle(dataBeanShow.title);
		tv_browser_times.setText(dataBeanShow.readcount);
		tv_category.setText(dataBeanShow.newsFrom);
		// Renders the HTML in newsContent as styled text. No image getter or tag handler is
		// supplied, so img tags are not loaded from their sources.
		tv_content.setText(Html.fromHtml(dataBeanShow.newsContent, null, null));
		// Picasso loads the title picture asynchronously into the image view; without a picture,
		// the view keeps its layout default.
		if (dataBeanShow.titlePic!=null) {
			Picasso.with(this).load(dataBeanShow.titlePic).into(iv_news_details_img);
		}
	}

	/**
	 * Only a completed share gives the user feedback; cancel and error are only logged.
	 */
	private class MyShareCallBack implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Log.i("wanglei", "cancel");
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			ToastMgr.show("分享成功");
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Log.i("wanglei", "error");
		}

	}
}
