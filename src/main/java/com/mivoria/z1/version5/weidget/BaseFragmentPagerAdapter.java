package com.mivoria.z1.version5.weidget;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;


import java.util.List;

/**
 * Pager adapter over a list of fragments that the caller owns and refills in place. After the
 * list changes, {@link #notifyDataSetChanged()} shows the new fragments: each fragment is kept
 * under its own id (not its position), and pages whose fragment left the list are dropped.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected final List<? extends Fragment> mFragments;

    @SuppressWarnings("deprecation")
    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // The legacy behaviour keeps setUserVisibleHint calls, which several device pages use to
        // load their state when they come into view.
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments == null ? -1 : mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
