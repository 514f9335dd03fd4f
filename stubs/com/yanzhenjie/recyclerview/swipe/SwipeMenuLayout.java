/*
 * Replacement for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the served 1.1.4
 * extends the old support RecyclerView and cannot take the app's androidx adapters, so this
 * package re-implements the used API on androidx RecyclerView.
 * The row container: the adapter's own item view, with the left menu laid out beyond its left
 * edge and the right menu beyond its right edge. A horizontal drag scrolls the row to reveal a
 * menu; on release it settles open or closed.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwipeMenuLayout extends ViewGroup {
    private static final int SETTLE_DURATION = 250;

    private View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean closeOnUp;
    RecyclerView.ViewHolder holder;

    public SwipeMenuLayout(Context context) {
        super(context);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
        leftMenuView = new LinearLayout(context);
        leftMenuView.setOrientation(LinearLayout.HORIZONTAL);
        rightMenuView = new LinearLayout(context);
        rightMenuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(leftMenuView);
        addView(rightMenuView);
    }

    void setContentView(View content, int height) {
        if (contentView != null) removeView(contentView);
        contentView = content;
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public View getContentView() {
        return contentView;
    }

    /** Rebuilds both menus; a tap on a button is reported through the RecyclerView's listener. */
    void setMenus(SwipeMenu left, SwipeMenu right, SwipeMenuRecyclerView parent) {
        fill(leftMenuView, left, SwipeMenuRecyclerView.LEFT_DIRECTION, parent);
        fill(rightMenuView, right, SwipeMenuRecyclerView.RIGHT_DIRECTION, parent);
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void fill(LinearLayout menuView, SwipeMenu menu, final int direction, final SwipeMenuRecyclerView parent) {
        menuView.removeAllViews();
        if (menu == null) return;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            Drawable bg = item.getBackground();
            if (bg != null) button.setBackground(bg);
            if (item.getImage() != null) {
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(item.getImage());
                button.addView(iv);
            }
            if (item.getText() != null) {
                TextView tv = new TextView(getContext());
                tv.setText(item.getText());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(item.getTextColor());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                tv.setPadding(pad, 0, pad, 0);
                button.addView(tv);
            }
            button.setClickable(true);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuItemClickListener l = parent == null ? null : parent.getSwipeMenuItemClickListener();
                    if (l != null) {
                        int adapterPosition = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
                        l.onItemClick(new SwipeMenuBridge(SwipeMenuLayout.this, direction, index, adapterPosition));
                    }
                }
            });
            int h = item.getHeight();
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    h == ViewGroup.LayoutParams.MATCH_PARENT || h == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.MATCH_PARENT : h));
        }
    }

    public boolean hasLeftMenu() {
        return leftMenuView.getChildCount() > 0;
    }

    public boolean hasRightMenu() {
        return rightMenuView.getChildCount() > 0;
    }

    public boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    public boolean isRightMenuOpen() {
        return getScrollX() > 0;
    }

    public boolean isLeftMenuOpen() {
        return getScrollX() < 0;
    }

    public void smoothOpenRightMenu() {
        settleTo(rightMenuView.getMeasuredWidth());
    }

    public void smoothOpenLeftMenu() {
        settleTo(-leftMenuView.getMeasuredWidth());
    }

    public void smoothCloseMenu() {
        settleTo(0);
    }

    private void settleTo(int x) {
        scroller.abortAnimation();
        if (x != 0) notifyOpened();
        // When the row is detached or its window hidden, the scroll jumps at once instead of
        // animating, so an open or close still takes effect on a row that cannot draw.
        if (!isAttachedToWindow() || getWindowVisibility() != VISIBLE) {
            scrollTo(x, 0);
            return;
        }
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    private void notifyOpened() {
        ViewParent p = getParent();
        if (p instanceof SwipeMenuRecyclerView) ((SwipeMenuRecyclerView) p).onMenuOpened(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll between the two menu widths: with a 120 px left menu and a 200 px
        // right menu, a drag to scrollX 260 stops at 200 and one to -150 stops at -120.
        int min = -leftMenuView.getMeasuredWidth();
        int max = rightMenuView.getMeasuredWidth();
        super.scrollTo(Math.max(min, Math.min(max, x)), 0);
    }

    // ------------------------------------------------------------------ measure / layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams lp = contentView.getLayoutParams();
            int cw = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT);
            int ch = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            contentView.measure(cw, ch);
            height = contentView.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = contentView.getMeasuredWidth();
        }
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        leftMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        rightMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (contentView != null) {
            contentView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentView.getMeasuredWidth(),
                    getPaddingTop() + contentView.getMeasuredHeight());
        }
        leftMenuView.layout(-leftMenuView.getMeasuredWidth(), 0, 0, h);
        rightMenuView.layout(w, 0, w + rightMenuView.getMeasuredWidth(), h);
    }

    // ------------------------------------------------------------------ touch

    private boolean canDrag(float dx) {
        int sx = getScrollX();
        if (dx < 0) return sx < 0 || (sx == 0 && hasRightMenu()) || (sx > 0 && sx < rightMenuView.getMeasuredWidth());
        if (dx > 0) return sx > 0 || (sx == 0 && hasLeftMenu()) || (sx < 0 && -sx < leftMenuView.getMeasuredWidth());
        return false;
    }

    /** Whether x (in this view) falls on the visible part of the content, not on an open menu. */
    private boolean onContent(float x) {
        // With scrollX 200 on a 1080 px row, content shows where x is below 880 and the right menu
        // above it; with scrollX -120, content starts past x 120.
        int sx = getScrollX();
        return sx > 0 ? x < getWidth() - sx : sx < 0 ? x > -sx : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closeOnUp = false;
                if (!scroller.isFinished()) scroller.abortAnimation();
                // A touch landing on the still-visible content of an open row is taken by this
                // layout, so the content gets no click; on release the row only closes.
                if (isMenuOpen() && onContent(ev.getX())) {
                    // A tap on the content of an open row closes the menu.
                    closeOnUp = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                return dragging;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (dragging) return true;
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
            dragging = true;
            closeOnUp = false;
            lastX = ev.getX();
            ViewParent p = getParent();
            if (p != null) p.requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfNeeded(ev)) {
                    // Once a drag starts mid-gesture, this layout's own View touch handling
                    // receives a cancel so its pressed state clears and no click fires on release.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    scrollTo((int) (getScrollX() + (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                float vx = 0;
                velocityTracker.computeCurrentVelocity(1000);
                vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (wasDragging) {
                    settleAfterDrag(vx);
                    return true;
                }
                if (closeOnUp) {
                    closeOnUp = false;
                    smoothCloseMenu();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void settleAfterDrag(float vx) {
        int sx = getScrollX();
        if (sx > 0) {
            int w = rightMenuView.getMeasuredWidth();
            // For a 200 px right menu released at scrollX 120 after a slow drag, 120 is above 100,
            // so it opens; a leftward fling faster than minFling opens it from any scrollX and a
            // rightward one closes it. The half-width share and the 250 ms duration are fixed
            // here, while the library's SwipeMenuLayout lets them be set with setOpenPercent and
            // setScrollerDuration.
            boolean open = vx < -minFling || (vx <= minFling && sx > w / 2);
            settleTo(open ? w : 0);
        } else if (sx < 0) {
            int w = leftMenuView.getMeasuredWidth();
            boolean open = vx > minFling || (vx >= -minFling && -sx > w / 2);
            settleTo(open ? -w : 0);
        }
    }
}
