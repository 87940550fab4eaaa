/*
 * Builds a full-width dialog from a three-button layout, shows it, and returns it so the caller
 * can dismiss it later. All three buttons share the one click listener passed in, so that listener
 * must tell them apart by view id. DisplayPhoto keeps the layout's own button texts. DisplayShare
 * applies the texts from setBtnText, or the field defaults, and honours the visibility flag. Both
 * methods use the context for inflation and the activity for the display height.
 */
package com.bm.xbrc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bm.xbrc.R;

/**
 * 获取头像
 */
public class InvokeCameraUtils {
    private Context c;
    private Activity activity;
    /**
     * Overwritten by every Display call, so the instance passed to a constructor is never shown.
     */
    private Dialog dialog;
    private View.OnClickListener listener;
    private String ButtonString1 = "拍照";
    private String ButtonString2 = "从相册中选择";
    private String ButtonString3 = "取消";
    /**
     * Defaults to false; only the five-argument constructor sets it.
     */
    private boolean flag = false;

    public InvokeCameraUtils(Activity activity, Context c, Dialog dialog,
                             View.OnClickListener listener) {
        this.dialog = dialog;
        this.c = c;
        this.activity = activity;
        this.listener = listener;
    }

    public InvokeCameraUtils(Activity activity, Context c, Dialog dialog,
                             View.OnClickListener listener,boolean flag) {
        this.dialog = dialog;
        this.c = c;
        this.activity = activity;
        this.listener = listener;
        this.flag = flag;
    }

    /**
     * Affects only later DisplayShare calls; DisplayPhoto ignores these texts.
     */
    public void setBtnText(String btn1, String btn2, String btn3) {
        this.ButtonString1 = btn1;
        this.ButtonString2 = btn2;
        this.ButtonString3 = btn3;
    }

    public Dialog DisplayPhoto() {
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_takephotos,
                null);

        Button btn_takephoto1 = (Button) view.findViewById(R.id.btn_takephoto1);
        Button btn_takephoto2 = (Button) view.findViewById(R.id.btn_takephoto2);
        Button btn_takephoto_cancel = (Button) view.findViewById(R.id.btn_takephoto_cancel);

        btn_takephoto1.setOnClickListener(listener);
        btn_takephoto2.setOnClickListener(listener);
        btn_takephoto_cancel.setOnClickListener(listener);

        // 定义Dialog布局和参数
         dialog = new Dialog(c, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // getAttributes returns the window's own parameter object, so these edits are what show()
        // uses.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is the height of the activity's default display, so the activity must be
        // attached to a window manager when this runs.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // A new dialog is created and shown on each call; a previous one is not dismissed here.
        dialog.show();
        return dialog;
    }

    public Dialog DisplayShare() {
        View view = LayoutInflater.from(c).inflate(R.layout.dialog_takephotos,
                null);

        Button btn_takephoto1 = (Button) view.findViewById(R.id.btn_takephoto1);
        Button btn_takephoto2 = (Button) view.findViewById(R.id.btn_takephoto2);
        Button btn_takephoto_cancel = (Button) view.findViewById(R.id.btn_takephoto_cancel);

        // 动态设置button的名称--------------------
        btn_takephoto1.setText(ButtonString1);
        btn_takephoto2.setText(ButtonString2);
        btn_takephoto_cancel.setText(ButtonString3);
        // ----------------------------------
        if (flag != false) {

            // Only forces the first button visible; with flag false, its visibility comes from the
            // layout.
            btn_takephoto1.setVisibility(View.VISIBLE);
        }

        btn_takephoto1.setOnClickListener(listener);
        btn_takephoto2.setOnClickListener(listener);
        btn_takephoto_cancel.setOnClickListener(listener);

        // 定义Dialog布局和参数
        dialog = new Dialog(c, R.style.transparentFrameWindowStyle);
        // The dialog setup below mirrors DisplayPhoto step for step, so window changes must be
        // made in both methods.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
