package com.mivoria.z1.view;

import android.content.Context;

import com.mivoria.z1.R;

/**
 * Picker for what a smart socket powers: "0" socket, "1" desk lamp, "2" kitchen appliance, "3" wall
 * socket, "4" kettle, "5" heater, "6" oven (the plugType codes the device lists draw icons for).
 * Sure reports the chosen code; cancel closes without reporting.
 */
public class PlugTypePopupWindow extends TypeChoicePopupWindow {

    /**
     * Row i stands for type code i, so the order must stay as the codes are defined.
     */
    private static final int[] TYPE_NAMES = {R.string.chazuo, R.string.tai_deng, R.string.chu_dian,
            R.string.bi_cha, R.string.reshui_hu, R.string.qunuan_qi, R.string.dianwen_xiang};

    private final OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete(String type);
    }

    /**
     * plugType is the current code; an unknown or empty code selects "0".
     */
    public PlugTypePopupWindow(Context context, String plugType, OnCompleteListener onCompleteListener) {
        super(context, R.string.pop_plug_type_title, TYPE_NAMES, plugType);
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    void onChosen(String type) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(type);
        }
    }
}
