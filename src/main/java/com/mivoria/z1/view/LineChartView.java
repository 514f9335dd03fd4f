/*
 * Keeps its own copy of the values and asks for a width of one step per point plus one more, after
 * the Y-axis labels. onDraw derives the ruler spacing and the pixel scale from the largest value,
 * then draws the grid, labels, axes, line and dots. onDraw also stores how far the content
 * overflows the view. The touch handler scrolls horizontally between zero and that stored limit.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one value per step (the electricity used on each day of a month). The Y axis has
 * a ruler line every {@link #setRulerYSpace(int)} units, points sit {@link #setStepSpace(int)} dp
 * apart and are numbered from 1 under the X axis, and the line is straight or a smooth Bezier
 * curve. A chart wider than the view scrolls sideways with the finger.
 */
public class LineChartView extends View {

    /** One point of the chart. */
    public static class Data {
        private final int value;

        public Data(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * setData clears this copy and refills it, so later changes to the caller's list are not seen.
     */
    private final List<Data> mData = new ArrayList<>();
    private int mRulerYSpace;
    /**
     * Kept in dp; measuring and drawing multiply it by the density.
     */
    private int mStepSpaceDp = 30;
    private boolean mBezierLine;
    private boolean mShowTable = true;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    private float mLastX;
    /**
     * Written only by onDraw and read by the touch handler. It is 0 until the first draw, so the
     * chart cannot scroll before that.
     */
    private int mMaxScroll;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setColor(0xFF24C1DA);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(0xFF24C1DA);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setStrokeWidth(mDensity);
        mAxisPaint.setColor(0xFF999999);
        mTablePaint.setStyle(Paint.Style.STROKE);
        mTablePaint.setStrokeWidth(Math.max(1f, mDensity / 2f));
        mTablePaint.setColor(0xFFE5E5E5);
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextSize(10 * mDensity);
    }

    public void setData(List<Data> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Scrolling is reset so new data starts at the first point. Layout is requested because
        // the wanted width depends on the number of points.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /** Value between two ruler lines of the Y axis; 0 or less lets the chart pick one. */
    public void setRulerYSpace(int rulerYSpace) {
        mRulerYSpace = rulerYSpace;
        invalidate();
    }

    /** Distance between two points, in dp. */
    public void setStepSpace(int stepSpace) {
        mStepSpaceDp = stepSpace;
        requestLayout();
        invalidate();
    }

    public void setBezierLine(boolean bezierLine) {
        mBezierLine = bezierLine;
        invalidate();
    }

    /** Whether the ruler and step grid is drawn behind the line. */
    public void setShowTable(boolean showTable) {
        mShowTable = showTable;
        invalidate();
    }

    private int maxValue() {
        int max = 0;
        for (Data d : mData) {
            max = Math.max(max, d.getValue());
        }
        return max;
    }

    private int rulerSpace() {
        if (mRulerYSpace > 0) {
            return mRulerYSpace;
        }
        // The automatic spacing is a fifth of the largest value, rounded up and at least 1.
        // Largest value 23 gives 5; with no data or no positive value it gives 1.
        return Math.max(1, (int) Math.ceil(maxValue() / 5.0));
    }

    private float leftAxis() {
        int space = rulerSpace();
        int lines = rulerLines(space);
        // The plot's left edge leaves room for the top ruler label, a gap of 8 dp and the left
        // padding. For largest value 23 and spacing 5, the measured label is "25".
        return mTextPaint.measureText(String.valueOf(space * lines)) + 8 * mDensity + getPaddingLeft();
    }

    private int rulerLines(int space) {
        // There is always at least one line, so the scale in onDraw never divides by zero. For 23
        // and spacing 5 this gives ceil(4.6) = 5 lines.
        return Math.max(1, (int) Math.ceil(maxValue() / (double) space));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one empty step after the last point. For 30 points at 30 dp and density 2, that
        // is 31 × 60 = 1860 px plus the axis width.
        int wanted = (int) (leftAxis() + (mData.size() + 1) * mStepSpaceDp * mDensity) + getPaddingRight();
        int w = resolveSize(wanted, widthMeasureSpec);
        int h = resolveSize((int) (220 * mDensity), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = mStepSpaceDp * mDensity;
        float left = leftAxis();
        float textH = mTextPaint.getTextSize();
        float top = getPaddingTop() + textH;
        float bottom = getHeight() - getPaddingBottom() - textH * 2;
        float contentRight = left + (mData.size() + 1) * step;
        // This is how far the drawn content extends past the view, or 0 when it fits.
        mMaxScroll = (int) Math.max(0, contentRight + getPaddingRight() - getWidth());
        // If the view is too short to plot, nothing is drawn, but the scroll limit above is still
        // updated.
        if (bottom <= top) {
            return;
        }
        int space = rulerSpace();
        int lines = rulerLines(space);
        // Pixels per unit of value, chosen so that the top ruler value, spacing × lines, reaches
        // the top edge.
        float unit = (bottom - top) / (float) (space * lines);
        float scroll = getScrollX();
        // Grid lines run at least to the visible right edge, even when the content is narrower or
        // scrolled.
        float right = Math.max(contentRight, scroll + getWidth());

        // Ruler lines with their values; the labels stay at the left edge while scrolling.
        for (int i = 0; i <= lines; i++) {
            float y = bottom - i * space * unit;
            if (mShowTable && i > 0) {
                canvas.drawLine(left, y, right, y, mTablePaint);
            }
            String label = String.valueOf(i * space);
            // Each label is right-aligned 4 dp left of the axis. Its baseline is lowered by a
            // third of the text size so it sits centred on its line.
            canvas.drawText(label, scroll + left - 4 * mDensity - mTextPaint.measureText(label),
                    y + textH / 3f, mTextPaint);
        }
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        // The Y axis is shifted by the scroll, as the labels are, so it stays at the visible left.
        canvas.drawLine(scroll + left, top, scroll + left, bottom, mAxisPaint);

        if (mData.isEmpty()) {
            return;
        }
        float[] xs = new float[mData.size()];
        float[] ys = new float[mData.size()];
        for (int i = 0; i < mData.size(); i++) {
            xs[i] = left + (i + 1) * step;
            // Negative values are drawn on the X axis instead of below it.
            ys[i] = bottom - Math.max(0, mData.get(i).getValue()) * unit;
            if (mShowTable) {
                canvas.drawLine(xs[i], top, xs[i], bottom, mTablePaint);
            }
            String label = String.valueOf(i + 1);
            // Step numbers start at 1 and are centred under their point, 1.5 text heights below
            // the axis.
            canvas.drawText(label, xs[i] - mTextPaint.measureText(label) / 2f, bottom + textH * 1.5f, mTextPaint);
        }

        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (mBezierLine) {
                float midX = (xs[i - 1] + xs[i]) / 2f;
                // Both control points share the midpoint x and take the heights of the two ends.
                // The curve therefore leaves and enters each point level, and never goes above or
                // below the two values.
                mPath.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
            } else {
                mPath.lineTo(xs[i], ys[i]);
            }
        }
        canvas.drawPath(mPath, mLinePaint);
        float r = 3 * mDensity;
        for (int i = 0; i < xs.length; i++) {
            canvas.drawCircle(xs[i], ys[i], r, mPointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                // The parent is kept from taking the gesture only when there is something to
                // scroll.
                if (mMaxScroll > 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive dx, which scrolls toward later points. The
                // target is clamped to between 0 and the scroll limit.
                int dx = (int) (mLastX - event.getX());
                mLastX = event.getX();
                int target = Math.max(0, Math.min(mMaxScroll, getScrollX() + dx));
                scrollTo(target, 0);
                return true;
            case MotionEvent.ACTION_UP:
                // Every lifted finger is reported as a click, including at the end of a drag.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
