package com.mivoria.z1.mine.feedback.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the full-screen image viewer of the feedback screen: one prepared view per picture
 * (paths in photos, same order). Tapping a page sends message 2031 to the screen's handler, which
 * closes the viewer.
 */
public class ImgCheckVpAdapter extends PagerAdapter {

    /** Message the screen's handler closes the viewer on. */
    public static final int MSG_CLOSE_VIEWER = 2031;

    private final List<View> mViews;
    private final Handler mHandler;
    private final List<String> mPhotos;

    public ImgCheckVpAdapter(List<View> views, Handler handler, List<String> photos) {
        this.mViews = views;
        this.mHandler = handler;
        this.mPhotos = photos;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = mViews.get(position);
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        if (mPhotos != null && position < mPhotos.size()) {
            page.setContentDescription(mPhotos.get(position));
        }
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_CLOSE_VIEWER);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
