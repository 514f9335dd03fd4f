package com.ds.remote;

/**
 * The group (code set) currently chosen for each device family; 0 means none.
 */
public class type_CUR_group {
    public short group_aux;
    public short group_dvb;
    public short group_stb;
    public short group_atv;
    public short group_ctv;
    public short group_dvd;
    public short group_arc;
}
