package com.mivoria.z1.device.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch wheel of the remote-control screens (the direction ring around the OK key). The ring is
 * cut into sectors by {@link #setFanClickAbleData}; with four sectors of 90 degrees the sectors
 * are, in order, 0 = down, 1 = left, 2 = up, 3 = right: the first sector is centred straight
 * below the middle and the others follow clockwise.
 * <p>
 * Pressing a sector reports {@link OnFanItemClickListener#onFanClick}; holding it for
 * {@link #LONG_PRESS_MS} ms sets {@link #isLongPressing} and reports
 * {@link OnFanItemClickListener#onFanLongClick}; lifting the finger reports
 * {@link OnFanItemClickListener#onUp} (with the pressed sector, or null if none was pressed).
 * The flag stays set until the next press, so onUp can tell a long press from a tap. The centre
 * of the ring is left to the view under or over it (the OK key).
 */
public class PieChartView extends View {

    public static final int LONG_PRESS_MS = 500;
    /** Part of the radius in the middle that belongs to no sector. */
    private static final float INNER_RATIO = 0.35f;

    /** True once the current press has lasted long enough to be a long press. */
    public static boolean isLongPressing = false;

    private double[] mAngles = new double[0];
    private int[] mColors = new int[0];
    private double mStartOffset;
    private Handler mHandler;
    private OnFanItemClickListener mListener;
    private FanItem mPressed;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (mPressed != null) {
                isLongPressing = true;
                if (mListener != null) {
                    mListener.onFanLongClick(mPressed);
                }
            }
        }
    };

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param angles      sweep of each sector in degrees, in clockwise order
     * @param colors      fill colour of each sector (0 draws nothing; the picture behind shows)
     * @param startOffset extra clockwise turn of the whole ring, in degrees
     * @param handler     handler of the screen, on which the long press is timed
     */
    public void setFanClickAbleData(double[] angles, int[] colors, double startOffset, Handler handler) {
        mAngles = angles == null ? new double[0] : angles.clone();
        mColors = colors == null ? new int[0] : colors.clone();
        mStartOffset = startOffset;
        mHandler = handler;
        invalidate();
    }

    public void setOnFanClick(OnFanItemClickListener listener) {
        mListener = listener;
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private double total() {
        double sum = 0;
        for (double a : mAngles) {
            sum += a;
        }
        return sum;
    }

    /** Start angle (0 = right, clockwise) of the first sector. */
    private double firstStart() {
        double firstSweep = mAngles.length > 0 ? mAngles[0] : 0;
        return 90 - firstSweep / 2 + mStartOffset;
    }

    /** Index of the sector under a point, or -1 outside the ring or in its middle. */
    private int sectorAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double dx = x - cx;
        double dy = y - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (mAngles.length == 0 || radius <= 0 || dist > radius || dist < radius * INNER_RATIO) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double rel = angle - firstStart();
        double total = total();
        if (total <= 0) {
            return -1;
        }
        rel = ((rel % 360) + 360) % 360;
        double acc = 0;
        for (int i = 0; i < mAngles.length; i++) {
            acc += mAngles[i];
            if (rel < acc) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int index = sectorAt(event.getX(), event.getY());
                if (index < 0) {
                    return false;
                }
                isLongPressing = false;
                FanItem item = new FanItem();
                item.setId(index);
                mPressed = item;
                invalidate();
                if (mListener != null) {
                    mListener.onFanClick(item);
                }
                handler().removeCallbacks(mLongPress);
                handler().postDelayed(mLongPress, LONG_PRESS_MS);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                handler().removeCallbacks(mLongPress);
                FanItem item = mPressed;
                mPressed = null;
                invalidate();
                if (mListener != null) {
                    mListener.onUp(item);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
            default:
                return mPressed != null || super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the wheel is a square as wide as it may be.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(w, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mLongPress);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0 || mAngles.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        double start = firstStart();
        for (int i = 0; i < mAngles.length; i++) {
            int color = i < mColors.length ? mColors[i] : 0;
            if (mPressed != null && mPressed.getId() == i) {
                // The pressed sector is darkened a little.
                color = color == 0 ? 0x22000000 : (color & 0x00FFFFFF) | 0xCC000000;
            }
            if (color != 0) {
                mPaint.setColor(color);
                canvas.drawArc(mOval, (float) start, (float) mAngles[i], true, mPaint);
            }
            start += mAngles[i];
        }
    }
}
