package com.mivoria.z1.version5.weidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;

import java.util.List;

/**
 * Room pages of the home screen: one fragment per room, titled with the room's name for the tab
 * bar. Both lists belong to the caller, which refills them and then calls notifyDataSetChanged.
 */
public class Main6FragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<AllDeviceEntity.DataBean> mRooms;

    public Main6FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments,
                                     List<AllDeviceEntity.DataBean> rooms) {
        super(fm, fragments);
        mRooms = rooms;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mRooms == null || position < 0 || position >= mRooms.size()) {
            return "";
        }
        AllDeviceEntity.DataBean room = mRooms.get(position);
        if (room == null || room.getAddressType() == null || room.getAddressType().getName() == null) {
            return "";
        }
        return room.getAddressType().getName();
    }
}
