package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;

/**
 * Name input dialog used to name or rename a device, brand, room, home or scene: a title, one
 * text field and two buttons. Confirm reports (1, text in the field) and cancel (0, text in the
 * field) to Callback1; the dialog is then cancelled. Callers trim and check the text themselves.
 */
public class ConfirmNameDialog extends Dialog {

    private TextView content;

    /** The name field; RenameNameDialog changes its input type. */
    protected EditText nameEt;

    private TextView sureBtn;

    private TextView cancleBtn;

    Callback1 callback;

    public ConfirmNameDialog(Context context, Callback1 callback) {
        super(context, R.style.CustomDialog);
        this.callback = callback;

        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_name, null);
        content = (TextView) mView.findViewById(R.id.tv_confirm_name_title);
        nameEt = (EditText) mView.findViewById(R.id.et_confirm_name);
        sureBtn = (TextView) mView.findViewById(R.id.tv_confirm_name_sure);
        cancleBtn = (TextView) mView.findViewById(R.id.tv_confirm_name_cancel);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes back as typed; callers trim and reject empty names themselves.
                if (callback != null) {
                    callback.callback(1, nameEt.getText().toString());
                }
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback(0, nameEt.getText().toString());
                }
                cancel();
            }
        });

        super.setContentView(mView);
    }

    /**
     * Puts the current name in the field with the cursor at its end. A null name leaves it empty.
     */
    public ConfirmNameDialog setOldName(String oldName) {
        nameEt.setText(oldName == null ? "" : oldName);
        nameEt.setSelection(nameEt.getText().length());
        return this;
    }

    /**
     * Limits the input to maxEms characters; a name already in the field is cut to that length.
     */
    public ConfirmNameDialog setMaxEms(int maxEms) {
        nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
        String now = nameEt.getText().toString();
        if (now.length() > maxEms) {
            nameEt.setText(now.substring(0, maxEms));
        }
        nameEt.setSelection(nameEt.getText().length());
        return this;
    }

    /**
     * Grey hint shown while the field is empty.
     */
    public ConfirmNameDialog setHintName(int resId) {
        nameEt.setHint(resId);
        return this;
    }

    public ConfirmNameDialog setHintName(String hint) {
        nameEt.setHint(hint);
        return this;
    }

    /**
     * The title above the field.
     */
    public ConfirmNameDialog setContent(String str) {
        content.setText(str);
        return this;
    }

    public ConfirmNameDialog setContent(int resId) {
        content.setText(resId);
        return this;
    }

    public ConfirmNameDialog setSureBtn(String str) {
        sureBtn.setText(str);
        return this;
    }

    public ConfirmNameDialog setSureBtn(int resId) {
        sureBtn.setText(resId);
        return this;
    }

    public ConfirmNameDialog setCancleBtn(String str) {
        cancleBtn.setText(str);
        return this;
    }

    public ConfirmNameDialog setCancleBtn(int resId) {
        cancleBtn.setText(resId);
        return this;
    }
}
