/*
 * newInstance packs the paths and the start index into the arguments, and onCreateView rebuilds
 * the list from them. It makes one empty ImageView per path and hands the views, a main-thread
 * handler and the paths to ImgCheckVpAdapter. A tap on a page reaches the handler as a close
 * message, which becomes the activity's back press. Bitmaps are decoded lazily: on the first page
 * and on every page change, only the selected page and its neighbours keep one.
 */
package com.mivoria.z1.mine.feedback.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.R;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.mine.feedback.adapter.ImgCheckVpAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the picker's photos, swiped with a ViewPager (ImgCheckVpAdapter, one
 * page per photo) and opened on the photo that was tapped. Tapping a photo goes back to the grid;
 * PhotoPickerActivity also plays {@link #runExitAnimation(Runnable)} before popping it on back.
 */
public class ImagePagerFragment extends BaseFragment {

    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    private static final long ANIM_DURATION = 200L;

    private View rootView;
    private ViewPager viewPager;
    private TextView indexTv;
    private final List<String> paths = new ArrayList<>();

    public static ImagePagerFragment newInstance(List<String> paths, int currentItem) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        // Copied, so later changes to the caller's list don't reach the arguments.
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the main looper, so the back press runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ImgCheckVpAdapter.MSG_CLOSE_VIEWER && getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        indexTv = (TextView) rootView.findViewById(R.id.tv_photo_index);
        // Cleared first, so a recreated view doesn't add the paths a second time to this field.
        paths.clear();
        int current = 0;
        if (getArguments() != null) {
            ArrayList<String> list = getArguments().getStringArrayList(ARG_PATHS);
            if (list != null) {
                paths.addAll(list);
            }
            current = getArguments().getInt(ARG_CURRENT_ITEM, 0);
        }
        final List<View> pages = new ArrayList<>();
        for (String path : paths) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pages.add(page);
        }
        viewPager.setAdapter(new ImgCheckVpAdapter(pages, handler, paths));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
                loadAround(pages, position);
            }
        });
        // An out-of-range index is ignored and the pager stays on page 0.
        if (current >= 0 && current < paths.size()) {
            viewPager.setCurrentItem(current, false);
        }
        // Called directly so that the counter and the bitmaps are set even when no page-change
        // callback fires, as when the pager stays on page 0.
        showIndex(viewPager.getCurrentItem());
        loadAround(pages, viewPager.getCurrentItem());
        rootView.setAlpha(0f);
        rootView.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        return rootView;
    }

    private void loadAround(List<View> pages, int position) {
        for (int i = 0; i < pages.size(); i++) {
            ImageView page = (ImageView) pages.get(i);
            // At most three pages hold bitmaps. At position 4, pages 3, 4 and 5 are loaded and
            // every other page is cleared.
            if (Math.abs(i - position) <= 1) {
                // A neighbour that is already decoded is kept, so swiping back and forth doesn't
                // decode it again.
                if (page.getDrawable() == null) {
                    // Decodes on the calling thread, with 1080 as the size decodeThumb keeps both
                    // edges at or above when the image is large enough.
                    page.setImageBitmap(PhotoPickerFragment.decodeThumb(paths.get(i), 1080));
                }
            } else {
                page.setImageDrawable(null);
            }
        }
    }

    private void showIndex(int position) {
        // One-based: position 0 of 5 paths shows "1/5".
        indexTv.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }

    /**
     * Fades the preview out and then runs endAction (the activity pops the fragment there).
     */
    public void runExitAnimation(final Runnable endAction) {
        // Before the view exists, the end action runs at once, so the activity still pops the
        // fragment.
        if (rootView == null) {
            endAction.run();
            return;
        }
        rootView.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(ANIM_DURATION)
                .withEndAction(endAction).start();
    }
}
