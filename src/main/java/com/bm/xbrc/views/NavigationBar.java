/*
 * Builds a reusable title bar by inflating one shared layout into this FrameLayout and caching its
 * child views, then lets each screen show, hide and wire the parts it needs. Each public method
 * only changes visibility, text, images or click listeners on the cached views and never resets
 * parts it does not touch, so a screen's final look is the sum of the calls it made. Several views
 * serve more than one mode: the right text slot, the product-detail group, the share icon and the
 * address group. On any of them, the last listener set wins.
 */
package com.bm.xbrc.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.xbrc.R;

/**
 * 标题栏布局
 */

public class NavigationBar extends FrameLayout {

	/**
	 * Used for inflation and for the default back action, which casts it to Activity.
	 */
	private Context mContext;
	private TextView title,tv_msg_note,tv_back,tv_my_order;
	private LinearLayout back,ll_menu,ll_address,ll_resume_details,location,product_detail,ll_cart,ll_longstaus_left,ll_setting_text,askToBuy;
	private FrameLayout fl_message;
	private ImageView iv_exchange,card,more,iv_sort,iv_interview_invite,iv_icon_collect,iv_navi_search,iv_address_delete,iv_cart_delete,Navi_img_back,iv_share;
	private TextView tv_setting_text,tv_my_booth,tv_address_alter,tv_cart_selectall;
	//默认点击监听，关闭当前Activity
	private OnClickListener defaltListener = new OnClickListener() {

		// Casts the bar's context to Activity and finishes it, so the bar must be built with an
		// Activity context or this click throws ClassCastException.
		@Override
		public void onClick(View v) {
			((Activity) mContext).finish();
		}
	};
	
	
	/**
	 * Every constructor keeps the context and inflates at once, so the cached views exist as soon
	 * as construction returns and any public method may be called afterwards.
	 */
	public NavigationBar(Context context) {
		super(context);
		mContext = context;
		initBar();
	}
	
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBar();
	}
	
	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initBar();
	}
	
	/**
	 * 标题栏初始化
	 */
	private void initBar(){
		// Inflating with this as root attaches the layout's views as children of the bar, which is
		// why the findViewById calls below, run on this view, can find them. An id absent from the
		// layout leaves its field null, and the method using that field then throws.
		LayoutInflater.from(mContext).inflate(R.layout.common_title_layout, this);
		title = (TextView) findViewById(R.id.tv_top_title);
		tv_msg_note = (TextView) findViewById(R.id.tv_msg_note);
		tv_my_order = (TextView) findViewById(R.id.tv_my_order);
		back = (LinearLayout) findViewById(R.id.ll_back_operate);
		location=(LinearLayout) findViewById(R.id.ll_location);
		fl_message=(FrameLayout) findViewById(R.id.fl_message);
		ll_menu= (LinearLayout) findViewById(R.id.ll_menu);
		ll_resume_details= (LinearLayout) findViewById(R.id.ll_resume_details);
		askToBuy= (LinearLayout) findViewById(R.id.ll_ask_to_buy);
		Navi_img_back=(ImageView) findViewById(R.id.Navi_img_back);
		tv_back=(TextView) findViewById(R.id.tv_back);
		product_detail = (LinearLayout) findViewById(R.id.product_detail);
		card = (ImageView) findViewById(R.id.product_detail_card);
		more = (ImageView) findViewById(R.id.product_detail_more);
		iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
		iv_icon_collect=(ImageView) findViewById(R.id.iv_icon_collect);
		iv_interview_invite=(ImageView) findViewById(R.id.iv_interview_invite);
		iv_navi_search=(ImageView) findViewById(R.id.iv_navi_search);
		ll_cart= (LinearLayout) findViewById(R.id.ll_cart);
		iv_cart_delete= (ImageView) findViewById(R.id.iv_cart_delete);
		tv_cart_selectall=(TextView) findViewById(R.id.tv_cart_selectall);
		ll_address=(LinearLayout) findViewById(R.id.ll_address);
		iv_address_delete=(ImageView) findViewById(R.id.iv_address_delete);
		tv_address_alter=(TextView) findViewById(R.id.tv_address_alter);
		// The field iv_sort is looked up from the iv_delete id, so setDeleteButtonListener and
		// hideSortBtn act on the same icon.
		iv_sort = (ImageView) findViewById(R.id.iv_delete);
		ll_setting_text = (LinearLayout) findViewById(R.id.ll_setting_text);
		tv_setting_text = (TextView) findViewById(R.id.tv_setting_text);
		Navi_img_back=(ImageView) findViewById(R.id.Navi_img_back);
		iv_share=(ImageView) findViewById(R.id.iv_share);
		ll_longstaus_left = (LinearLayout) findViewById(R.id.ll_longstaus_left);
		tv_my_booth = (TextView) findViewById(R.id.tv_my_booth);
	}
	
	/**
	 * 提供默认的监听，返回键关闭当前Activity
	 */
	public void setListener() {
		// Unlike setBackListener, no listener is passed in: the default one finishes the hosting
		// Activity.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(defaltListener);
	}
	
	/**
	 * 设置back按钮监听
	 * @param backListener
	 */
	
	public void setBackListener(OnClickListener backListener) {
	   back.setVisibility(View.VISIBLE);
	   back.setOnClickListener(backListener);
	}
	
	/**
	 * 设置back按钮监听，并替换返回图标背景、清空返回文字
	 * @param clickListener
	 * @param id
	 */
	public void setBackListener(OnClickListener clickListener,int id) {
		
		// The id is applied as the back icon's background resource, and clearing the text leaves
		// that icon alone in the back slot.
		Navi_img_back.setBackgroundResource(id);
		tv_back.setText("");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(clickListener);
	}
	
	public void showMyBooth(OnClickListener listener) {
		tv_my_booth.setVisibility(View.VISIBLE);
		tv_my_booth.setOnClickListener(listener);
	}
	
	public void hideMyBooth() {
		tv_my_booth.setVisibility(View.GONE);
	}
	
	public void setTextColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * 设置标题栏右边文字按钮监听
	 */
	public void setRightTextButtonListener(String text,OnClickListener Listener) {
		// The container is made visible, but the listener goes on the text view, not on the
		// container.
		ll_setting_text.setVisibility(View.VISIBLE);
		tv_setting_text.setText(text);
		// This accent color differs from the white used by showOnlyRightChar, so the slot's color
		// depends on which method ran last.
		tv_setting_text.setTextColor(getResources().getColor(R.color.main_selected));
		tv_setting_text.setOnClickListener(Listener);
	}
	
	public void hideRightButton() {
		ll_setting_text.setVisibility(View.GONE);
	}

	public void showRightButton() {
		ll_setting_text.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置标题栏长状态下的左右按钮监听
	 */
	public void setLongStatusButton(OnClickListener leftListener,OnClickListener rightlistenr) {
		// Replaces the back button with a left slot and reuses the right text slot with fixed
		// select-all text. The right listener is set on the container, so it coexists with any
		// listener that setRightTextButtonListener or showOnlyRightChar put on the inner text
		// view.
		hideBackButton();
		ll_longstaus_left.setVisibility(View.VISIBLE);
		ll_longstaus_left.setOnClickListener(leftListener);

		ll_setting_text.setVisibility(View.VISIBLE);
		tv_setting_text.setText("全选");
		tv_setting_text.setTextColor(getResources().getColor(R.color.main_selected));
		ll_setting_text.setOnClickListener(rightlistenr);

	}
	/**隐藏长状态按钮*/
	public void hideLongStatusButton() {
		// Hiding ll_setting_text also hides right text shown by other methods, since they all
		// share that container.
		showBackButton();
		ll_longstaus_left.setVisibility(View.GONE);
		ll_setting_text.setVisibility(View.GONE);
	}
	
	/**
	 * 设置删除（筛选）按钮的监听
	 * @param deletelistener
	 */
	public void setDeleteButtonListener(OnClickListener deletelistener) {
		iv_sort.setOnClickListener(deletelistener);
	}
	
	/**
	 * 手动设置标题栏文字
	 * @param _title
	 */
	public void setTitle(String _title) {
	    // Only the text changes here, while the int overload also forces the title visible, so a
	    // title hidden in the layout stays hidden after this call.
	    title.setText(_title);
	}

	public void setTitle(int _resId) {
		title.setVisibility(View.VISIBLE);
		title.setText(_resId);
	}

	/**
	 * 设置返回按钮可见
	 */
	public void showBackButton(){
		back.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示菜单按钮
	 * @param onClickListener
	 */
	public void showMenuButton(OnClickListener onClickListener){
		ll_menu.setVisibility(View.VISIBLE);
		ll_menu.setOnClickListener(onClickListener);
	}
	
	/**
	 * 显示右边分享按钮
	 */
	public void showShareButtom(OnClickListener onClickListener){
		// showFilter uses the same iv_share view, so whichever of the two runs last decides the
		// icon's listener.
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setOnClickListener(onClickListener);
	}
	
	//显示消息按钮
	public void showMsgNote(OnClickListener onClickListener) {
		fl_message.setVisibility(View.VISIBLE);
		fl_message.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置返回按钮不可见
	 */
	public void hideBackButton() {
		back.setVisibility(View.GONE);
	}

	/**
	 * 显示定位按钮
	 * @param onClickListener
	 */
	public void showLocationButton(OnClickListener onClickListener) {
		location.setVisibility(View.VISIBLE);
		location.setOnClickListener(onClickListener);	
	}
	/**
	 * 设置定位的城市
	 * @param cityName
	 */
	public void setLocateCity(String cityName){
		location.setVisibility(View.VISIBLE);
		// Assumes the location layout's first child is a TextView; the cast fails otherwise. Only
		// the text is set, so the click listener still comes from showLocationButton.
		TextView cityname=(TextView) location.getChildAt(0);
		cityname.setText(cityName);
	}

	public void hideLocationButton() {
		location.setVisibility(View.GONE);
	}
	/**
	 * 设置ask to buy按钮可见
	 * @param onClickListener
	 */
	public void showAskToBuyButton(OnClickListener onClickListener) {
		askToBuy.setVisibility(View.VISIBLE);
		askToBuy.setOnClickListener(onClickListener);
	}

	/**
	 * 隐藏ask to buy按钮
	 */
	public void hideAskToBuyButton() {
		askToBuy.setVisibility(View.GONE);
	}
	/**
	 * 设置产品详情的layout可见
	 */
	public void showProductDetailButtons() {
		product_detail.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置产品详情按钮可见及监听
	 * @param cardListener
	 * @param moreListener
	 */
	public void showProductDetailButtons(OnClickListener cardListener,OnClickListener moreListener) {
		product_detail.setVisibility(View.VISIBLE);
		// Only the group's visibility is set, so a card icon hidden earlier by setHomeRightButtons
		// stays hidden.
		card.setOnClickListener(cardListener);
		more.setOnClickListener(moreListener);
	}

	/**
	 * 设置购物车布局可见
	 * @param deleteListener
	 * @param selectListener
	 */
	public void showCartButtons(OnClickListener deleteListener,OnClickListener selectListener){
		ll_cart.setVisibility(View.VISIBLE);
		iv_cart_delete.setOnClickListener(deleteListener);
		tv_cart_selectall.setOnClickListener(selectListener);
	}

	/**
	 * 设置购物车布局可见（隐藏全选）
	 * @param deleteListener
	 */
	public void showCartButtons(OnClickListener deleteListener){
		ll_cart.setVisibility(View.VISIBLE);
		// The two-argument overload never sets select-all visible again, so once hidden here it
		// stays hidden on this bar.
		tv_cart_selectall.setVisibility(View.GONE);
		iv_cart_delete.setOnClickListener(deleteListener);
	}
	/**
	 * 设置购物车布局不可见
	 */
	public void hideCartButtons() {
		ll_cart.setVisibility(View.GONE);
	}
	
	/**
	 * 设置地址编辑页面可见
	 */
	public void showAddressButtons(OnClickListener deleteListener,OnClickListener alterListener){
		ll_address.setVisibility(View.VISIBLE);
		iv_address_delete.setOnClickListener(deleteListener);
		tv_address_alter.setOnClickListener(alterListener);
	}
	/**
	 * 设置标题栏删除页面
	 * @param deleteListener
	 */
	public void showDeleteButtons(OnClickListener deleteListener){
		ll_address.setVisibility(View.VISIBLE);
		iv_address_delete.setOnClickListener(deleteListener);
		// showAddressButtons does not re-show tv_address_alter, so after this call the alter text
		// stays hidden on this bar.
		tv_address_alter.setVisibility(View.GONE);
	}
	
	/**
	 * 设置地址布局不可见
	 */
	public void hideAddressButtons() {
		ll_address.setVisibility(View.GONE);
	}

	/**
	 * 首页右边按钮设置
	 */
	public void setHomeRightButtons(int drawableid, OnClickListener rightbuttonListener) {
		hideBackButton();
		// Reuses the product-detail group for the home page: the card icon is hidden and the more
		// icon takes the given drawable and listener.
		product_detail.setVisibility(View.VISIBLE);
		card.setVisibility(View.GONE);
		more.setImageResource(drawableid);
		more.setOnClickListener(rightbuttonListener);
	}

	
	/**
	 * 设置产品详情布局不可见
	 */
	public void hideProductDetailButtons() {
		product_detail.setVisibility(View.GONE);
	}

	/**
	 * 首页按钮
	 *
	 * @param locationListener
	 * @param askToBuyListener
	 */

	public void setHomePageButtons(OnClickListener locationListener, OnClickListener askToBuyListener) {
		hideBackButton();
		showLocationButton(locationListener);
		showAskToBuyButton(askToBuyListener);
	}

	/**
	 * 个人信息界面按钮
	 */
	public void setMyInfoPageButtons(OnClickListener settingTextListener) {
		showOnlyRightChar(settingTextListener);
		hideBackButton();
	}

	public void showOnlyRightChar(OnClickListener settingTextListener) {
		ll_setting_text.setVisibility(View.VISIBLE);
		// Sets white text without changing the text itself; setRightCharText supplies the words.
		tv_setting_text.setTextColor(getResources().getColor(R.color.white));
		tv_setting_text.setOnClickListener(settingTextListener);
	}

	public void setRightCharText(String str) {
		tv_setting_text.setText(str);
	}

	/**
	 * 隐藏右边文字
	 */
	public void hideRightCharText() {
		// Hides only the text view; the ll_setting_text container keeps its current visibility.
		tv_setting_text.setVisibility(View.GONE);
	}

	public void showRightCharText() {
		tv_setting_text.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏筛选按钮
	 */
	public void hideSortBtn() {
		iv_sort.setVisibility(View.GONE);
	}
	
	/**
	 * 显示切换按钮
	 */
	public void showExchangeBtn(OnClickListener listener) {
		iv_exchange.setVisibility(View.VISIBLE);
		iv_exchange.setOnClickListener(listener);
	}
	public void setChangeDetails(){
		// Swaps only the image; the click listener stays whatever showExchangeBtn set.
		iv_exchange.setImageResource(R.drawable.img_details);
	}
	public void setChangeSimple(){
		iv_exchange.setImageResource(R.drawable.img_simple);
	}

	/**
	 * 显示简历详情
	 * @param listener
	 */
	public void showResumeDetails(OnClickListener listener){
		ll_resume_details.setVisibility(View.VISIBLE);
		// Both icons share one listener, so it has to tell them apart by the clicked view.
		iv_interview_invite.setOnClickListener(listener);
		iv_icon_collect.setOnClickListener(listener);
	}
	/**
	 * 我的商品订单
	 * @param listener
	 */
	public void showMyOrder(OnClickListener listener){
		tv_my_order.setVisibility(View.VISIBLE);
		tv_my_order.setOnClickListener(listener);
	}
	
	/***************** 搜索******************/
	
	public void showNaviSearch(OnClickListener listener){
		iv_navi_search.setVisibility(View.VISIBLE);
		iv_navi_search.setOnClickListener(listener);
	}

	/***********
	 * 右边筛选按钮
	 * *************/

	public void showFilter(int ResID,OnClickListener listener){
		// The given image replaces the share icon on the shared iv_share view, and it stays
		// replaced for later showShareButtom calls.
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setImageResource(ResID);
		iv_share.setOnClickListener(listener);
	}

	/*消息*/
	public void setMsgCount(String num){
		// Only sets the badge text. setMsgVisible and setMsgGone control visibility separately, so
		// an empty or zero count still shows until setMsgGone is called.
		tv_msg_note.setText(num);
	}
	public void setMsgVisible(){
		tv_msg_note.setVisibility(View.VISIBLE);
	}
	public void setMsgGone(){
		tv_msg_note.setVisibility(View.GONE);
	}

}
