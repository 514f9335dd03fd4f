package com.mivoria.z1.listener;

/** Clicks on a title bar: the back button, the function icon and the function text. */
public interface OnTitleItemClickListener {
    void onBack();

    void onFunction();

    void onFunctionText();
}
