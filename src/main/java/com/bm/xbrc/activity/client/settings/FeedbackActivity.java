/*
 * Sends free-text feedback. findViews works out from the "loginedtype" preferences whether an
 * enterprise account is logged in and picks the matching session code once. A click on the commit
 * button then posts the text through SettingsManager with that code. The server message is always
 * shown, and the screen closes only when errorCode is 0.
 */
package com.bm.xbrc.activity.client.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.SharedPreferencesUtil;
import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.SettingsManager;
import com.bm.xbrc.utils.SharedPreferencesHelper;
import com.bm.xbrc.views.NavigationBar;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity
		implements View.OnClickListener, BaseLogic.NListener<BaseData> {

	private NavigationBar bar;
	private EditText et_input_feedback;
	private Button btn_commit;
	private SettingsManager manager;
	private SharedPreferencesUtil spf;
	/**
	 * Stays -1 when no type is stored; any value other than 1 leads to the personal session code.
	 */
	private int type = -1;// 0个人 1企业
	private String sesCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		findViews();
		init();
		addListeners();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navbar_feedback);
		bar.setTitle("意见反馈");
		bar.setBackListener(this);
		et_input_feedback = (EditText) findViewById(R.id.et_input_feedback);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		spf = new SharedPreferencesUtil(this, "loginedtype");
		if (spf.getStringByKey("type") != null) {
			// Only the exact string "enterprise" maps to 1; any other stored value counts as
			// personal.
			type = "enterprise".equals(spf.getStringByKey("type")) ? 1 : 0;
		}
		if (type == 1) {
			sesCode = SharedPreferencesHelper.getInstance(this).getCompanySesCode();
		} else {
			sesCode = SharedPreferencesHelper.getInstance(this).getSesCode();
		}
	}

	@Override
	public void init() {
		manager = new SettingsManager();
	}

	@Override
	public void addListeners() {
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			if (!Tools.isNull(et_input_feedback.getText().toString())) {
				loadingDialog.show();
				// Only the session code and the untrimmed text are filled in; the other
				// doPostFeedback arguments are passed as null.
				manager.doPostFeedback(this, this, sesCode, null, null,
						et_input_feedback.getText().toString(), null);
			} else {
				ToastMgr.show("请填写反馈内容");
			}
			break;
		case R.id.ll_back_operate:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(BaseData data) {
		ToastMgr.show(data.msg);
		if (data.errorCode == 0) {
			finish();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onErrResponse(VolleyError error) {
		// A network failure only closes the loading dialog; no message is shown and the typed text
		// stays for another try.
		loadingDialog.dismiss();
	}

}
