package com.mivoria.z1.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a fixed list of fragments (main tabs, log pages, scene pages).
 */
public class MainActivityAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public MainActivityAdapter(FragmentManager fm, List<Fragment> fragments) {
        // The pages still read setUserVisibleHint, so the old behaviour is kept.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
