package com.mivoria.z1.mine.aboutversion.feature;

/** Result of a dialog or menu: which button or item was chosen. */
public interface Callback {
    void callback(int position);
}
