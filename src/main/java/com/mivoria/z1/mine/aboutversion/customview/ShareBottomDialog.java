package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Bottom share sheet of the web page screen. Codes: 1 refresh the page, 2 share to the WeChat
 * timeline, 3 share to a WeChat friend, 4 copy the link, 0 cancel. Every row reports its code and
 * closes the sheet.
 */
public class ShareBottomDialog extends CodeSheetDialog {

    public ShareBottomDialog(Context context, Callback callback) {
        super(context, callback, R.layout.dialog_share_bottom,
                new int[]{R.id.tv_share_refresh, R.id.tv_share_timeline, R.id.tv_share_friend,
                        R.id.tv_share_copy, R.id.tv_share_cancel},
                new int[]{1, 2, 3, 4, 0});
    }
}
