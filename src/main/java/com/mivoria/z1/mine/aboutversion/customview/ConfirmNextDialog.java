/*
 * Two-button confirmation dialog that reports the user's choice through Callback, code 1 for the
 * confirm button and 0 for the cancel button, and then closes itself. Views are inflated and wired
 * in the constructor, so the chainable text setters can be called right after creating the dialog
 * and before showing it.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

public class ConfirmNextDialog extends Dialog {


    private TextView content;

    private TextView sureBtn;

    private TextView cancleBtn;

    private TextView topTxt;

    private View line_view;

    /**
     * Receives the button code; it must be non-null, because both click handlers call it directly.
     */
    Callback callback;

    public ConfirmNextDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;

        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_next, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        topTxt = (TextView) mView.findViewById(R.id.dialog_confirm_top);
        line_view = mView.findViewById(R.id.line_view);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel(), so the receiver sees the choice while the
                // dialog is still open.
                callback.callback(1);
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0);
                cancel();
            }
        });


        super.setContentView(mView);
    }


    /**
     * Turns the dialog into a single-button notice by hiding cancel and its divider.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    /**
     * The String and resource-id overloads set the same views, and each returns this for chaining.
     */
    public ConfirmNextDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public ConfirmNextDialog setSureBtn(String str) {
        sureBtn.setText(str);
        return this;
    }

    public ConfirmNextDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        return this;
    }

    public ConfirmNextDialog setTopTxt(String str) {
        topTxt.setText(str);
        return this;
    }

    public ConfirmNextDialog setContent(int resId) {
        content.setText(resId);
        return this;
    }

    public ConfirmNextDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public ConfirmNextDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }

    public ConfirmNextDialog setTopTxt(int resId) {
        topTxt.setText(resId);
        return this;
    }


}
