package com.mivoria.z1.mine.aboutversion.feature;

/** Result of a dialog with a text value: which button was chosen and the value entered. */
public interface Callback1 {
    void callback(int position, String value);
}
