/*
 * Inflates the dialog_confirm layout once, keeps its message, confirm, cancel and divider views in
 * fields, and wires the two buttons to report through the Callback. The setters change those views
 * and return the dialog so calls can be chained, and subclasses such as ConfirmBindDialog and
 * ForceUpdateDialog use them in their constructors. The view fields are filled during
 * construction, so every setter works on a new instance.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Two-button confirmation dialog, the title-less sibling of ConfirmNextDialog with the same API.
 * The callback gets 1 for confirm and 0 for cancel, and the dialog is cancelled right after.
 */
public class ConfirmDialog extends Dialog {

    private TextView content;

    private TextView sureBtn;

    private TextView cancleBtn;

    private View line_view;

    /**
     * May be null; the buttons then only close the dialog.
     */
    Callback callback;

    public ConfirmDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;

        // Must run before any setter: until it does, the view fields are null.
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
        sureBtn = (TextView) mView.findViewById(R.id.tv_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.tv_confirm_cancel);
        // Divider between the two buttons, hidden together with cancel by setCancleGone.
        line_view = mView.findViewById(R.id.v_confirm_line);
        content = (TextView) mView.findViewById(R.id.tv_confirm_content);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(1);
                }
                // The callback runs first, so the caller reacts while the dialog is still showing;
                // cancel() then also fires any OnCancelListener set on the dialog.
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(0);
                }
                cancel();
            }
        });

        super.setContentView(mView);
    }

    /**
     * Hides cancel and its divider so only confirm remains.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    public ConfirmDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public ConfirmDialog setSureBtn(String str) {
        sureBtn.setText(str);
        return this;
    }

    public ConfirmDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        return this;
    }

    /**
     * The int overloads take string resource ids, not numbers to print.
     */
    public ConfirmDialog setContent(int resId) {
        content.setText(resId);
        return this;
    }

    public ConfirmDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public ConfirmDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }
}
