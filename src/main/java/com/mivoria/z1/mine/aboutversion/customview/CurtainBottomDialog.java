/*
 * Bottom menu in the CustomDialog1 style offering curtain actions. Each action reports a fixed
 * code through Callback and then closes the dialog: the reverse item sends 3, the title text 2,
 * the save item 1 and cancel 0. The caller tells the choices apart only by these numbers, so the
 * codes here must stay in step with the callback's handling.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

public class CurtainBottomDialog extends Dialog {
    private TextView content;
    private TextView sureBtn;
    private TextView cancleBtn;
    Callback callback;
    /**
     * Item that reports code 3.
     */
    private TextView reverse;

    public CurtainBottomDialog(Context context, Callback callback) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;

        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_curtain, null);
        sureBtn = (TextView) mView.findViewById(R.id.dialog_confirm_save);
        cancleBtn = (TextView) mView.findViewById(R.id.dialog_confirm_cancle);
        content = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        reverse = (TextView) mView.findViewById(R.id.dialog_confirm_reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(3);
                cancel();
            }
        });
        // The title text is itself a clickable item, and it reports code 2.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(2);
                cancel();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Hides the save item; no method here makes it visible again.
     */
    public void setSureBtn() {
        sureBtn.setVisibility(View.GONE);
    }





    /**
     * Sets the title item's text and always colours it red.
     */
    public CurtainBottomDialog setContent(String str) {
        content.setText(str);
        content.setTextColor(Color.RED);
        return this;
    }


}
