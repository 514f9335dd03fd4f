package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;

/**
 * Asks whether to keep a matched infrared code library under a name (and an optional model).
 * Confirm reports (1, name, model) and cancel (0, name, model) to Callback3; callers reject a
 * blank name themselves. The dialog is cancelled after either button.
 */
public class SaveCodeDialog extends Dialog {

    private EditText nameEt;

    private EditText modelEt;

    private TextView sureBtn;

    private TextView cancleBtn;

    Callback3 callback;

    public SaveCodeDialog(Context context, Callback3 callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;

        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_code, null);
        nameEt = (EditText) mView.findViewById(R.id.et_save_code_name);
        modelEt = (EditText) mView.findViewById(R.id.et_save_code_model);
        sureBtn = (TextView) mView.findViewById(R.id.tv_save_code_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.tv_save_code_cancel);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(1, nameEt.getText().toString(), modelEt.getText().toString());
                }
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(0, nameEt.getText().toString(), modelEt.getText().toString());
                }
                cancel();
            }
        });
        super.setContentView(mView);
    }

    /**
     * Prefills the library name (callers pass the brand that was matched); null leaves it empty.
     */
    public SaveCodeDialog setOldName(String oldName) {
        nameEt.setText(oldName == null ? "" : oldName);
        nameEt.setSelection(nameEt.getText().length());
        return this;
    }

    public SaveCodeDialog setSureBtn(String str) {
        sureBtn.setText(str);
        return this;
    }

    public SaveCodeDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public SaveCodeDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        return this;
    }

    public SaveCodeDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }
}
