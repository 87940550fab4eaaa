/*
 * A share panel that wraps its own Dialog instead of drawing itself. The layout is inflated into
 * that Dialog, and show and dismiss forward to it. Callers attach listeners to share items one by
 * one or through setListener, then call show.
 */
package com.bm.xbrc.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.xbrc.R;

/**
 * 
* @ClassName: ShareDialog 
* @Description:分享界面对话框
*
 */
public class ShareDialog extends RelativeLayout{
	
	View view;
	Dialog dialog;
	TextView tv_share_weibo,tv_share_qq,tv_share_tx,tv_share_friend,tv_share_Qzone,tv_share_more;

	public ShareDialog(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.share_choose_dialog, null);
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		// Tapping the background area closes the panel.
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_dialog_bg);
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset is set to the full display height read through the Activity's window
		// manager, so the context passed in must be an Activity.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口的宽和高 
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes, with full width and content height, to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		
		tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);
		tv_share_more = (TextView) view.findViewById(R.id.tv_share_more);
		tv_share_weibo = (TextView) view.findViewById(R.id.tv_share_weibo);
		tv_share_tx = (TextView) view.findViewById(R.id.tv_share_tx);
		tv_share_friend = (TextView) view.findViewById(R.id.tv_share_friend);
		tv_share_Qzone = (TextView) view.findViewById(R.id.tv_share_Qzone);
	}
	
	public void setQQListener(OnClickListener listener) {
		tv_share_qq.setOnClickListener(listener);
	}
	
	public void setSinaListener(OnClickListener listener) {
		tv_share_weibo.setOnClickListener(listener);
	}
	
	public void setTxListener(OnClickListener listener) {
		tv_share_tx.setOnClickListener(listener);
	}
	
	public void setFriendListener(OnClickListener listener) {
		tv_share_friend.setOnClickListener(listener);
	}
	
	public void setWeChatListener(OnClickListener listener) {
		tv_share_Qzone.setOnClickListener(listener);
	}
	
	public void setMoreListener(OnClickListener listener) {
		tv_share_more.setOnClickListener(listener);
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss(){
		dialog.dismiss();
	}
	
	/**
	 * Covers every item except tv_share_more, which keeps whatever listener setMoreListener gave
	 * it.
	 */
	public void setListener(OnClickListener listener){
		tv_share_qq.setOnClickListener(listener);
		tv_share_weibo.setOnClickListener(listener);
		tv_share_tx.setOnClickListener(listener);
		tv_share_Qzone.setOnClickListener(listener);
		tv_share_friend.setOnClickListener(listener);
	}
}
