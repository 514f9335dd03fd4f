/*
 * Maps a device standard code string to its picture resource and to its firmware help page
 * address. Both methods switch on the exact code, group variants that share a result, and fall
 * back to a default for unknown codes. A null code throws, as any string switch does in Java.
 */
package com.mivoria.z1.utils;

import com.mivoria.z1.R;

public class StandardCodeUtil {
    /**
     * sourceId starts at icon_y5, and only the Y5 and H5 cases leave it unchanged. Every other
     * listed group overwrites it, and unknown codes get pic_a1. The A1, H1, B1 and B2 variants all
     * share pic_z1_online. Example: "B2-D" gives pic_z1_online, "Z9" gives pic_a1 and "H5-L" gives
     * icon_y5.
     */
    public static int getDevicePicDrawable(String standardCode) {
        int sourceId = R.drawable.icon_y5;
        switch (standardCode) {
            case "A1-L":
            case "A1-D":
            case "H1-L":
            case "H1-D":
                sourceId = R.drawable.pic_z1_online;
                break;
            case "B1-L":
            case "B1-D":
            case "B2-L":
            case "B2-D":
                sourceId = R.drawable.pic_z1_online;
                break;
            case "A2-L":
            case "A2-D":
                sourceId = R.drawable.pic_a2;
                break;
            case "D1-L":
            case "D1-D":
                sourceId = R.drawable.pic_d1_online;
                break;
            case "B3-L":
            case "B3-E":
            case "H3-L":
            case "H3-E":
            case "B3-L3":
            case "B3-L-A":
            case "H3-D":
            case "B3-D":
                sourceId = R.drawable.icon_b3;

                break;
            case "B4-L":
            case "B4-D":
            case "H4-L":
            case "H4-D":
                sourceId = R.drawable.icon_b4;
                break;
            case "YK1":
                sourceId = R.drawable.icon_device_yk1;
                break;
            case "Y5-L":
            case "Y5-D":
            case "H5-L":
            case "H5-D":
                // Breaks without assigning, so these codes keep the initial icon_y5.
                break;
            default:
                // Any code not listed, including an empty string, lands here.
                sourceId = R.drawable.pic_a1;
                break;
        }
        return sourceId;
    }

    /**
     * Returns a help page under an appId folder, with appId inserted unencoded. B3-E and H3-E each
     * have a page of their own, separate from the other B3 and H3 variants.
     */
    public static String getSolidVersionUrl(String standardCode, String appId) {

        String SolidVersionUrl;

        switch (standardCode) {
            case "A1-L":
            case "A1-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/a1firmware/index.html";
                break;
            case "H1-L":
            case "H1-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/h1firmware/index.html";
                break;
            case "B1-L":
            case "B1-D":
            case "B2-L":
            case "B2-D":
                // B1 and B2 share one page, while A1 and H1 each have their own.
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/a1yfirmware/index.html";
                break;
            case "A2-L":
            case "A2-D":
               SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/a2firmware/index.html";
                break;


            case "B3-L":
            case "B3-L3":
            case "B3-L-A":
            case "B3-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/b3firmware/index.html";
                break;
            case "H3-L":
            case "H3-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/h3firmware/index.html";
                break;

            case "B3-E":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/b3efirmware/index.html";
                break;
            case "H3-E":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/h3efirmware/index.html";
                break;

            case "D1-L":
            case "D1-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/d1firmware/index.html";
                break;

            case "B4-L":
            case "B4-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/b4firmware/index.html";
                break;
            case "H4-L":
            case "H4-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/h4firmware/index.html";
                break;
            case "YK1":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/yk1firmware/index.html";
                break;
            case "Y5-L":
            case "Y5-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/y5firmware/index.html";
                break;
            case "H5-L":
            case "H5-D":
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/h5firmware/index.html";
                break;

            default:
                // Unknown codes get the same page as the A2 case.
                SolidVersionUrl = "https://static.vendor.example/help/" + appId + "/a2firmware/index.html";
                break;
        }

        return SolidVersionUrl;
    }


}
