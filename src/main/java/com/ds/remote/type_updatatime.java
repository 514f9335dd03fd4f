package com.ds.remote;

/**
 * What the native IR library gets with INIT and every 500 ms tick: the current air-conditioner
 * group and the clock (for the remote's timer functions). Read by field name from native code.
 */
public class type_updatatime {
    public short arc_group;
    public byte clk_hour;
    public byte clk_min;
}
