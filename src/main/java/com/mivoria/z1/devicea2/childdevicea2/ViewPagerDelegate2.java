/*
 * setup must run first: it builds the cover, a white panel with rounded top corners, a 200dp
 * ViewPager, a dot row and the cancel text, all in code, but attaches nothing. setMenuList then
 * cuts the entries into pages of MenuRVHandlersa2, installs a new ViewpagerAdaptera2 and rebuilds
 * the dots. show adds the cover to the group given to setup, disMiss removes it from whatever
 * parent holds it, and isShowing only checks that the cover has a parent. mHandler and mPages are
 * shared by the item click listener and the dot code.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.device.childdevice.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the add-device menu of a gateway over a screen: a dimmed cover with a panel at the bottom
 * holding the device types in pages of {@link #PAGE_SIZE} (swiped sideways, with page dots) and a
 * cancel button. Tapping a type sends message {@link #MSG_MENU_SELECTED} with the type's title
 * ({@code MenuEntity.title}, such as "空调") as obj to the handler given with the menu, and closes
 * the menu; tapping the cover or cancel just closes it.
 */
public class ViewPagerDelegate2 {

    /** what of the message sent when a device type is chosen; obj is its title. */
    public static final int MSG_MENU_SELECTED = 54;
    /**
     * Two rows of four: 19 entries become pages of 8, 8 and 3.
     */
    public static final int PAGE_SIZE = MenuRVHandlersa2.COLUMNS * 2;

    private ViewGroup mGroup;
    private FrameLayout mCover;
    private ViewPager mViewPager;
    private LinearLayout mDots;
    private Handler mHandler;
    /**
     * Rebuilt from scratch on every setMenuList call.
     */
    private final ArrayList<MenuRVHandlersa2> mPages = new ArrayList<>();

    public ViewPagerDelegate2() {
    }

    /** The view the menu is shown in, usually the screen's root layout. */
    public void setup(ViewGroup group) {
        mGroup = group;
        Context context = group.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        mCover = new FrameLayout(context);
        // Half-transparent black, dimming the screen behind the panel.
        mCover.setBackgroundColor(0x80000000);
        // The cover takes every tap outside the panel, so nothing under it reacts and the tap only
        // closes the menu.
        mCover.setClickable(true);
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMiss();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // The panel consumes its own taps; otherwise a tap between items would fall through to the
        // cover and close the menu.
        panel.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = 12 * density;
        // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left, so only the
        // two top corners are rounded.
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        panel.setBackground(bg);

        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        panel.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * density)));

        mDots = new LinearLayout(context);
        mDots.setGravity(Gravity.CENTER);
        panel.addView(mDots, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (16 * density)));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMiss();
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * density)));

        FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mCover.addView(panel, plp);

        // Keeps the dot highlight in step with swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /** The device types to offer, and the handler that is told the chosen one. */
    public void setMenuList(List<MenuEntity> menuEntities, Handler handler) {
        // The single click listener reads mHandler when tapped, so the latest handler passed here
        // is the one that is told.
        mHandler = handler;
        mPages.clear();
        List<MenuEntity> all = menuEntities == null ? new ArrayList<MenuEntity>() : menuEntities;
        MenuRVHandlersa2.OnMenuItemClickListener click = new MenuRVHandlersa2.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuEntity entity) {
                // The choice is sent before closing; with no handler the menu still closes but
                // nobody is told.
                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_MENU_SELECTED, entity.title).sendToTarget();
                }
                disMiss();
            }
        };
        // i steps by PAGE_SIZE and the end is capped at the size: for 19 entries the slices are
        // [0,8), [8,16) and [16,19). Copying each subList view gives the page its own list, so
        // later structural changes to the caller's list cannot invalidate it.
        for (int i = 0; i < all.size(); i += PAGE_SIZE) {
            mPages.add(new MenuRVHandlersa2(new ArrayList<>(all.subList(i, Math.min(all.size(), i + PAGE_SIZE))), click));
        }
        // Before setup the pages are stored but no adapter is installed and no dots are built.
        if (mViewPager != null) {
            mViewPager.setAdapter(new ViewpagerAdaptera2(mPages));
            buildDots();
        }
    }

    public boolean isShowing() {
        // Showing means only that the cover is attached to some parent.
        return mCover != null && mCover.getParent() != null;
    }

    public void show() {
        // Skips when setup has not run, and avoids adding a view that already has a parent, which
        // addView rejects with an exception.
        if (mGroup == null || mCover == null || isShowing()) {
            return;
        }
        mGroup.addView(mCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Moves the cover above siblings already in the group so it draws and takes touches on
        // top.
        mCover.bringToFront();
    }

    public void disMiss() {
        // Removes the cover from its actual parent, which need not be mGroup.
        if (isShowing()) {
            ((ViewGroup) mCover.getParent()).removeView(mCover);
        }
    }

    private void buildDots() {
        mDots.removeAllViews();
        // With zero or one page no dots are shown.
        if (mPages.size() < 2) {
            return;
        }
        float density = mDots.getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        for (int i = 0; i < mPages.size(); i++) {
            View dot = new View(mDots.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each dot is 6dp with half that (3dp) on both sides, so dot centres are 12dp apart.
            lp.leftMargin = lp.rightMargin = size / 2;
            mDots.addView(dot, lp);
        }
        // Highlights the pager's current item right after the dots are rebuilt.
        updateDots(mViewPager.getCurrentItem());
    }

    private void updateDots(int selected) {
        // A fresh oval is made per dot on every call; an index past the last dot leaves them all
        // grey.
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFF24C1DA : 0xFFD9D9D9);
            mDots.getChildAt(i).setBackground(dot);
        }
    }
}
