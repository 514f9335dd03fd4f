/*
 * Shows a swiping picture banner: a FrameLayout holds a ViewPager with a row of dots centred at
 * its bottom. The chained setters only store dp values and flags. finishConfig turns them into
 * pager padding, page margin, a fresh BannerAdapter, the dots and, if asked, the timer, so a
 * change made later takes effect at the next finishConfig. Looping comes from an adapter count
 * many times the url count. realPosition folds each pager position back to a url index for the
 * page listener, the dots and the click handlers. Auto play is a runnable on a main-thread handler
 * that posts itself again and is gated by mTimerRunning.
 */
package com.mivoria.z1.version5.find;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner of the find page. It is configured in a chain:
 * {@code initBanner(urls, loop).addPageMargin(..).addPoint(..).addPointBottom(..).addStartTimer(..)
 * .addRoundCorners(..).finishConfig().addBannerListener(..)}; {@link #finishConfig()} builds the
 * pages. With side margins the neighbouring pictures show at the edges (a gallery); the dots
 * mark the current picture; with a timer the pictures advance by themselves until touched or
 * {@link #stopTimer()}. Listeners receive the picture's index in the url list.
 */
public class BannerViewPager extends FrameLayout {

    /** Told which picture was tapped. */
    public interface OnClickBannerListener {
        void onBannerClick(int position);
    }

    /** Told which picture is now shown. */
    public interface OnBannerChangeListener {
        void onBannerChange(int position);
    }

    /** Loop copies on each side of the start page. */
    private static final int LOOP_COPIES = 500;

    private final ViewPager mViewPager;
    private final LinearLayout mPointLayout;
    /**
     * Bound to the main looper, so the auto-play runnable moves the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mUrls = new ArrayList<>();
    /**
     * Screen density, read once in the constructor; dp() multiplies by it.
     */
    private final float mDensity;
    private boolean mLoop;
    private int mPageMarginDp;
    private int mSideMarginDp;
    private int mPointSizeDp;
    private int mPointBottomDp = 8;
    private int mTimerSeconds;
    private int mRoundCornersDp;
    /**
     * Set by startTimer and cleared by stopTimer, but not by detaching, so onAttachedToWindow can
     * resume the timer.
     */
    private boolean mTimerRunning;
    private OnClickBannerListener mClickListener;
    private OnBannerChangeListener mChangeListener;

    /**
     * Each run moves one page on with animation and posts itself again after mTimerSeconds. The
     * chain ends once mTimerRunning is false or there is at most one page.
     */
    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            if (mTimerRunning && pageCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // Without looping the count equals the url count, so the last page wraps: with 3
                // pictures, current 2 gives next 3, which becomes 0. With looping the next
                // position is just one further along the long range.
                if (!mLoop && next >= pageCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
                mHandler.postDelayed(this, mTimerSeconds * 1000L);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        // With the side padding set in finishConfig, turning off clipping here and on the frame
        // lets the neighbouring pages draw in the padding area.
        mViewPager.setClipToPadding(false);
        setClipChildren(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams plp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(mPointLayout, plp);
        // Registered once per view and kept across configurations. It reads mUrls and
        // mChangeListener when a page is selected, so it follows whatever the latest chain set.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                updatePoints(real);
                // realPosition gives -1 for an empty url list; then no dot is highlighted and the
                // listener is not called.
                if (mChangeListener != null && real >= 0) {
                    mChangeListener.onBannerChange(real);
                }
            }
        });
    }

    /** Starts a new configuration with these pictures; loop lets the pictures go round. */
    public BannerViewPager initBanner(List<String> urls, boolean loop) {
        // Stopped first so the old timer does not advance the pager while it is rebuilt.
        stopTimer();
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        mLoop = loop;
        // Every setting returns to its default, so nothing carries over from an earlier chain that
        // called more setters.
        mPageMarginDp = 0;
        mSideMarginDp = 0;
        mPointSizeDp = 0;
        mPointBottomDp = 8;
        mTimerSeconds = 0;
        mRoundCornersDp = 0;
        // Listeners of an earlier configuration refer to its own list, so they are dropped.
        mClickListener = null;
        mChangeListener = null;
        return this;
    }

    /** Gap between pictures and the width of the neighbours shown at each side, in dp. */
    public BannerViewPager addPageMargin(int pageMargin, int sideMargin) {
        mPageMarginDp = pageMargin;
        mSideMarginDp = sideMargin;
        return this;
    }

    /** Shows position dots of the given size, in dp. */
    public BannerViewPager addPoint(int pointSize) {
        mPointSizeDp = pointSize;
        return this;
    }

    /** Distance of the dots from the bottom, in dp. */
    public BannerViewPager addPointBottom(int bottom) {
        mPointBottomDp = bottom;
        return this;
    }

    /** Advances the pictures every given number of seconds. */
    public BannerViewPager addStartTimer(int seconds) {
        mTimerSeconds = seconds;
        return this;
    }

    /** Corner radius of the pictures, in dp. */
    public BannerViewPager addRoundCorners(int radius) {
        mRoundCornersDp = radius;
        return this;
    }

    /** Builds the pages from the configuration and starts the timer if one was asked for. */
    public BannerViewPager finishConfig() {
        // The side margin becomes horizontal padding, which narrows each page; for example, 20dp
        // at density 3 gives 60px on each side.
        int side = dp(mSideMarginDp);
        mViewPager.setPadding(side, 0, side, 0);
        mViewPager.setPageMargin(dp(mPageMarginDp));
        // Keeps two pages alive on each side, so the neighbours shown in the padding are already
        // laid out.
        mViewPager.setOffscreenPageLimit(2);
        // A new adapter makes the pager drop all old pages and read the count again for the
        // current mUrls and mLoop.
        mViewPager.setAdapter(new BannerAdapter());
        if (mLoop && mUrls.size() > 1) {
            // Starts at a multiple of the url count, so realPosition gives 0 and both directions
            // have room; for example, 4 urls start at 2000.
            mViewPager.setCurrentItem(mUrls.size() * LOOP_COPIES, false);
        }
        buildPoints();
        updatePoints(0);
        // A single picture, or none, does not scroll, so no timer is started for it.
        if (mTimerSeconds > 0 && mUrls.size() > 1) {
            startTimer();
        }
        return this;
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        mClickListener = listener;
        return this;
    }

    /**
     * May be called after finishConfig, because the page listener reads the field on each change.
     */
    public BannerViewPager onBannerChangeListener(OnBannerChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public void startTimer() {
        // Without a configured period the timer cannot start, even from a touch.
        if (mTimerSeconds <= 0) {
            return;
        }
        // Removing the runnable before posting keeps only one run pending, so repeated calls don't
        // speed up the banner.
        mHandler.removeCallbacks(mAutoPlay);
        mTimerRunning = true;
        mHandler.postDelayed(mAutoPlay, mTimerSeconds * 1000L);
    }

    public void stopTimer() {
        mTimerRunning = false;
        mHandler.removeCallbacks(mAutoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The timer pauses while a finger is on the banner.
        if (mTimerSeconds > 0) {
            // An up or cancel calls startTimer whenever a period is configured, so a touch also
            // restarts a timer that stopTimer had halted.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopTimer();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startTimer();
            }
        }
        // The event is still passed on, so swipes and taps reach the pager and the pictures.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height the banner is half as high as it is wide.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The height is half the width, capped by an AT_MOST bound; for example, width 1080
            // with at most 400 gives min(540, 400) = 400.
            int h = MeasureSpec.getSize(widthMeasureSpec) / 2;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending run is removed; mTimerRunning stays set, so reattaching resumes the
        // timer.
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimerRunning) {
            startTimer();
        }
    }

    private int pageCount() {
        // Returns 0 until finishConfig has set an adapter, so auto play does nothing before then.
        return mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private int realPosition(int position) {
        // Folds a pager position onto a url index; for example, position 1501 with 3 urls gives 1.
        // Without looping, positions are already indices and the modulo leaves them unchanged.
        return mUrls.isEmpty() ? -1 : position % mUrls.size();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 5dp at density 2.75 is 13.75 + 0.5, which is cast to 14.
        return (int) (value * mDensity + 0.5f);
    }

    private void buildPoints() {
        mPointLayout.removeAllViews();
        // The bottom margin is applied before the visibility check, so it is set even when the
        // dots end up hidden.
        LayoutParams plp = (LayoutParams) mPointLayout.getLayoutParams();
        plp.bottomMargin = dp(mPointBottomDp);
        mPointLayout.setLayoutParams(plp);
        // Dots appear only with a positive size and at least two pictures.
        if (mPointSizeDp <= 0 || mUrls.size() < 2) {
            mPointLayout.setVisibility(GONE);
            return;
        }
        mPointLayout.setVisibility(VISIBLE);
        int size = dp(mPointSizeDp);
        for (int i = 0; i < mUrls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot on each side leaves one dot width between neighbours; 8dp dots at density
            // 2 are 16px with 8px margins.
            lp.leftMargin = lp.rightMargin = size / 2;
            mPointLayout.addView(point, lp);
        }
    }

    private void updatePoints(int selected) {
        for (int i = 0; i < mPointLayout.getChildCount(); i++) {
            // Each dot gets a new oval: the selected one is opaque white, the others are white at
            // half alpha. With no dots the loop does nothing.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            mPointLayout.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Creates one RoundImageView per page and returns the view itself as the page key, which
     * isViewFromObject compares by identity.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (mUrls.isEmpty()) {
                return 0;
            }
            // An empty list gives 0 pages. Looping applies only with two or more urls; otherwise
            // there is one page per url.
            return mLoop && mUrls.size() > 1 ? mUrls.size() * LOOP_COPIES * 2 : mUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Captured for the click handler so listeners get the url index, not the pager
            // position.
            final int real = realPosition(position);
            RoundImageView image = new RoundImageView(getContext());
            image.setRadius(dp(mRoundCornersDp));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = mUrls.get(real);
            ImageLoader loader = ImageLoader.getInstance();
            // Nothing is loaded if the global ImageLoader is not initialised or the url is empty;
            // the page then stays blank but is still clickable.
            if (loader.isInited() && url != null && !url.isEmpty()) {
                loader.displayImage(url, image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after finishConfig still applies.
                    if (mClickListener != null) {
                        mClickListener.onBannerClick(real);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are not reused; a removed page is discarded and instantiateItem builds a new
            // one.
            container.removeView((View) object);
        }
    }
}
