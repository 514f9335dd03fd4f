/*
 * A vertical range selector drawn as top and bottom handle images around a translucent band, with
 * a hint to slide and choose a floor. Touching within 120 px of the top or bottom edge picks that
 * edge. Each move then shifts the captured top or bottom bound by the finger's raw Y delta, clamps
 * it, and lays the view out again with those bounds. On release after an edge drag, the registered
 * OnDragUpListener receives the direction code and the final top and bottom. The original bounds,
 * the last raw coordinates and the drag direction are shared fields, written on ACTION_DOWN and
 * read by the following MOVE and UP events.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivoria.z1.R;
import com.mivoria.z1.listener.OnDragUpListener;

public class DragScaleView extends View implements View.OnTouchListener {
    private Bitmap bitmap1;
    private OnDragUpListener onDragUpListener;
    /**
     * Zero here, so every -offset and 2 * offset term in the clamps and cut sizes currently has no
     * effect.
     */
    private int offset = 0;//该view和parentview边界偏移量（在完全显示的情况下）

    public DragScaleView(Context context) {
        super(context);
        setOnTouchListener(this);
        initScreenW_H();
    }


    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initScreenW_H();
    }

    public DragScaleView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        initScreenW_H();
    }

    protected Paint paint = new Paint();

    /**
     * Read once at construction, so later changes to the display size are not picked up by these
     * fields.
     */
    protected void initScreenW_H() {
        screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    protected int screenWidth;
    protected int screenHeight;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.group_top);
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.group_bottom);

        paint.setColor(0x80ededed);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, 100, 0, paint);
        canvas.drawBitmap(bitmap1, 100, getHeight() - bitmap1.getHeight(), paint);
        // The band runs from half the bottom image's height below the top to half of it above the
        // bottom edge; for example, a 40 px image on a 500 px tall view gives a band from 20 to
        // 480.
        canvas.drawRect(offset, bitmap1.getHeight() / 2, getWidth(), getHeight() - bitmap1.getHeight() / 2, paint);

        paint.setColor(0xff999999);
        paint.setStrokeWidth(1);
        paint.setTextSize(30);
        canvas.drawText("上下滑动\n选择楼层", 100, getHeight() / 2, paint);


    }

    private int oriLeft, oriRight, oriTop, oriBottom;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            oriLeft = v.getLeft();
            oriRight = v.getRight();
            oriTop = v.getTop();
            oriBottom = v.getBottom();
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            // Direction comes from view-local coordinates, while deltas later use raw screen
            // coordinates, which stay stable while layout() moves the view under the finger.
            dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
        }

        delDrag(v, event, action);
        invalidate();
        // Returning true for every event, including DOWN, is what keeps the MOVE and UP events of
        // the gesture coming to this view.
        return true;
    }

    protected int lastX, lastY;
    private int dragDirection;
    /**
     * Direction codes handed to OnDragUpListener; getDirection only produces TOP, BOTTOM and
     * CENTER, and 0 marks no active drag after release.
     */
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int TOP = 21;
    private static final int BOTTOM = 23;
    private static final int LEFT = 22;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;

    protected void delDrag(View v, MotionEvent event, int act) {
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int rawY = (int) event.getRawY();
                // The delta is incremental because lastY is refreshed at the end of each MOVE; for
                // example, raw Y 610 after 600 moves the chosen edge down by 10.
                int rY = rawY - lastY;
                switch (dragDirection) {
                    case TOP:
                        top(v, rY);
                        break;
                    case BOTTOM:
                        bottom(v, rY);
                        break;
                    default:
                        break;
                }
                // Applies the clamped stored bounds, with left and right still as captured on
                // DOWN; a CENTER drag leaves the layout untouched.
                if (dragDirection != CENTER) {
                    int l, t, r, b;
                    l = oriLeft;
                    t = oriTop;
                    r = oriRight;
                    b = oriBottom;

                    v.layout(l, t, r, b);
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //回调
                if (dragDirection == TOP
                        || dragDirection == BOTTOM) {
                    if (onDragUpListener != null) {
                        onDragUpListener.onDragUp(v, dragDirection, oriTop, oriBottom);
                    }
                }
                // Reset so that a later UP without a fresh DOWN does not notify the listener
                // again.
                dragDirection = 0;
                break;
            default:
                break;
        }
    }

    private void center(View v, int rX, int rY) {
        int l = v.getLeft() + rX;
        int t = v.getTop() + rY;
        int r = v.getRight() + rX;
        int b = v.getBottom() + rY;
        //移动结束位置越界处理
        if (l < -offset) {
            l = -offset;
            r = l + v.getWidth();
        }
        if (r > screenWidth + offset) {
            r = screenWidth + offset;
            l = r - v.getWidth();
        }
        if (t < -offset) {
            t = -offset;
            b = t + v.getHeight();
        }
        if (b > screenHeight + offset) {
            b = screenHeight + offset;
            t = b - v.getHeight();
        }
        v.layout(l, t, r, b);
    }

    /**
     * Moves the stored top by the delta, then enforces a floor of 45 and a minimum height of 300
     * by pushing the top back up. For example, bottom 500 with a top dragged to 250 leaves only
     * 250 px, so top becomes 200. The height rule runs last, so it overrides the 45 floor whenever
     * bottom is below 345.
     */
    private void top(View v, int rY) {
        oriTop += rY;
        if (oriTop < 45) {//图片最大高度
            oriTop = 45;
        }
        if (oriTop < -offset) {
            oriTop = -offset;
        }
        if (oriBottom - oriTop - 2 * offset < 300) {// 图片小于300向上移动
            oriTop = oriBottom - 2 * offset - 300;
        }
    }

    /**
     * Moves the stored bottom and caps it at 900, then enforces the 300 minimum by pushing bottom
     * down from top. The height rule runs last, so with top at 700 the bottom becomes 1000 despite
     * the cap.
     */
    private void bottom(View v, int rY) {
        oriBottom += rY;
        if (oriBottom > 900) {//图片最大高度
            oriBottom = 900;
        }


        if (oriBottom - oriTop - 2 * offset < 300) {// 图片小于300向下移动
            oriBottom = oriTop + 300 + 2 * offset;
        }
    }

    private void right(View v, int rX) {
        oriRight += rX;
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
        }
        if (oriRight - oriLeft - 2 * offset < 200) {
            oriRight = oriLeft + 2 * offset + 200;
        }
    }

    private void left(View v, int rX) {
        oriLeft += rX;
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - 2 * offset < 200) {
            oriLeft = oriRight - 2 * offset - 200;
        }
    }

    /**
     * Classifies the touch by its local y alone. Within 120 px of the top is TOP, within 120 px of
     * the bottom is BOTTOM, and anything else is CENTER. For example, on a 400 px tall view, y=300
     * gives 400-300=100 < 120, so the result is BOTTOM. TOP is tested first, so on views shorter
     * than 240 px the overlapping zone goes to TOP.
     */
    protected int getDirection(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();

        if (y < 120) {//y轴上区域
            return TOP;
        }
        if (bottom - top - y < 120) {//底部
            return BOTTOM;
        }
        return CENTER;
    }

    /**
     * Size inside the offset margin on both sides; equal to the view's own size while offset is 0.
     */
    public int getCutWidth() {
        return getWidth() - 2 * offset;
    }

    public int getCutHeight() {
        return getHeight() - 2 * offset;
    }


    public int getTopHeight() {
        return getHeight() - 2 * offset;
    }

    public void changeBottom(int changeBottom) {

    }

    /**
     * The listener is called only from ACTION_UP, after a TOP or BOTTOM drag.
     */
    public void setmOnDragUpListener(OnDragUpListener mOnDragUpListener) {
        this.onDragUpListener = mOnDragUpListener;
    }


}
