package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob. A click flips the state first and
 * then reaches the click listener, so {@link #isOpened()} inside the listener already tells the
 * new state; {@link #setOpened(boolean)} changes it from code without calling the listener.
 */
public class SwitchView extends View {

    private static final int DEFAULT_ON_COLOR = 0xFF24C1DA;
    private static final int DEFAULT_ON_DARK_COLOR = 0xFF1A9DB2;
    private static final int OFF_COLOR = 0xFFE3E3E3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private int mOnColor = DEFAULT_ON_COLOR;
    private int mOnDarkColor = DEFAULT_ON_DARK_COLOR;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        if (mOpened != opened) {
            mOpened = opened;
            invalidate();
        }
    }

    /**
     * Colours of the opened state: the track colour and the darker edge colour.
     */
    public void setColor(int primaryColor, int primaryDarkColor) {
        mOnColor = primaryColor;
        mOnDarkColor = primaryDarkColor;
        invalidate();
    }

    @Override
    public boolean performClick() {
        mOpened = !mOpened;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (50 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        // The track keeps a 5:3 shape inside whatever space it gets.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            h = Math.min(h, (int) (w * 0.6f));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float trackH = Math.min(h, w * 0.6f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - trackH) / 2f;
        float radius = trackH / 2f;
        mRect.set(left, top, left + w, top + trackH);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOpened ? mOnColor : OFF_COLOR);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(1f, trackH / 30f));
        mPaint.setColor(mOpened ? mOnDarkColor : 0xFFD0D0D0);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float knobR = radius * 0.85f;
        float cx = mOpened ? left + w - radius : left + radius;
        float cy = top + radius;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, knobR, mPaint);
    }
}
