package com.mivoria.z1.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;

/**
 * Modal "working" indicator shown while a request runs: a spinner and one line of text
 * ("加载中…" unless setMessage changes it). Screens create it, show() it before a request and
 * dismiss() it when the reply arrives; the back key still closes it, a touch outside does not.
 */
public class LoadingDialog extends Dialog {

    private TextView mMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        mMessage = (TextView) view.findViewById(R.id.tv_loading_msg);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the text under the spinner; may be called before or while the dialog shows.
     */
    public LoadingDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public LoadingDialog setMessage(int resId) {
        mMessage.setText(resId);
        return this;
    }

    /**
     * Dismissing a dialog whose window is already gone (the activity finished first) is ignored
     * instead of crashing the reply handler that closes it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // window no longer attached
        }
    }
}
