package com.mivoria.z1.device.tv;

/**
 * Touches on a sector of the remote's round key pad ({@code PieChartView}): a tap, a long press,
 * and the finger lifting after a press.
 */
public interface OnFanItemClickListener {
    void onFanClick(FanItem item);

    void onFanLongClick(FanItem item);

    void onUp(FanItem item);
}
