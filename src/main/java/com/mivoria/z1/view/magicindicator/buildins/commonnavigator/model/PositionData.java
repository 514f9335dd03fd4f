package com.mivoria.z1.view.magicindicator.buildins.commonnavigator.model;

/**
 * Where one tab title sits inside the navigator: the bounds of the whole title and of its
 * content (the part an indicator in wrap-content mode underlines).
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
