package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Prompt shown after login when the account has devices that are not bound yet. "Bind" reports
 * 1 (the caller opens the device connect screen), "later" reports 0; the dialog is then
 * cancelled.
 */
public class ConfirmBindDialog extends ConfirmDialog {

    public ConfirmBindDialog(Context context, Callback callback) {
        super(context, callback);
        setContent(R.string.dlg_bind_content);
        setSureBtn(R.string.dlg_bind_sure);
        setCancleBtn(R.string.dlg_bind_cancel);
    }
}
