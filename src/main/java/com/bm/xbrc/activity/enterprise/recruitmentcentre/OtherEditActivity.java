/*
 * Lets the user type a multi-line text for one of three job fields and returns it to the caller.
 * The int extra "InType" (100, 101 or 102) sets the title and label. An optional "str" extra is
 * shown as the field's hint, not as editable text. A character counter updates on each edit, and
 * Save sends the untrimmed text under "str" with result 600, 601 or 602 before finishing.
 */
package com.bm.xbrc.activity.enterprise.recruitmentcentre;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.corelibs.utils.ToastMgr;
import com.bm.corelibs.utils.Tools;
import com.bm.xbrc.R;
import com.bm.xbrc.activity.BaseActivity;
import com.bm.xbrc.views.NavigationBar;

/**
 * 编辑其他福利、编辑岗位职责、编辑任职资格页面
 */
public class OtherEditActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {

    private NavigationBar navbar_edit_other;
    private TextView tv_other_edit;
    private TextView tv_textcount;
    private EditText et_other_edit;
    private Button btn_save;
    //  100 -编辑其他福利,101-编辑岗位职责,102-编辑任职资格
    private int InType = -1;
    /**
     * Stays empty unless the caller passed a "str" extra, and it is used only as the hint.
     */
    String str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_edit);
        super.onCreate(savedInstanceState);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        navbar_edit_other = (NavigationBar) findViewById(R.id.navbar_edit_other);
        navbar_edit_other.setTitle("其他福利");
        navbar_edit_other.setBackListener(this);
        tv_other_edit = (TextView) findViewById(R.id.tv_other_edit);
        tv_textcount = (TextView) findViewById(R.id.tv_textcount);
        et_other_edit = (EditText) findViewById(R.id.et_other_edit);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    public void init() {
        // A missing extra gives -1. The screen then keeps the default title, and Save returns no
        // result.
        InType = getIntent().getIntExtra("InType", -1);
        if (getIntent().getStringExtra("str") != null) {
            str = getIntent().getStringExtra("str");
        }

        switch (InType) {
            case 100:// 其他福利
                navbar_edit_other.setTitle("其他福利");
                tv_other_edit.setText("福利描述：");
                // The passed text becomes only a hint, so the field starts empty and Save needs
                // newly typed text.
                et_other_edit.setHint(str);
                break;
            case 101:// 岗位职责
                navbar_edit_other.setTitle("职位描述");
                tv_other_edit.setText("职位描述：");
                et_other_edit.setHint(str);
                break;
            case 102:// 任职资格
                navbar_edit_other.setTitle("任职资格");
                tv_other_edit.setText("任职资格：");
                et_other_edit.setHint(str);
                break;
        }
    }

    @Override
    public void addListeners() {
        btn_save.setOnClickListener(this);
        et_other_edit.addTextChangedListener(this);
        et_other_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On IME_NULL, which covers Enter from a hardware keyboard, a newline is appended.
                // Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    et_other_edit.append("\n");
                    //执行换行
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_operate:
                finish();
                break;
            case R.id.btn_save:
                Intent it = new Intent();
                // Blank or whitespace-only input shows a toast and keeps the screen open. The
                // check uses trimmed text, but the text sent back is not trimmed.
                if (Tools.isNull(et_other_edit.getText().toString().trim())) {
                    ToastMgr.show("没有任何信息");
                    return;
                }

                Log.i("editlog", "\n num:" + et_other_edit.getText().toString().contains("\n"));

                it.putExtra("str", et_other_edit.getText().toString());
                // An InType outside 100 to 102 sets no result, yet the screen still finishes.
                switch (InType) {
                    case 100:// 其他福利
                        setResult(600, it);
                        break;
                    case 101:// 岗位职责
                        setResult(601, it);
                        break;
                    case 102: // 任职资格
                        setResult(602, it);
                        break;
                }
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows 300 minus the current length. For example, 280 typed characters give "还可以输入20个字".
        tv_textcount.setText("还可以输入" + (300 - s.length()) + "个字");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
