package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title. It is a view; the navigator tells it when its page is selected or left, and how
 * far a swipe has entered or left it.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager moves away from this title's page; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The pager moves onto this title's page; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
