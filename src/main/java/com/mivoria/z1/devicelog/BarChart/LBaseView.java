package com.mivoria.z1.devicelog.BarChart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Base of the log charts. It holds the grow-in animation: {@link #animator} runs
 * {@link #scale} from 0 to 1 and redraws on each step, and a chart multiplies its bar heights
 * (and shown numbers) by {@link #scale}. {@link #canClickAnimation} says whether a tap replays
 * the animation.
 */
public class LBaseView extends View {

    /** How far the bars have grown, from 0 to 1; 1 when no animation runs. */
    protected float scale = 1f;
    /** Whether a tap on the chart may replay the grow-in animation. */
    protected boolean canClickAnimation = false;
    /** Runs {@link #scale} from 0 to 1. */
    protected ValueAnimator animator;

    public LBaseView(Context context) {
        this(context, null);
    }

    public LBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    /** dp to pixels. */
    protected float dp2px(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /** sp to pixels. */
    protected float sp2px(int sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A chart without a size of its own fills the width and takes 200dp of height.
        int w = resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec);
        int h = resolveSize((int) dp2px(200), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
