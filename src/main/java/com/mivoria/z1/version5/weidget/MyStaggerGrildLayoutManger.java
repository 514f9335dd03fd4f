package com.mivoria.z1.version5.weidget;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid for the home and find pages, whose sections are replaced as replies arrive.
 * Like {@link RecyclerViewNoBugLinearLayoutManager} it skips a layout pass that meets a data
 * change RecyclerView was not told about. {@link #findViewByPosition(int)} lets the pages read
 * the first item's offset to fade the title bar.
 */
public class MyStaggerGrildLayoutManger extends StaggeredGridLayoutManager {

    private static final String TAG = "MyStaggerGrid";

    public MyStaggerGrildLayoutManger(Context context, int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public View findViewByPosition(int position) {
        return super.findViewByPosition(position);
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
