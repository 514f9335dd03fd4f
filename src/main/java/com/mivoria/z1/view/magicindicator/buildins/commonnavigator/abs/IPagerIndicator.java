package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs;

import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under (or behind) the selected tab title. It is a view; the navigator feeds it the
 * pager's scrolling and the titles' positions.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Positions of all titles, in order, after every layout of the navigator. */
    void onPositionDataProvide(List<PositionData> dataList);
}
