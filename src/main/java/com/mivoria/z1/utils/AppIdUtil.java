/*
 * Answers build-variant questions by comparing the static strings DifferConstans.APPID_S and
 * APPID_S_VOICE against fixed codes. Each predicate reads only those two values and holds no
 * state, so every answer follows whatever those constants contain.
 */
package com.mivoria.z1.utils;

import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.difference.DifferConstans;

public class AppIdUtil {

    public static void differByAppId(){
        DifferConstans.APPID_S.hashCode();
    }
    /**
     * 设备是否是智控
     *
     * @return
     */
    public static boolean isZhiKong() {
        if (DifferConstans.APPID_S.equals("1103") || DifferConstans.APPID_S.equals("1105")) {
            return true;
        }
        return false;
    }
    /**
     * True for either APPTYPE_SKYWORTH or APPTYPE_YAGENE, so whenever isYagene is true this is
     * true as well.
     */
    public static boolean isChuangWei() {
        if (DifferConstans.APPID_S_VOICE.equals(CommonConstant.APPTYPE_SKYWORTH) || DifferConstans.APPID_S_VOICE.equals(CommonConstant.APPTYPE_YAGENE)) {
            return true;
        }
        return false;
    }
    public static boolean isYagene() {
        if (DifferConstans.APPID_S_VOICE.equals(CommonConstant.APPTYPE_YAGENE)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts both codes that isZhiKong accepts plus "1106", the code isWork checks, so a true
     * isZhiKong or isWork always implies true here.
     */
    public static boolean isBaseZhiKong() {
        if (DifferConstans.APPID_S.equals("1103")||DifferConstans.APPID_S.equals("1105")||DifferConstans.APPID_S.equals("1106")) {
            return true;
        }
        return false;
    }
    /**
     * 是不是酒店版本
     *
     * @return
     */
    public static boolean isHotel() {
        // "1105" also satisfies isZhiKong and isBaseZhiKong, so a hotel build answers true to
        // those too.
        if (DifferConstans.APPID_S.equals("1105")) {
            return true;
        }
        return false;
    }

    public static boolean isStandard() {
        if (DifferConstans.APPID_S.equals("1101")) {
            return true;
        }
        return false;
    }
    public static boolean isWork() {
        if (DifferConstans.APPID_S.equals("1106")) {
            return true;
        }
        return false;
    }
}
