/*
 * The constructors only store title, message or content view and status. onCreate, which runs the
 * first time the dialog is shown, inflates the layout, fills it from those fields and wires both
 * buttons. setPositiveListener works at any time: before the first show the listener is stored and
 * picked up in onCreate, afterwards it is set on the button directly. Passing null after showing
 * clears the confirm action, while before showing it leaves the default dismiss in place.
 */
package com.bm.xbrc.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.xbrc.R;

/**
 * Dialog with a title and either a message or a caller's content view, and one (confirm) or two
 * (confirm and cancel) buttons. Like NoTitleDialog, its views are built on the first show(), and
 * both buttons dismiss until setPositiveListener replaces the confirm action (the new listener
 * dismisses the dialog itself when needed).
 */
public class CommonDialog extends Dialog {

    /**
     * Compared in onCreate to decide whether the cancel button shows.
     */
    public final static int DIALOG_OK = 0x001;
    public final static int DIALOG_OK_CANCEL = 0x002;

    private TextView textv_title, textv_content;
    private LinearLayout ll_common_addview;
    private Button btn_dialog_confir, btn_dialog_cancel;
    private String title;
    private String message;
    private View contentView;
    private int status;
    /**
     * Kept so a listener set before the first show can still be applied in onCreate, when the
     * button first exists.
     */
    private View.OnClickListener positiveListener;

    /** Title and message; status DIALOG_OK (1) or DIALOG_OK_CANCEL (2). */
    public CommonDialog(Context context, String title, String message, int status) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.message = message;
        this.status = status;
    }

    /** Title and a content view shown in place of the message. */
    public CommonDialog(Context context, String title, int status, View contentView) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.status = status;
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        textv_title = (TextView) findViewById(R.id.textv_title);
        textv_content = (TextView) findViewById(R.id.textv_content);
        ll_common_addview = (LinearLayout) findViewById(R.id.ll_common_addview);
        btn_dialog_confir = (Button) findViewById(R.id.btn_dialog_confir);
        btn_dialog_cancel = (Button) findViewById(R.id.btn_dialog_cancel);

        textv_title.setText(title);
        if (contentView != null) {
            textv_content.setVisibility(View.GONE);
            // A view can have only one parent, so it is detached from any earlier one first;
            // otherwise addView would throw.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            // Added full width, with its height wrapping its content.
            ll_common_addview.addView(contentView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll_common_addview.setVisibility(View.VISIBLE);
        } else {
            textv_content.setText(message);
            ll_common_addview.setVisibility(View.GONE);
        }

        // Any other status leaves the cancel button as the layout defines it.
        if (status == DIALOG_OK) {
            btn_dialog_cancel.setVisibility(View.GONE);
        } else if (status == DIALOG_OK_CANCEL) {
            btn_dialog_cancel.setVisibility(View.VISIBLE);
        }

        // The default confirm action only dismisses.
        btn_dialog_confir.setOnClickListener(positiveListener != null ? positiveListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Replaces the confirm button's action. */
    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        // The button is null before the first show; in that case onCreate applies the stored
        // listener instead.
        if (btn_dialog_confir != null) {
            btn_dialog_confir.setOnClickListener(listener);
        }
    }
}
