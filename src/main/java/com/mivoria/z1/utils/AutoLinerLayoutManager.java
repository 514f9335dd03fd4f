/*
 * A LinearLayoutManager that sizes its RecyclerView to fit its content. onMeasure binds and
 * measures every adapter item through measureScrapChild, which writes each item's size into a
 * shared array. The sizes are summed along the orientation, the first item supplies the cross-axis
 * size, and an EXACTLY parent spec then overrides either axis. Scrolling is switched off in both
 * directions, so the view shows only what its measured size holds.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoLinerLayoutManager extends LinearLayoutManager {

    /**
     * Scratch buffer shared by onMeasure and measureScrapChild: index 0 is width and index 1 is
     * height, both with margins included. If a measurement throws or yields no view, the previous
     * item's values stay in place and get added again.
     */
    private int[] mMeasuredDimension = new int[2];

    public AutoLinerLayoutManager(Context context) {
        super(context);
    }

    public AutoLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
         // Worked example, horizontal with items 100x40, 120x50 and 80x30: width becomes 300 and
         // height 40, taken from the first item only. In vertical mode the heights are summed and
         // the width comes from item 0.
         for (int i = 0; i < getItemCount(); i++) {
             try {
                 // The child gets the parent's widthSpec unchanged. Its height spec has mode
                 // UNSPECIFIED, so measureScrapChild leaves wrap and match heights unconstrained
                 // and honours fixed heights exactly.
                 measureScrapChild(recycler, i, widthSpec,
                         View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
             } catch (IndexOutOfBoundsException e) {
                 e.printStackTrace();
             }
                 if (getOrientation() == HORIZONTAL) {
                     width = width + mMeasuredDimension[0];
                     if (i == 0) {
                         height = mMeasuredDimension[1];
                     }

                 } else {
                     height = height + mMeasuredDimension[1];
                     if (i == 0) {
                         width = mMeasuredDimension[0];
                     }
                 }
         }
        // Only EXACTLY replaces the summed height. AT_MOST and UNSPECIFIED keep the content height
        // even when it exceeds the limit: content of 600 under AT_MOST 400 measures 600.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Gets the bound view for a position from the recycler and measures it with a height spec
     * built from heightSpec, the vertical padding and its own LayoutParams height. It stores the
     * margin-inclusive size and then returns the view to the recycler so normal layout can reuse
     * it.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Returning false on both axes stops the RecyclerView from scrolling at all.
        return false;
    }
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
