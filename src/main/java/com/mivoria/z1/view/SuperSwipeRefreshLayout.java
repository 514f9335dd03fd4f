/*
 * Moves its content view down by an offset and lays the header out just above it, so the header
 * slides into view as the offset grows. Touch handling turns a downward drag at the content's top
 * into that offset at half the finger's travel, reporting each value and each change of whether a
 * release would refresh. A release then animates either to the header's height and reports a
 * refresh, or back to zero. While refreshing, touches go to the content until setRefreshing(false)
 * animates the offset back to zero.
 */
package com.mivoria.z1.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh layout with a header view of the app's own (see ViewUtil.createHeaderView).
 * It holds one content view; pulling the content down at its top reveals the header above it.
 * Released beyond the header's height it stays open and reports a refresh until
 * {@link #setRefreshing(boolean) setRefreshing(false)}; released earlier it springs back.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /** Told about the pull: its distance, whether a release would refresh, and the refresh. */
    public interface OnPullRefreshListener {
        /**
         * Called when a release beyond the header's height starts a refresh.
         */
        void onRefresh();

        /**
         * Gets each new offset in pixels, both while dragging and on every animation frame.
         */
        void onPullDistance(int distance);

        /**
         * Called only when the answer changes; true once the offset reaches the header's height.
         */
        void onPullEnable(boolean enable);
    }

    /**
     * The offset grows by half the finger's travel: a 300 px drag gives 150 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mHeaderView;
    private View mTarget;
    private OnPullRefreshListener mListener;
    private final int mTouchSlop;
    /**
     * Current downward shift of content and header in pixels; 0 means closed, and onLayout reads
     * it.
     */
    private int mOffset;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mRefreshing;
    private boolean mPullEnable;
    private ValueAnimator mAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replacing a header removes the old one first, so there is one header child; the header is
     * measured to its own height, which becomes the refresh threshold.
     */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Opens the header and reports nothing (true), or closes it after a refresh (false). */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        animateOffsetTo(refreshing ? headerHeight() : 0);
    }

    private View target() {
        // The content is the first child that is not the header, looked up again if the cached one
        // was removed; with no such child it is null and measure, layout and touch checks skip it.
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    private int headerHeight() {
        // Zero with no header or before measuring; a zero height never enables a refresh.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        View target = target();
        if (target != null) {
            // The content fills the padded area exactly; the header gets the full width and the
            // height it asks for.
            target.measure(MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        // Both views shift by mOffset: the content's top sits at the padding plus the offset and
        // the header's bottom on that top, so at offset 0 the header lies above the view's top
        // edge.
        int top = getPaddingTop() + mOffset;
        if (target != null) {
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(0, top - mHeaderView.getMeasuredHeight(), getWidth(), top);
        }
    }

    private boolean canChildScrollUp() {
        View target = target();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled layout, a refresh in progress or content that can still scroll up leaves
        // every touch to the content.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the touch slop starts a drag; upward or short moves
                // keep passing to the content.
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset comes from the distance to the down point and is never negative: with
                // a 120 px header, a 260 px drag gives 130 and enables a refresh, and moving back
                // to 200 px gives 100 and disables it.
                int offset = (int) Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
                setOffset(offset);
                boolean enable = offset >= headerHeight() && headerHeight() > 0;
                if (enable != mPullEnable) {
                    mPullEnable = enable;
                    if (mListener != null) {
                        mListener.onPullEnable(enable);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancel never refreshes, even past the threshold.
                if (mPullEnable && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    animateOffsetTo(headerHeight());
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0);
                }
                // Cleared without telling the listener, so the next drag starts from false.
                mPullEnable = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        // requestLayout makes onLayout place both views at the new offset.
        requestLayout();
        if (mListener != null) {
            mListener.onPullDistance(offset);
        }
    }

    private void animateOffsetTo(int to) {
        // Cancelling the running animation stops it from writing old offsets over the new one,
        // which starts from wherever the offset is now.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, to);
        // Every animation runs for 200 ms, whatever the distance.
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
