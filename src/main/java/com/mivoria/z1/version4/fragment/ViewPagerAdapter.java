package com.mivoria.z1.version4.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the device control screen, one fragment per device. It works like
 * {@link BaseFragmentPagerAdapter}: the caller's fragment list is shown as it is refilled.
 */
public class ViewPagerAdapter extends BaseFragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, fragments);
    }
}
