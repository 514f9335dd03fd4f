/*
 * Wraps a single content view in a frame padded on both sides and forwards each of the four
 * navigator callbacks to one optional listener, which decides how the content reacts. With no
 * listener set, every callback does nothing.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title made of any content view (usually an inflated layout with a text). What changes on
 * selection is left to the {@link OnPagerTitleChangeListener}, which gets every state change.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

    /** Told about every state change of the title. */
    public interface OnPagerTitleChangeListener {
        /**
         * Called when this title becomes the selected one; index is its place among totalCount
         * titles.
         */
        void onSelected(int index, int totalCount);

        /**
         * Called when this title stops being the selected one.
         */
        void onDeselected(int index, int totalCount);

        /**
         * Called as the pager scrolls away from this title, with the fraction and direction the
         * navigator reports.
         */
        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        /**
         * Called as the pager scrolls towards this title, with the fraction and direction the
         * navigator reports.
         */
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnPagerTitleChangeListener mListener;

    public CommonPagerTitleView(Context context) {
        super(context);
        // Padding of 10 dp is added on the left and right only, so the title is as wide as its
        // content plus this margin.
        int pad = UIUtil.dip2px(context, 10);
        setPadding(pad, 0, pad, 0);
    }

    /** Replaces the content; it is centred in the title. */
    public void setContentView(View contentView) {
        // Only one child is kept: the old content is removed before the new one is added, and a
        // null content leaves the title empty.
        removeAllViews();
        if (contentView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(contentView, lp);
        }
    }

    public View getContentView() {
        // Returns null when no content was set, or when the last content set was null.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        mListener = listener;
    }

    public OnPagerTitleChangeListener getOnPagerTitleChangeListener() {
        return mListener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Each callback is a no-op until a listener is set.
        if (mListener != null) {
            mListener.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mListener != null) {
            mListener.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mListener != null) {
            mListener.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mListener != null) {
            mListener.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }
}
