/*
 * Requests a verification code for an account identifier, then forwards the identifier, the
 * entered code and the caller's type to SetPasswordActivity. Requesting a code locks the button
 * and starts a 60-second DownTimer that rewrites the label each second and re-enables the button
 * with a resend label at the end.
 */
package com.bm.xbrc.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.corelibs.logic.BaseLogic;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.bean.BaseData;
import com.bm.xbrc.logics.LoginManager;
import com.bm.xbrc.views.NavigationBar;

/**
 * 找回密码
 */
public class FindBcakPswActivity extends BaseActivity implements View.OnClickListener {

	private NavigationBar bar;
	private Button findback_getcode;
	private Button findback_next;
	private EditText findback_moblie, findback_vcode;
	private DownTimer timer;
	LoginManager loginManager = new LoginManager();
	/**
	 * Read from the launching intent, -1 when absent, and passed on unchanged.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findbackpsw);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		bar = (NavigationBar) findViewById(R.id.navi);
		findback_getcode = (Button) findViewById(R.id.findback_getcode);
		findback_moblie = (EditText) findViewById(R.id.findback_moblie);
		findback_vcode = (EditText) findViewById(R.id.findback_vcode);
		findback_next = (Button) findViewById(R.id.findback_next);
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", -1);
		bar.setTitle("找回密码");
		bar.setListener();
		// 60000 ms in total with 1000 ms ticks; the single instance is restarted only after
		// onFinish makes the button clickable again.
		timer = new DownTimer(60000, 1000);
	}

	@Override
	public void addListeners() {
		findback_getcode.setOnClickListener(this);
		findback_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findback_getcode:// 获取验证码
			if (!Tools.isNull(findback_moblie.getText().toString())) {// 请输入手机号
				// The label is set before the first tick so the countdown shows at once; the timer
				// runs even if the request later fails, so a failed send still waits out the full
				// minute.
				findback_getcode.setText("59 秒");
				findback_getcode.setClickable(false);
				timer.start();
				loadingDialog.show();
				loginManager.GetMsgCode(this, "1", findback_moblie.getText()
						.toString(), "60", new BaseLogic.NListener<BaseData>() {

					@Override
					public void onResponse(BaseData data) {
						loadingDialog.dismiss();
						if (data.errorCode == 0) {
							System.out.println("获取验证码成功");
						} else {
							showToast(data.msg);
						}
					}

					@Override
					public void onErrResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				});
			} else {
				showToast("请输入手机号/邮箱/用户名");
			}
			break;
		case R.id.findback_next:// 下一步
			// Only checks that both fields are filled; the code itself is handed to
			// SetPasswordActivity, and finish drops this screen from the back stack.
			if (Tools.isNull(findback_moblie.getText().toString())
					|| Tools.isNull(findback_vcode.getText().toString())) {
				showToast("请将信息补充完整");
			} else {
				Intent intent = new Intent(this, SetPasswordActivity.class);
				intent.putExtra("tel", findback_moblie.getText().toString());
				intent.putExtra("vcode", findback_vcode.getText().toString());
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	private final class DownTimer extends CountDownTimer {

		public DownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, reduced to 0–59; for example 7800 ms gives 7, which twoLength
			// pads to "07 秒".
			String str = String.valueOf((millisUntilFinished / 1000) % 3600
					% 60);
			str = twoLength(str);
			findback_getcode.setText(str + " 秒");
		}

		private String twoLength(String str) {
			if (str.length() == 1) {
				str = "0" + str;
			}
			return str;
		}

		@Override
		public void onFinish() {
			// 倒计时结束,按钮重新可用,文字改为重发
			findback_getcode.setClickable(true);
			findback_getcode.setText("重发");
		}

	}

}
