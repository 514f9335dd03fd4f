package com.mivoria.z1.mine.aboutversion.customview;

import android.content.Context;
import android.text.InputType;

import com.mivoria.z1.mine.aboutversion.feature.Callback1;

/**
 * The name input dialog (ConfirmNameDialog) as the rename and value screens use it (rooms, homes,
 * groups, an SMS amount, a housing area), with the two number input modes those need. Confirm
 * reports (1, text in the field) and cancel (0, text in the field) to Callback1.
 */
public class RenameNameDialog extends ConfirmNameDialog {

    public RenameNameDialog(Context context, Callback1 callback) {
        super(context, callback);
    }

    /**
     * Whole-number input (e.g. an SMS amount): digits only.
     */
    public RenameNameDialog setInputTYpe() {
        nameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        return this;
    }

    /**
     * Decimal input (e.g. a housing area in square metres): digits and one decimal point.
     */
    public RenameNameDialog setInsertType() {
        nameEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return this;
    }
}
