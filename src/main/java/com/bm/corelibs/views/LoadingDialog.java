/*
 * Builds a dialog with no title bar. Its content is a vertical, centered layout holding a progress
 * spinner and a hidden TextView beneath it. Both setTitle overloads write to that TextView, so the
 * window title is never used; the int form resolves the string resource and follows the same
 * visibility rule. Touching outside the dialog does not dismiss it, while the back key still
 * cancels it as Dialog does by default.
 */
package com.bm.corelibs.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with an optional message below it; setTitle sets the message
 * (null hides it). Its content is built in code.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, which comes later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels with rounding, for example 32 px at density 2.0. The text sits
        // half of that distance below the spinner.
        int padding = (int) (16 * density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        layout.addView(messageView, textParams);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the message under the spinner; null or empty hides it.
     */
    @Override
    public void setTitle(CharSequence title) {
        messageView.setText(title);
        messageView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }
}
