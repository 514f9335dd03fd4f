package com.mivoria.z1.net;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens (current family, room, add-device target) and the device icon
 * tables.
 */
public class Constans {

    /** The user's families as last loaded by the home tab ({@code house/userHouse/list?}). */
    public static HomeListEntity homeListEntity;
    /** Names of the families in {@link #homeListEntity}, in the same order. */
    public static List<String> deviceNumList = new ArrayList<>();
    /** Index of the current family in {@link #deviceNumList} / {@link #homeListEntity}. */
    public static int deviceNumListPosition = 0;
    /** Index of the room page shown on the home tab. */
    public static int roomPosition = 0;
    /** True until the first family list has been read: then the family marked default is chosen. */
    public static boolean isUseDefFlag = true;
    /** True when devices are driven over the LAN link to the gateway instead of the cloud. */
    public static boolean isLocalControl = false;
    /** Room (address id) and floor chosen for the device being added. */
    public static String localAddAddressId = "";
    public static String localAddFloorId = "";
    /** Unread system messages. */
    public static int msgViewNum = 0;
    /** Newest app version name on the server (compared with the installed one). */
    public static String versionId = "";

    /**
     * Device icons by kind: 0 TV, 1 air conditioner, 2 fan, 3 sweeper, 4 light, 5 curtain,
     * 6 socket/switch, 7 motion (PIR), 8 door contact, 9 CO, 10 water leak, 11 temperature/humidity,
     * 12 smoke, 13 music, 14 scene panel.
     */
    public static final int[] Img = {
            R.drawable.icon_tv,
            R.drawable.icon_kt,
            R.drawable.icon_fs,
            R.drawable.icon_clean,
            R.drawable.icon_light,
            R.drawable.icon_curtains,
            R.drawable.icon_chazuo,
            R.drawable.icon_infrared,
            R.drawable.icon_gatemagnetic,
            R.drawable.icon_carbonmonoxide,
            R.drawable.icon_waterimmersion,
            R.drawable.icon_humiture,
            R.drawable.icon_smoke,
            R.drawable.icon_music,
            R.drawable.icon_touch_panel,
    };

    /** Safety sensor icons: 0 water (016), 1 gas (015), 2 smoke (014), 3 door (012), 4 motion (013). */
    public static final int[] SAFE_IMG = {
            R.drawable.icon_water_jd,
            R.drawable.icon_gas_jd,
            R.drawable.icon_smoke_jd,
            R.drawable.icon_magnetism_jd,
            R.drawable.icon_infrared_jd,
    };

    /** Large pictures of the same sensors, same order as {@link #SAFE_IMG}. */
    public static final int[] SAFE_BIG_IMG = {
            R.drawable.pic_water_jd,
            R.drawable.pic_gas_jd,
            R.drawable.pic_smoke_jd,
            R.drawable.pic_magnetism_jd,
            R.drawable.pic_infrared_jd,
    };
}
