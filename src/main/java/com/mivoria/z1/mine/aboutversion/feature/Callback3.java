package com.mivoria.z1.mine.aboutversion.feature;

/** Result of a dialog with two values (for example a mode and a level). */
public interface Callback3 {
    void callback(int position, String value, String value2);
}
