package com.mivoria.z1.listener;

import android.view.View;

/** Click on a child of an expandable list: group, child, item index within the child, a type, and a value. */
public interface OnExbandItemClickListener {
    void onClick(View view, int groupPosition, int childPosition, int position, int type, String value);
}
