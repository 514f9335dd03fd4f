/*
 * Dialog for a device that is offline, with a confirm button and two ways to dismiss. The cancel
 * button and a close icon both report code 0 through Callback, the confirm button reports 1, and
 * each path then closes the dialog. Views are bound in the constructor, so the chainable setters
 * work at any time after creation.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

public class DviceOffLineDialog extends Dialog {

    private TextView content;

    private TextView sureBtn;

    private TextView cancleBtn;

    /**
     * Close icon; it behaves exactly like the cancel button.
     */
    private ImageView cancelIv;

    private View line_view;

    Callback callback;

    public DviceOffLineDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;

        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_offline, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        cancelIv = (ImageView) mView.findViewById(R.id.iv_cancel);
        line_view = mView.findViewById(R.id.line_view);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);


        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before cancel(), so the receiver acts while the dialog is
                // still open.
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

        // Sends the same code as the cancel button, so the callback cannot tell the icon from the
        // button.
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(0);
                cancel();
            }
        });

        super.setContentView(mView);
    }


    /**
     * Sets the message text and returns this for chaining.
     */
    public DviceOffLineDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    /**
     * Hides the cancel button and its divider. The close icon stays, so the user can still dismiss
     * the dialog with code 0.
     */
    public void setCancleGone() {
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }


    public DviceOffLineDialog setSureBtn(String str) {
        sureBtn.setText(str);
        return this;
    }

    public DviceOffLineDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        return this;
    }

}
