/*
 * Snaps a horizontal RecyclerView to one whole page per swipe and reports the page it came to rest
 * on. attachToRecyclerView moves a single scroll listener onto the new list. Whenever scrolling
 * turns idle, notifySnapped() asks the snap logic which view is the snap target and passes its
 * adapter position to the listener set through setmOnItemScrollListener.
 */
package com.lorreno.demo.mivoria;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.listener.OnRecyclerScrollListener;

/**
 * Makes a horizontal list (the cameras on the home page) stop on one whole item after each swipe,
 * and tells the listener the position of the item it stopped on after every stop.
 */
public class CustomSnapHelper extends PagerSnapHelper {

    private OnRecyclerScrollListener mOnItemScrollListener;
    private RecyclerView mRecyclerView;

    /**
     * Fires each time scrolling settles, so a drag that returns to the same item reports that item
     * again.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifySnapped();
            }
        }
    };

    public void setmOnItemScrollListener(OnRecyclerScrollListener listener) {
        mOnItemScrollListener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Removes the listener from the previous list first, so a list that is no longer attached
        // stops reporting.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Attaching null only detaches; no listener is added.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
        }
    }

    private void notifySnapped() {
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            return;
        }
        // For a pager snap helper this is the child nearest the list's centre.
        View snapView = findSnapView(mRecyclerView.getLayoutManager());
        if (snapView == null) {
            return;
        }
        int position = mRecyclerView.getLayoutManager().getPosition(snapView);
        // Positions that aren't bound to an adapter item, and a missing listener, are skipped
        // silently.
        if (position != RecyclerView.NO_POSITION && mOnItemScrollListener != null) {
            mOnItemScrollListener.onScroll(position);
        }
    }
}
