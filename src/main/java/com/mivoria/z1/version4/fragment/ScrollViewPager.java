package com.mivoria.z1.version4.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off ({@link #setScanScroll(boolean)}); the pages can
 * then only be changed from code, for example by the tab titles.
 */
public class ScrollViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True lets the user swipe between pages, false ignores swipes. */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    public boolean isScanScroll() {
        return mScanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
