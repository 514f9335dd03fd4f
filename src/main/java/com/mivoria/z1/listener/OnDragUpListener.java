package com.mivoria.z1.listener;

import android.view.View;

/** Told when a vertical drag on a view ends (finger up), with the drag direction and the view's top and bottom. */
public interface OnDragUpListener {
    void onDragUp(View view, int dragDirection, int top, int bottom);
}
