package com.mivoria.z1.devicelog.BarChart;

/** Told when a drag of the bar chart runs into its left (start) or right (end) limit. */
public interface DragInerfaces {

    /** The chart was dragged past its first bar. */
    void onStart();

    /** The chart was dragged past its last bar. */
    void onEnd();
}
