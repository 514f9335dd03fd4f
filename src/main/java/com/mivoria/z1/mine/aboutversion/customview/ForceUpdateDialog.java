package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Firmware update prompt shown when a gateway reports a newer firmware. "Update now" reports 1,
 * "not now" reports 0; the dialog is then cancelled.
 */
public class ForceUpdateDialog extends ConfirmDialog {

    public ForceUpdateDialog(Context context, Callback callback) {
        super(context, callback);
        setContent(R.string.dlg_force_update_content);
        setSureBtn(R.string.dlg_force_update_sure);
        setCancleBtn(R.string.dlg_force_update_cancel);
    }
}
