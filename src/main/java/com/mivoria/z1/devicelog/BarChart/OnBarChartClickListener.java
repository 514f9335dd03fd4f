package com.mivoria.z1.devicelog.BarChart;

/** Told the device type code ("010", "003", ...) of the bar that was tapped. */
public interface OnBarChartClickListener {

    void onBarChartClick(String deviceType);
}
