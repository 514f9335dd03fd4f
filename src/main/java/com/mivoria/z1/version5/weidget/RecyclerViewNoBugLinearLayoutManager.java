package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose data is replaced while they are laid out (lists refreshed
 * from network replies and pushes). RecyclerView throws "Inconsistency detected" when the
 * adapter's count changed without a matching notify; here such a layout pass is logged and
 * skipped, and the next layout shows the new data. Predictive animations, which depend on
 * exact notifications, are off.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "NoBugLinearLayout";

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    public RecyclerViewNoBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RecyclerViewNoBugLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "layout skipped after a data change: " + e.getMessage());
        }
    }
}
