package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Bottom action sheet for one child device (a learned light or plug): 1 delete, 2 rename,
 * 0 cancel. Every row reports its code and closes the sheet. The caller places the window at
 * the bottom at full width through getWindow().
 */
public class BottomDialog extends CodeSheetDialog {

    public BottomDialog(Context context, Callback callback) {
        super(context, callback, R.layout.dialog_bottom_delete_rename,
                new int[]{R.id.tv_bottom_delete, R.id.tv_bottom_rename, R.id.tv_bottom_cancel},
                new int[]{1, 2, 0});
    }
}
