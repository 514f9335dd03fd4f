/*
 * Holds app-wide constants: app-type codes, the active type and a flag derived from it.
 */
package com.mivoria.z1.common;

public class CommonConstant {

    //点赞、收藏功能是否显示：APPTYPE为APPTYPE_ANSUNXAN时显示，其他APPTYPE不显示
    public static final String APPTYPE_STANDARD = "110101";//标准版
    public static final String APPTYPE_ANSUNXAN = "110301";
    public static final String APPTYPE_XIAOXUN = "110401";
    public static final String APPTYPE_INTELLIGENTVOICE = "120201";//智能语音
    public static final String APPTYPE_SKYWORTH = "110302";
    public static final String APPTYPE_YAGENE = "110303";
    public static final String APPTYPE_ANSUNXANWORK = "110601";
    /**
     * Same code as APPTYPE_STANDARD, so comparing codes cannot tell the two apart.
     */
    public static final String APPTYPE_MIVORIA = "110101";

    public static String APPTYPE = "110301";

    /**
     * Computed once at class load from APPTYPE; with "110301" it is true, and later changes to
     * APPTYPE do not update it.
     */
    public static final boolean isShowCollect = APPTYPE.equals(APPTYPE_ANSUNXAN) ? true : false;

    //所属楼层，暂时定为二楼
    public static final int collectDeviceShowFloor = 2;//暂时定为2楼

    //是否为正式环境
    public static final boolean prod = true;


}
