/*
 * Supplies ViewPager pages from a list of MenuRVHandlersa2 handlers, one page per handler. Each
 * page's View comes from that handler's onLoadView(container); it is added to the container when
 * the page is created and removed when the pager destroys it.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 控制ViewPager的pager内容readyPagerView
 *
 */
public class ViewpagerAdaptera2 extends PagerAdapter {

    private ArrayList<MenuRVHandlersa2> menuRVHandlerses;

    public ViewpagerAdaptera2(ArrayList<MenuRVHandlersa2> menuRVHandlerses) {
        this.menuRVHandlerses = menuRVHandlerses;
    }

    @Override
    public int getCount() {
        return menuRVHandlerses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the View itself, because instantiateItem returns the
        // added View as the page object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes whatever view onLoadView returns for this position. It detaches the shown
        // page only if onLoadView hands back that same View.
        container.removeView(menuRVHandlerses.get(position).onLoadView(container));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View readyPagerView;
        if (position == 0) {
            readyPagerView = menuRVHandlerses.get(position).onLoadView(container);
            container.addView(readyPagerView);
        } else {
            readyPagerView = menuRVHandlerses.get(position).onLoadView(container);
            container.addView(readyPagerView);
        }
        return readyPagerView;
    }

    @Override
    public Object instantiateItem(android.view.View container, int position) {
        return null;
    }
}
