package com.mivoria.z1.view;

import android.content.Context;

import com.mivoria.z1.R;

/**
 * Picker for the kind of a light: "0" light, "1" tube lamp, "2" light strip, "3" spotlight, "4" wall
 * lamp, "5" chandelier, "6" porch lamp, "7" exhaust fan (the codes Light4Activity and the device
 * lists draw icons for). Sure reports the chosen code; cancel closes without reporting.
 */
public class LightTypePopupWindow extends TypeChoicePopupWindow {

    /**
     * Row i stands for type code i, so the order must stay as the codes are defined.
     */
    private static final int[] TYPE_NAMES = {R.string.light, R.string.tong_deng, R.string.deng_dai,
            R.string.she_deng, R.string.bi_deng, R.string.diao_deng, R.string.lang_deng, R.string.paiqi_shan};

    private final OnCompleteListener onCompleteListener;

    public interface OnCompleteListener {
        void onComplete(String type);
    }

    /**
     * lightType is the current code; an unknown or empty code selects "0".
     */
    public LightTypePopupWindow(Context context, String lightType, OnCompleteListener onCompleteListener) {
        super(context, R.string.pop_light_type_title, TYPE_NAMES, lightType);
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    void onChosen(String type) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(type);
        }
    }
}
