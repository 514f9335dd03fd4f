package com.mivoria.z1.mine.aboutversion.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "Rate us": finds an installed app store and opens this app's page in it.
 */
public class ScoreUtils {

    /** App stores that handle market://details, in order of preference. */
    private static final List<String> MARKETS = Arrays.asList(
            "com.tencent.android.qqdownloader", "com.huawei.appmarket", "com.xiaomi.market",
            "com.oppo.market", "com.heytap.market", "com.bbk.appstore", "com.qihoo.appstore",
            "com.baidu.appsearch", "com.wandoujia.phoenix2", "com.meizu.mstore", "com.android.vending");

    /** Package names of the installed apps. */
    public static ArrayList<String> InstalledAPPs(Context context) {
        ArrayList<String> names = new ArrayList<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * The installed app stores among the given packages, best first. When there is none the list
     * holds "" (any app that handles market links).
     */
    public static ArrayList<String> SelectedInstalledAPPs(Context context, ArrayList<String> installed) {
        ArrayList<String> stores = new ArrayList<>();
        for (String market : MARKETS) {
            if (installed != null && installed.contains(market)) {
                stores.add(market);
            }
        }
        if (stores.isEmpty()) {
            stores.add("");
        }
        return stores;
    }

    /** Opens the app's page (appPkg) in the store (marketPkg, or any store when empty). */
    public static void launchAppDetail(Activity activity, String appPkg, String marketPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
