package com.mivoria.z1.listener;

/** Told when a dialog has been dismissed, so its owner can reset its state. */
public interface OnDialogDismissListener {
    void onReSet();
}
