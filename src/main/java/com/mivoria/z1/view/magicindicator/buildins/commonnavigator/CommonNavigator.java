/*
 * Holds a HorizontalScrollView whose content stacks a row of title views under a full-size frame
 * for the indicator; build() recreates both from the adapter. onLayout records each title's
 * bounds, plus its first child's bounds as the content box, into PositionData and hands the list
 * to the indicator. When the pager is idle, onLayout also snaps the indicator and the scroll to
 * the selected tab. Pager callbacks arrive through MagicIndicator: onPageScrolled drives
 * enter/leave progress and follows the swipe with the scroll, onPageSelected switches selection
 * state, and onPageScrollStateChanged records whether the pager is idle.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of tab titles with an indicator over them, built from a
 * {@link CommonNavigatorAdapter}. The {@code MagicIndicator} that holds it passes on the pager's
 * scrolling; the navigator tells each title when it is selected, left or entered, moves the
 * indicator, and scrolls the row to keep the selected title in view.
 */
public class CommonNavigator extends FrameLayout {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * Rebuilt on every layout with one entry per title child, in row order. It is empty until the
     * first layout, which scrollToTitle and onPageScrolled check before indexing it.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mTotalCount;
    /**
     * -1 means nothing is selected yet; setAdapter resets it, and onLayout positions as if it were
     * 0.
     */
    private int mSelectedIndex = -1;
    /**
     * Only while this is IDLE do layout and selection jump the indicator and the row straight to a
     * tab.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * The previous onPageScrolled position and offset, compared with the current ones to tell the
     * swipe direction.
     */
    private int mLastScrollPosition;
    private float mLastScrollOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Before the first attach mTitleContainer is null, so the views are built later by
        // onAttachToMagicIndicator. After that, a new adapter rebuilds at once.
        mAdapter = adapter;
        mSelectedIndex = -1;
        if (mTitleContainer != null) {
            build();
        }
    }

    /** Builds the titles and the indicator; called when the navigator is put into its indicator. */
    public void onAttachToMagicIndicator() {
        build();
    }

    public void onDetachFromMagicIndicator() {
    }

    private void build() {
        // Each build starts from a fresh hierarchy; old titles and the old indicator are dropped,
        // not reused.
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content to the navigator's width when the titles are narrower
        // than it.
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(getContext());
        content.addView(mTitleContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The indicator frame is added after the titles, so the FrameLayout draws it over them.
        content.addView(mIndicatorContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = null;
        // A null adapter leaves an empty row with count 0, which makes onPageScrolled and
        // onPageSelected return at once.
        mTotalCount = mAdapter == null ? 0 : mAdapter.getCount();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Titles start deselected; the first selection (from the pager) selects one of them.
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = titleAt(i);
            if (title != null) {
                title.onDeselected(i, mTotalCount);
            }
        }
    }

    private IPagerTitleView titleAt(int index) {
        // Returns null for an index outside the row or a child that is not a title, so callers
        // need no bounds checks of their own.
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View v = mTitleContainer.getChildAt(index);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // A title group's first child, if laid out with a width, gives the content box that
            // indicators can fit to the text; otherwise the content box is the whole title. The
            // child's coordinates are relative to the title, so the title's left and top are
            // added: a title at left 100 whose text spans 12..60 gives content 112..160.
            View content = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                    ? ((ViewGroup) v).getChildAt(0) : null;
            if (content != null && content.getWidth() > 0) {
                data.mContentLeft = data.mLeft + content.getLeft();
                data.mContentTop = data.mTop + content.getTop();
                data.mContentRight = data.mLeft + content.getRight();
                data.mContentBottom = data.mTop + content.getBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // Outside a swipe, the indicator and the row are put on the selected tab, or on tab 0
        // while none is selected yet.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (mIndicator != null) {
                mIndicator.onPageScrolled(Math.max(0, mSelectedIndex), 0f, 0);
            }
            scrollToTitle(Math.max(0, mSelectedIndex));
        }
    }

    /** Centres the given title in the row when the row is wider than the navigator. */
    private void scrollToTitle(int index) {
        if (mScrollView == null || index < 0 || index >= mPositionDataList.size()) {
            return;
        }
        PositionData d = mPositionDataList.get(index);
        // A title centred at 500 in a navigator 360 wide gives a scroll of 320; a title centred at
        // 100 gives -80, clamped to 0.
        int target = d.horizontalCenter() - getWidth() / 2;
        mScrollView.smoothScrollTo(Math.max(0, target), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTotalCount == 0) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // An offset of 0 means the pager rests on position, so no enter or leave is reported; the
        // last page has no following page to enter.
        if (positionOffset > 0f && position + 1 < mTotalCount) {
            float current = position + positionOffset;
            float last = mLastScrollPosition + mLastScrollOffset;
            // Direction comes from the previous call: with the last place at 1.3, now 1.5 is left
            // to right and now 1.2 is right to left.
            boolean leftToRight = current >= last;
            // The page at position is being left and the one after it entered, in either
            // direction of the swipe.
            IPagerTitleView leaving = titleAt(position);
            IPagerTitleView entering = titleAt(position + 1);
            if (leaving != null) {
                leaving.onLeave(position, mTotalCount, positionOffset, leftToRight);
            }
            if (entering != null) {
                entering.onEnter(position + 1, mTotalCount, positionOffset, leftToRight);
            }
            if (mScrollView != null && position + 1 < mPositionDataList.size()) {
                PositionData a = mPositionDataList.get(position);
                PositionData b = mPositionDataList.get(position + 1);
                // Interpolates between the two titles' centres, so centres 100 and 300 at offset
                // 0.25 give 150. scrollTo, not a smooth scroll, then keeps that point
                // mid-navigator as the finger moves.
                float center = a.horizontalCenter() + (b.horizontalCenter() - a.horizontalCenter()) * positionOffset;
                mScrollView.scrollTo(Math.max(0, (int) (center - getWidth() / 2f)), 0);
            }
        }
        // Stored even when the offset is 0, so the next call compares against the true last place.
        mLastScrollPosition = position;
        mLastScrollOffset = positionOffset;
    }

    public void onPageSelected(int position) {
        // Positions outside the built tabs are ignored, for example before any adapter is set.
        if (position < 0 || position >= mTotalCount) {
            return;
        }
        int old = mSelectedIndex;
        mSelectedIndex = position;
        for (int i = 0; i < mTotalCount; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) {
                continue;
            }
            // Only the new and the previous selection are told; the other titles keep the
            // deselected state set in build.
            if (i == position) {
                title.onSelected(i, mTotalCount);
            } else if (i == old) {
                title.onDeselected(i, mTotalCount);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // When the pager is idle, as at the first selection from ViewPagerHelper.bind, no scroll
        // callback will move the indicator, so it is snapped here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, 0f, 0);
            }
            scrollToTitle(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // Stored before the indicator hears the change, so later layouts and selections see the
        // new state.
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
