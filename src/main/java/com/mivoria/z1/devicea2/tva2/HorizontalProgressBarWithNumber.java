/*
 * Draws a thin horizontal bar split into a reached part and an unreached part, with the rounded
 * percentage drawn at the point where they meet. onMeasure sizes the height to the taller of the
 * bar and the text. onDraw recomputes the split from getProgress and getMax on every draw.
 */
package com.mivoria.z1.devicea2.tva2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written in the bar, where the reached and the
 * unreached parts meet (the infrared library download on the device screens). Progress runs
 * from 0 to the maximum, 100 by default.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private static final int REACHED_COLOR = 0xFF24C1DA;
    private static final int UNREACHED_COLOR = 0xFFD9D9D9;
    private static final int TEXT_COLOR = 0xFF24C1DA;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final float mBarHeight;
    private final float mTextOffset;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Line thickness of 2dp; mTextOffset (6dp) is the gap kept around the text.
        mBarHeight = 2 * mDensity;
        mTextOffset = 6 * mDensity;
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        setIndeterminate(false);
        setMax(100);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = mPaint.descent() - mPaint.ascent();
        // Height is the padding plus the taller of the bar and one text line. Width takes whatever
        // the parent offers.
        int h = (int) (getPaddingTop() + getPaddingBottom() + Math.max(mBarHeight, textHeight));
        setMeasuredDimension(width, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (realWidth <= 0) {
            return;
        }
        // Forcing max to at least 1 avoids dividing by zero, and the ratio is clamped so progress
        // outside 0..max still draws.
        int max = Math.max(1, getMax());
        float ratio = Math.min(1f, Math.max(0f, getProgress() / (float) max));
        String text = Math.round(ratio * 100) + "%";
        float textWidth = mPaint.measureText(text);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        float progressPosX = realWidth * ratio;
        boolean noNeedUnreached = false;
        // Keeps the text inside the bar near the end. For example, with realWidth 300 and progress
        // 100, progressPosX 300 would push the text past the edge. It moves to 300 - textWidth
        // instead, and no unreached part is drawn.
        if (progressPosX + textWidth > realWidth) {
            progressPosX = realWidth - textWidth;
            noNeedUnreached = true;
        }
        float left = getPaddingLeft();
        mPaint.setStrokeWidth(mBarHeight);

        // The reached line stops half the gap before the text. For example, at density 2, 50% of
        // 300 gives a line from 0 to 144 and text starting at 150.
        float endX = progressPosX - mTextOffset / 2f;
        if (endX > 0) {
            mPaint.setColor(REACHED_COLOR);
            canvas.drawLine(left, centerY, left + endX, centerY, mPaint);
        }
        mPaint.setColor(TEXT_COLOR);
        // Moves the baseline so the text is centred vertically on the bar line.
        float textY = centerY - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(text, left + progressPosX, textY, mPaint);
        if (!noNeedUnreached) {
            float start = progressPosX + mTextOffset / 2f + textWidth;
            mPaint.setColor(UNREACHED_COLOR);
            canvas.drawLine(left + start, centerY, left + realWidth, centerY, mPaint);
        }
    }
}
