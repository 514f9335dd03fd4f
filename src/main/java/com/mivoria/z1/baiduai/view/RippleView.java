package com.mivoria.z1.baiduai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mivoria.z1.R;

/**
 * Recording indicator of the voice assistant: a solid dot with rings that keep spreading out from
 * it and fading while the view is visible. The screen shows it while the recogniser listens and a
 * tap on it ends the recording (plain setOnClickListener).
 */
public class RippleView extends View {

    /** Time one ring takes to grow from the dot to the edge. */
    private static final long RIPPLE_DURATION = 1500L;
    /** Rings on screen at once, evenly spaced in time. */
    private static final int RIPPLE_COUNT = 3;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStartTime;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = ContextCompat.getColor(context, R.color.ripple_color);
        mDotPaint.setColor(color);
        mDotPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setColor(color);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setClickable(true);
        mStartTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(min, widthMeasureSpec), resolveSize(min, heightMeasureSpec));
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE && getVisibility() != VISIBLE) {
            // every time it appears the rings start again from the dot
            mStartTime = SystemClock.uptimeMillis();
        }
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float dotRadius = maxRadius / 3f;
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            float phase = ((elapsed + i * RIPPLE_DURATION / RIPPLE_COUNT) % RIPPLE_DURATION)
                    / (float) RIPPLE_DURATION;
            float radius = dotRadius + (maxRadius - dotRadius) * phase;
            mRingPaint.setAlpha((int) (255 * (1f - phase)));
            canvas.drawCircle(cx, cy, radius - mRingPaint.getStrokeWidth() / 2f, mRingPaint);
        }
        canvas.drawCircle(cx, cy, dotRadius, mDotPaint);
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            // next frame; stops by itself once the view is hidden or detached
            postInvalidateOnAnimation();
        }
    }
}
