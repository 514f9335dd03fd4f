/*
 * Replacement for VerticalTabLayout 1.2.x (q.rorbin.verticaltablayout, not served by any
 * registry): a vertical, scrollable column of tabs. setupWithViewPager makes one tab per page of
 * the pager's adapter (getPageTitle), keeps the selected tab in step with the pager, and turns the
 * pager when a tab is tapped. The selected tab has a coloured bar on its left.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Builds one centred TextView tab per page of the pager's adapter and rebuilds the whole strip
 * when the pager's adapter changes or the adapter reports a data change. It keeps the selection in
 * step both ways: pager page changes select a tab, and tab clicks turn the pager. Unlike the
 * library, whose indicator and tab look can be set from XML attributes such as indicator_color and
 * tab_height, this stub passes attrs only to ScrollView. It always uses fixed colours, a 3dp left
 * bar and a 48dp minimum tab height.
 */
public class VerticalTabLayout extends ScrollView {
    private static final int SELECTED_COLOR = 0xFF3F8CF7;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private int selected = -1;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setTabSelected(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            setPagerAdapter(newAdapter);
        }
    };

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
            this.viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            setPagerAdapter(null);
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterListener);
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            try {
                pagerAdapter.unregisterDataSetObserver(dataObserver);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        pagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        tabStrip.removeAllViews();
        selected = -1;
        if (pagerAdapter == null) return;
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pagerAdapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        if (count > 0) {
            setTabSelected(viewPager == null ? 0 : Math.min(viewPager.getCurrentItem(), count - 1));
        }
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = dp(12);
        tab.setPadding(pad, pad, pad, pad);
        tab.setMinHeight(dp(48));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(position);
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTabSelected(int position) {
        if (position < 0 || position >= tabStrip.getChildCount()) return;
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean on = i == position;
            tab.setSelected(on);
            tab.setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setBackground(on ? selectedBackground() : new ColorDrawable(0xFFF5F5F5));
        }
        final View tab = tabStrip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, Math.max(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2));
            }
        });
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    private Drawable selectedBackground() {
        final int bar = dp(3);
        return new Drawable() {
            private final android.graphics.Paint paint = new android.graphics.Paint();

            @Override
            public void draw(@NonNull android.graphics.Canvas canvas) {
                android.graphics.Rect b = getBounds();
                paint.setColor(Color.WHITE);
                canvas.drawRect(b, paint);
                paint.setColor(SELECTED_COLOR);
                canvas.drawRect(b.left, b.top, b.left + bar, b.bottom, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable android.graphics.ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.OPAQUE;
            }
        };
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
