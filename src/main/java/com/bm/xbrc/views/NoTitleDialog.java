/*
 * A title-less dialog showing one message with either a confirm button alone or confirm and cancel
 * buttons. The constructor only stores the message and mode, while the views are found and filled
 * in onCreate, which runs when the dialog is first created. Calling setMsg or setPositiveListener
 * before that hits null view fields.
 */
package com.bm.xbrc.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bm.xbrc.R;

public class NoTitleDialog extends Dialog{
	
	private Context mContext;
	private TextView tv_notitle_msg, tv_dialog_cut;
	private Button btn_notitle_confir, btn_notitle_cancel;// 确认、取消按钮
	private String msg;
	private int status;
	
	public final static int DIALOG_OK = 0x001;
	public final static int DIALOG_OK_CANCEL = 0x002;
	
	private TextView textView;
	
	public NoTitleDialog(Context context,String msg,int status) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.msg = msg;
		this.status = status;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_notitle);
		
		btn_notitle_confir = (Button)findViewById(R.id.btn_notitle_confir);
		btn_notitle_cancel = (Button)findViewById(R.id.btn_notitle_cancel);
		tv_dialog_cut = (TextView) findViewById(R.id.tv_dialog_cut);
		tv_notitle_msg = (TextView)findViewById(R.id.tv_notitle_msg);
		
		tv_notitle_msg.setText(msg);

		setButtonView();
		
		// Both buttons default to simply dismissing. setPositiveListener replaces the confirm
		// listener, so a custom one must call dismiss itself if the dialog should close.
		btn_notitle_confir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		btn_notitle_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * Any status other than the two constants leaves the buttons and divider as the layout defines
	 * them.
	 */
	private void setButtonView(){
		if (status == DIALOG_OK){
			btn_notitle_confir.setVisibility(View.VISIBLE);
			tv_dialog_cut.setVisibility(View.GONE);
			btn_notitle_cancel.setVisibility(View.GONE);
		}else if (status == DIALOG_OK_CANCEL){
			btn_notitle_confir.setVisibility(View.VISIBLE);
			tv_dialog_cut.setVisibility(View.VISIBLE);
			btn_notitle_cancel.setVisibility(View.VISIBLE);
		}
	}
	
	public void setMsg(String msg){
		this.msg = msg;
		tv_notitle_msg.setText(msg);
	}
	
	
	public void setPositiveListener(View.OnClickListener listener){
		btn_notitle_confir.setOnClickListener(listener);
	}
	
}
