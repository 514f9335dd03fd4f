package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small count badge (a red pill with a number, or a dot when it has no text) shown on a corner of
 * another view, such as the unread-message count on a tab button.
 * <p>
 * The badge is not added to the layout: it is drawn in the target view's overlay, so the target
 * keeps its place, id and layout rules. Set text and colours, then call {@link #show()}.
 */
public class BadgeView extends AppCompatTextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private View mTarget;
    private boolean mShown;
    private int mPosition = POSITION_TOP_RIGHT;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    private int mBadgeColor = Color.RED;
    private final GradientDrawable mBackground = new GradientDrawable();
    private final BadgeDrawable mOverlay = new BadgeDrawable();

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A badge for the given view. It stays hidden until {@link #show()}.
     */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        mTarget = target;
        if (target != null) {
            mOverlay.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.getOverlay().add(mOverlay);
            target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mOverlay.setBounds(0, 0, right - left, bottom - top);
                }
            });
        }
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSingleLine(true);
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        mHorizontalMargin = (int) (5 * density);
        mVerticalMargin = (int) (5 * density);
        mBackground.setColor(mBadgeColor);
        setBackground(mBackground);
    }

    public View getTarget() {
        return mTarget;
    }

    /** One of the POSITION_* constants. */
    public void setBadgePosition(int position) {
        mPosition = position;
        refresh();
    }

    public int getBadgePosition() {
        return mPosition;
    }

    /** Distances, in pixels, from the target's sides to the badge. */
    public void setBadgeMargin(int horizontal, int vertical) {
        mHorizontalMargin = horizontal;
        mVerticalMargin = vertical;
        refresh();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeBackgroundColor(int color) {
        mBadgeColor = color;
        mBackground.setColor(color);
        refresh();
    }

    public int getBadgeBackgroundColor() {
        return mBadgeColor;
    }

    public void show() {
        mShown = true;
        refresh();
    }

    public void hide() {
        mShown = false;
        refresh();
    }

    public void toggle() {
        if (mShown) {
            hide();
        } else {
            show();
        }
    }

    /** Whether the badge is showing on its target. */
    @Override
    public boolean isShown() {
        return mShown && (mTarget == null || mTarget.isShown());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        refresh();
    }

    private void refresh() {
        if (mTarget != null) {
            mTarget.invalidate();
        }
    }

    /** Measures and lays out the badge for drawing; it is never attached to a window. */
    private void layoutBadge() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        if (getText() == null || getText().length() == 0) {
            // No text: a round dot as tall as the text would be.
            w = h = Math.max((int) getTextSize(), 1);
        } else {
            w = Math.max(w, h);
        }
        mBackground.setCornerRadius(h / 2f);
        layout(0, 0, w, h);
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (!mShown || mTarget == null) {
                return;
            }
            layoutBadge();
            int tw = mTarget.getWidth();
            int th = mTarget.getHeight();
            int w = getWidth();
            int h = getHeight();
            int x;
            int y;
            switch (mPosition) {
                case POSITION_TOP_LEFT:
                    x = mHorizontalMargin;
                    y = mVerticalMargin;
                    break;
                case POSITION_BOTTOM_LEFT:
                    x = mHorizontalMargin;
                    y = th - h - mVerticalMargin;
                    break;
                case POSITION_BOTTOM_RIGHT:
                    x = tw - w - mHorizontalMargin;
                    y = th - h - mVerticalMargin;
                    break;
                case POSITION_CENTER:
                    x = (tw - w) / 2;
                    y = (th - h) / 2;
                    break;
                case POSITION_TOP_RIGHT:
                default:
                    x = tw - w - mHorizontalMargin;
                    y = mVerticalMargin;
                    break;
            }
            int save = canvas.save();
            canvas.translate(x, y);
            BadgeView.this.draw(canvas);
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
