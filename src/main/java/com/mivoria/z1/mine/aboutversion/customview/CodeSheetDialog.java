package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.mine.aboutversion.feature.Callback;

/**
 * Base of the bottom action sheets (BottomDialog, ShareBottomDialog): a layout of rows, each row
 * reporting its own code to the Callback and then closing the sheet.
 */
abstract class CodeSheetDialog extends Dialog {

    Callback callback;

    /**
     * rowIds[i] reports codes[i].
     */
    CodeSheetDialog(Context context, Callback callback, int layoutId, int[] rowIds, int[] codes) {
        super(context, R.style.CustomDialog1);
        this.callback = callback;
        View mView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        for (int i = 0; i < rowIds.length; i++) {
            final int code = codes[i];
            mView.findViewById(rowIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CodeSheetDialog.this.callback != null) {
                        CodeSheetDialog.this.callback.callback(code);
                    }
                    cancel();
                }
            });
        }
        super.setContentView(mView);
    }
}
