/*
 * Horizontal row that can be dragged sideways to uncover controls beside its content by scrolling
 * itself between 0 and a reveal width. The constructor flags pick one of three swipe layouts and
 * the reveal width. Content is then added with setContentView. Touch moves call scrollTo directly,
 * while snaps are animated by a Scroller through smoothScrollTo and computeScroll.
 */
package com.mivoria.z1.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;

import com.mivoria.z1.R;

public class SlideView extends LinearLayout {

    private static final String TAG = "SlideView";

    /**
     * A move counts as a sideways drag only if its x change is at least twice its y change. For
     * example, dx 10 with dy 6 is skipped because 10 < 12.
     */
    private static final int TAN = 2;
    private Context mContext;
    private Scroller mScroller;
    /**
     * Reveal width in dp for group rows, converted to pixels in initView. The next field holds the
     * 72 dp width used for online child rows.
     */
    private int mHolderWidth = 152;
    private int mChildWidth = 72;

    private float mLastX = 0;
    private float mLastY = 0;
    private LinearLayout mViewContent;

    private boolean isParent;

    private boolean isOnline;


    public SlideView(Context context) {
        super(context);
        initView();
    }

    public SlideView(Context context, Resources res) {
        super(context);
        initView();
    }
    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The flags are set before initView because it reads them to choose the layout. The other
     * constructors leave both flags false, so they get the offline child layout with zero reveal
     * width.
     */
    public SlideView(Context context, boolean isParent,boolean isOnline) {
        super(context);
        this.isParent=isParent;
        this.isOnline=isOnline;
        initView();
    }


    private void initView() {
        setOrientation(HORIZONTAL);
        mContext = getContext();
        mScroller = new Scroller(mContext);

        if(isParent) {
            View.inflate(mContext, R.layout.sider_delete_view, this);
        }else
        {
            if(isOnline) {
                View.inflate(mContext, R.layout.sider_delete_view_child, this);
            }else{
                View.inflate(mContext, R.layout.sider_delete_view_child_null, this);
            }
        }
        // Views passed to setContentView are added into this container from the inflated swipe
        // layout.
        mViewContent = (LinearLayout) findViewById(R.id.view_content);

        // Converts dp to pixels for this screen: at density 2, 152 dp becomes 304 px. Offline
        // child rows get 0, so they can never be dragged open.
        if(isParent) {
            mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHolderWidth, getResources().getDisplayMetrics()));
        }else{
			if(isOnline) {
                mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mChildWidth, getResources().getDisplayMetrics()));
			}else{
                mHolderWidth = 0;
            }
		}
    }

    public void setContentView(View view) {
        mViewContent.addView(view);
    }

    /**
     * Jumps back to closed without animation. SlideAdapter calls this on every bind so that
     * recycled rows start closed.
     */
    public void shrink() {
        if (getScrollX() == 0) {
            return;
        }
        scrollTo(0, 0);
    }

    /**
     * Like shrink, but the close is animated through the Scroller.
     */
    public void reset() {
        if (getScrollX() == 0) {
            return;
        }
        smoothScrollTo(0, 0);
    }

    /**
     * Snaps the row after a drag. Within 20 px of closed it closes. From there up to 20 px short
     * of full it opens when left is true and closes otherwise. Beyond that it opens. With 304 px,
     * scrollX 150 opens only when left is true, while 290 always opens.
     */
    public void adjust(boolean left) {
        int scrollX = getScrollX();
        if (scrollX == 0) {
            return;
        } else if (scrollX < 20) {
            smoothScrollTo(0, 0);
        } else if (scrollX < mHolderWidth - 20) {
            if (left) {
                smoothScrollTo(mHolderWidth, 0);
            } else {
                smoothScrollTo(0, 0);
            }
        } else {
            smoothScrollTo(mHolderWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        float dx =0;
        float dy =0;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            // The last position is updated on every move, including skipped mostly vertical ones,
            // so each delta counts only from the previous event.
            case MotionEvent.ACTION_MOVE:
                dx =  x - mLastX;
                dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                if(Math.abs(dx)<(Math.abs(dy)*TAN)){
                    break;
                }
                if (dx != 0) {
                    // Dragging left (negative dx) raises scrollX and uncovers the controls. The
                    // result is clamped to 0..mHolderWidth, so a row with zero width never moves.
                    float newScrollX = getScrollX()  - dx;

                    if (newScrollX < 0) {
                        newScrollX = 0;
                    } else if (newScrollX > mHolderWidth) {
                        newScrollX = mHolderWidth;
                    }
                    this.scrollTo((int) newScrollX, 0);

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        // The event still goes to LinearLayout, and its answer is returned unchanged.
        return super.onTouchEvent(ev);
    }

    private boolean prohibitSideslip;

    public void setProhibitSideslip(boolean prohibitSideslip) {
        this.prohibitSideslip = prohibitSideslip;
    }

    /**
     * 事件拦截
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While prohibitSideslip is set, move events are not intercepted from children, and the
        // superclass is not consulted for them.
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE:
                if (prohibitSideslip)
                    return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * @param x 到达的scrollX坐标
     * @param y 到达的scrollY坐标
     */
    private void smoothScrollTo(int x, int y) {
        int scrollX = getScrollX();
        int delta = x - scrollX;
        // The duration is 3 ms per pixel, so closing from 304 px takes 912 ms. invalidate leads to
        // computeScroll on the next draw.
        mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta)*3);
        invalidate();
    }

    /**
     * 调用此方法滚动到目标位置
     * 
     * */
    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its current position and posts another
        // redraw, which keeps this loop going until the scroll ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

}
