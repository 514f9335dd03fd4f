/*
 * Shows a single message in a dialog styled with R.style.toast. When it is shown, it closes itself
 * 1000 ms later unless isPermanent(true) was called first. Every dismissal calls the registered
 * OnDialogDismissListener's onReSet. The back key does not close the dialog.
 */
package com.mivoria.z1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnDialogDismissListener;

public class ToastDialog extends Dialog {

    private Context mContext;
    private TextView mMsg;
    /**
     * The flag is read only inside onShow, so it must be set before show() to have any effect.
     */
    private boolean isPermanent = false;
    private OnDialogDismissListener mDialogDismissListener;
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            }
            // Returning false leaves the key event unconsumed, so normal dialog key handling goes
            // on.
            return false;

        }

    };

    public ToastDialog(Context context) {
        super(context, R.style.toast);
        // The content view must be set before initView, because findViewById on the dialog looks
        // inside it.
        setContentView(R.layout.dialog_toast);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mMsg = findViewById(R.id.msg);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (isPermanent) {
                } else {
                    // The delay is counted from onShow and runs on the message view's handler.
                    mMsg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            cancel();
                        }
                    }, 1000);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mDialogDismissListener != null) {
                    mDialogDismissListener.onReSet();
                }
            }
        });
        setOnKeyListener(keylistener);
    }

    public void isPermanent(boolean b) {
        isPermanent = b;
    }

    public void setMessage(String msg) {
        mMsg.setText(msg);
    }

    public void setMessage(int res) {
        mMsg.setText(res);
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        mDialogDismissListener = listener;
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
