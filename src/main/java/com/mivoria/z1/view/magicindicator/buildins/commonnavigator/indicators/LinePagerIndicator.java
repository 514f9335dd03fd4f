/*
 * Draws one rounded bar under the tab strip whose two ends are interpolated between the current
 * page's title bounds and the next page's, so the bar slides and stretches as the pager scrolls.
 * The navigator supplies the title bounds through onPositionDataProvide, and onPageScrolled
 * supplies the page index and scroll fraction. onDraw combines these on every frame: leftOf and
 * rightOf turn one title's bounds into the line's ends for the current mode. When more than one
 * colour is set, the paint blends the two pages' colours by the same fraction. Nothing is drawn
 * until position data has arrived.
 */
package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A line along the bottom of the selected tab that slides with the pager. Its width follows the
 * mode: the whole title ({@link #MODE_MATCH_EDGE}), the title's content
 * ({@link #MODE_WRAP_CONTENT}) or a fixed line width ({@link #MODE_EXACTLY}); the X offset
 * narrows the line on both sides in match-edge mode and widens it in wrap-content mode.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * These are the only values setMode accepts; any other value throws there.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    /**
     * Distance by which the line is raised above the view's bottom edge.
     */
    private float mYOffset;
    private float mLineHeight;
    /**
     * Pulls each end inward in match-edge mode and pushes it outward in wrap-content mode; exact
     * mode ignores it.
     */
    private float mXOffset;
    /**
     * Used only in exact mode, as the length of the centred line.
     */
    private float mLineWidth;
    private float mRoundRadius;
    /**
     * Page colours, picked by page index and cycled; the list starts with one default colour.
     */
    private final List<Integer> mColors = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    /**
     * Title bounds from the navigator; null until onPositionDataProvide is first called.
     */
    private List<PositionData> mPositionDataList;
    /**
     * Page index and scroll fraction (0 up to 1 towards the next page) from the last
     * onPageScrolled.
     */
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // Defaults are 3 dp high and 10 dp long, converted once to pixels for this context's
        // density.
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
        mColors.add(0xFF24C1DA);
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /** One colour per page, repeated; a single colour colours every page. */
    public void setColors(Integer... colors) {
        // Null arrays and null entries are dropped, so the list can end up empty; colorOf then
        // returns 0, which is a fully transparent colour.
        mColors.clear();
        if (colors != null) {
            for (Integer c : colors) {
                if (c != null) {
                    mColors.add(c);
                }
            }
        }
        invalidate();
    }

    private int colorOf(int position) {
        if (mColors.isEmpty()) {
            return 0;
        }
        // Math.abs keeps a negative position from giving a negative index. For example, with three
        // colours, page 4 gives 4 % 3 = 1, so page 4 uses the second colour.
        return mColors.get(Math.abs(position) % mColors.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before bounds arrive, for an empty list, or when the line height is
        // zero or negative.
        if (mPositionDataList == null || mPositionDataList.isEmpty() || mLineHeight <= 0) {
            return;
        }
        // Both indices are clamped into the list, so on the last page next equals current and the
        // line stays still whatever the offset. For example, with 5 titles and position 4, current
        // and next are both 4.
        int current = Math.min(mPositionDataList.size() - 1, Math.max(0, mPosition));
        int next = Math.min(mPositionDataList.size() - 1, Math.max(0, mPosition + 1));
        PositionData a = mPositionDataList.get(current);
        PositionData b = mPositionDataList.get(next);
        float aLeft = leftOf(a);
        float aRight = rightOf(a);
        float bLeft = leftOf(b);
        float bRight = rightOf(b);
        // Each end moves on its own, so the line stretches when titles differ in width. For
        // example, aLeft 0, bLeft 100 and offset 0.25 give left 25.
        float left = aLeft + (bLeft - aLeft) * mOffset;
        float right = aRight + (bRight - aRight) * mOffset;
        // The line's bottom sits mYOffset above the view's bottom edge, and the line grows upward
        // by mLineHeight.
        float bottom = getHeight() - mYOffset;
        mLineRect.set(left, bottom - mLineHeight, right, bottom);
        // Blending happens only with several colours: ArgbEvaluator mixes each channel by the same
        // offset that moves the line.
        if (mColors.size() > 1) {
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(mOffset, colorOf(current), colorOf(next)));
        } else {
            mPaint.setColor(colorOf(current));
        }
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float leftOf(PositionData d) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                // In wrap-content mode, the content's edges are widened outward by mXOffset.
                return d.mContentLeft - mXOffset;
            case MODE_EXACTLY:
                // In exact mode, a line of mLineWidth is centred on the title. For example, mLeft
                // 100, width 80 and a line of 30 give ends at 125 and 155.
                return d.mLeft + (d.width() - mLineWidth) / 2f;
            default:
                // In match-edge mode, the title's own edges are pulled inward by mXOffset.
                return d.mLeft + mXOffset;
        }
    }

    private float rightOf(PositionData d) {
        switch (mMode) {
            case MODE_WRAP_CONTENT:
                return d.mContentRight + mXOffset;
            case MODE_EXACTLY:
                return d.mLeft + (d.width() + mLineWidth) / 2f;
            default:
                return d.mRight - mXOffset;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left-hand page of the pair in view and how far it has scrolled
        // towards the next one; these two fields are all onDraw needs.
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection without scrolling (a tap on a title with smooth scroll off) moves the line
        // at once; during a swipe onPageScrolled keeps it in step anyway.
        if (mOffset == 0f) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept as given and read on every draw; invalidate makes the new bounds show
        // at once.
        mPositionDataList = dataList;
        invalidate();
    }
}
