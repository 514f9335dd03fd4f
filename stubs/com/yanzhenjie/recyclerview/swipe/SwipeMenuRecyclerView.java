/*
 * Replacement for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the served 1.1.4
 * extends the old support RecyclerView and cannot take the app's androidx adapters, so this
 * package re-implements the used API on androidx RecyclerView.
 * An androidx RecyclerView whose rows can be swiped sideways to reveal menu buttons
 * (SwipeMenuCreator), with callbacks for button taps (SwipeMenuItemClickListener) and row taps
 * (SwipeItemClickListener). Only one row's menu is open at a time.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    /** The menu on the left of the row (revealed by swiping right). */
    public static final int LEFT_DIRECTION = 1;
    /** The menu on the right of the row (revealed by swiping left). */
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuItemClickListener swipeMenuItemClickListener;
    private SwipeItemClickListener swipeItemClickListener;
    private SwipeAdapterWrapper wrapper;
    private SwipeMenuLayout openLayout;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.swipeMenuCreator = creator;
        refreshBoundRows();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.swipeMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        this.swipeItemClickListener = listener;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return swipeMenuCreator;
    }

    SwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return swipeMenuItemClickListener;
    }

    SwipeItemClickListener getSwipeItemClickListener() {
        return swipeItemClickListener;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void setAdapter(@Nullable Adapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter == null ? null : new SwipeAdapterWrapper(adapter, this);
        super.setAdapter(wrapper);
    }

    /** The adapter given to setAdapter (getAdapter() returns the wrapper RecyclerView works with). */
    @Nullable
    public Adapter getOriginAdapter() {
        return wrapper == null ? null : wrapper.origin;
    }

    private void refreshBoundRows() {
        if (wrapper != null && getChildCount() > 0) {
            wrapper.notifyItemRangeChanged(0, wrapper.getItemCount());
        }
    }

    void onMenuOpened(SwipeMenuLayout layout) {
        if (openLayout != null && openLayout != layout && openLayout.isMenuOpen()) {
            openLayout.smoothCloseMenu();
        }
        openLayout = layout;
    }

    /** Closes whichever row's menu is open. */
    public void smoothCloseMenu() {
        if (openLayout != null && openLayout.isMenuOpen()) {
            openLayout.smoothCloseMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && openLayout != null && openLayout.isMenuOpen()) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            if (touched != openLayout) {
                // Touching another row first closes the open one, and this gesture ends there.
                openLayout.smoothCloseMenu();
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
