package com.mivoria.z1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Scroll view of the home page whose header (weather, cameras) scrolls away while the room tabs
 * stick under the title bar. {@link #resetHeight} sizes the room pager so that tabs plus pager
 * fill exactly the space under the title; a list inside the pager then first scrolls this view
 * until the tabs reach the title, and only after that scrolls itself.
 */
public class StickHeadScrollView extends NestedScrollView {

    private View mTabView;
    private View mTitleView;

    public StickHeadScrollView(@NonNull Context context) {
        this(context, null);
    }

    public StickHeadScrollView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickHeadScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
    }

    /**
     * Gives the pager the height left under the title and the tabs, once this view is laid out.
     */
    public void resetHeight(final TabLayout tabLayout, final ViewPager viewPager, final TitleView titleView) {
        mTabView = tabLayout;
        mTitleView = titleView;
        post(new Runnable() {
            @Override
            public void run() {
                int titleH = titleView == null ? 0 : titleView.getHeight();
                int tabH = tabLayout == null ? 0 : tabLayout.getHeight();
                int height = getHeight() - titleH - tabH;
                if (viewPager != null && height > 0) {
                    ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                    if (lp != null && lp.height != height) {
                        lp.height = height;
                        viewPager.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /** How far this view scrolls before the tabs reach the bottom of the title bar. */
    private int stickOffset() {
        if (mTabView == null || !isDescendant(mTabView)) {
            return 0;
        }
        int top = 0;
        View v = mTabView;
        while (v != null && v != this) {
            top += v.getTop();
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        int titleH = mTitleView == null ? 0 : mTitleView.getHeight();
        return Math.max(0, top - titleH);
    }

    private boolean isDescendant(View view) {
        ViewParent p = view.getParent();
        while (p != null) {
            if (p == this) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int offset = stickOffset();
        if (dy > 0 && getScrollY() < offset) {
            int move = Math.min(dy, offset - getScrollY());
            scrollBy(0, move);
            consumed[1] = move;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
