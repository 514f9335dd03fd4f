package com.mivoria.z1.chat.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;

/**
 * Holds the chat's message list and loads older messages when it is pulled down at its top: a
 * hint row ("下拉加载更多" / "松开加载更多") opens above the content while dragging, and releasing it
 * far enough calls pulltorefreshNotifier.onPull(); the hint then closes again. The content is the
 * last child (the chat puts its list there).
 */
public class PullToRefreshLayout extends LinearLayout {

    /** Pulls are damped: the hint opens half as far as the finger moves. */
    private static final float DAMPING = 0.5f;

    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mTriggerHeight;
    private float mDownY;
    private boolean mDragging;
    private pulltorefreshNotifier mNotifier;

    public interface pulltorefreshNotifier {
        void onPull();
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText(R.string.chat_pull_hint);
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setpulltorefreshNotifier(pulltorefreshNotifier notifier) {
        mNotifier = notifier;
    }

    /**
     * The list being pulled: the last child that is not the hint row.
     */
    private View content() {
        int count = getChildCount();
        return count > 1 ? getChildAt(count - 1) : null;
    }

    private boolean contentAtTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight((int) (Math.max(0f, event.getY() - mDownY) * DAMPING));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean trigger = event.getActionMasked() == MotionEvent.ACTION_UP
                        && mHeader.getLayoutParams().height >= mTriggerHeight;
                mDragging = false;
                setHeaderHeight(0);
                if (trigger && mNotifier != null) {
                    mNotifier.onPull();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
        mHeader.setText(height >= mTriggerHeight ? R.string.chat_release_hint : R.string.chat_pull_hint);
    }
}
