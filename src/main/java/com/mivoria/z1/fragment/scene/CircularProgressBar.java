/*
 * Custom view that draws a full grey ring with a coloured arc on top, whose sweep is proportional
 * to the progress. Without a fixed size from layout it asks for 120dp square. setProgress clamps
 * the value and invalidates, so the next onDraw shows it.
 */
package com.mivoria.z1.fragment.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress (0 to 100) grows; the Wi-Fi pairing
 * screen shows the pairing progress with it (and the percentage in a text of its own).
 */
public class CircularProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Six dp in pixels, fixed at construction; onDraw uses it both to inset the ring and as the
     * minimum size.
     */
    private final float mStrokeWidth;
    private int mProgress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mStrokeWidth = 6 * density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setStrokeWidth(mStrokeWidth);
    }

    public int getProgress() {
        return mProgress;
    }

    /** Progress from 0 to 100; values outside are clamped. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 2 the wish is 240px. resolveSize keeps an exact spec size, caps
        // 240 at an AT_MOST limit, and uses 240 when the spec is unspecified.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size, widthMeasureSpec);
        int h = resolveSize(size, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The drawing is skipped when the content box cannot hold two stroke widths.
        if (size <= mStrokeWidth * 2) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is inset by half the stroke because the stroke is centred on the path. For a
        // 240px box with a 12px stroke, r = 120 - 6 = 114, and the ring touches the edges.
        float r = size / 2f - mStrokeWidth / 2f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mRingPaint.setColor(0xFFE5E5E5);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(0xFF24C1DA);
        // The arc starts at -90°, which is the top, and sweeps clockwise. For example, progress 25
        // gives 360 × 25 / 100 = 90°, ending at the right.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mRingPaint);
    }
}
