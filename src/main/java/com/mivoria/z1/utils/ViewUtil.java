/*
 * Lazily created singleton that inflates the pull-to-refresh header layout using the refresh
 * layout's context.
 */
package com.mivoria.z1.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.view.SuperSwipeRefreshLayout;

public class ViewUtil {

    private static ViewUtil util;

    public static ViewUtil getUtil() {
        if (util == null) {
            util = new ViewUtil();
        }
        return util;
    }

    public View createHeaderView(SuperSwipeRefreshLayout swipeRefreshLayout) {
        // With a null root, the layout attributes of the header's root element are not turned into
        // layout parameters, and the caller attaches the view.
        return LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
    }
}
