/*
 * Turns each update broadcast into one state of a single notification, so every broadcast replaces
 * or removes the same notification instead of adding another. The progress extra picks the branch.
 * A negative value cancels the notification and shows a failure toast, and 0 to 99 shows an
 * ongoing progress bar. 100 or more cancels the notification and, if a path came with it, hands
 * that file to install.
 */
package com.mivoria.z1.mine.aboutversion.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the progress of the app update download (broadcasts of {@link UpdateAppUtils}) as a
 * notification, and opens the installer when the APK is complete. Registered by MainActivity4 for
 * the action DifferConstans.TEPRINCIPLE_UPDATE.
 */
public class UpdateAppReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 0x5A1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the progress extra reads as 0, so it shows the bar at 0%.
        int progress = intent.getIntExtra(UpdateAppUtils.EXTRA_PROGRESS, 0);
        String title = intent.getStringExtra(UpdateAppUtils.EXTRA_TITLE);
        String path = intent.getStringExtra(UpdateAppUtils.EXTRA_PATH);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every broadcast. Creating a channel whose id already exists does not reset
            // the user's settings for it. Low importance keeps the frequent updates silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce stops each repeated notify on the same id from alerting again at every
        // percent step.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(TextUtils.isEmpty(title) ? "应用更新" : title)
                .setOnlyAlertOnce(true);
        if (progress < 0) {
            manager.cancel(NOTIFY_ID);
            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (progress < 100) {
            // The bar has a maximum of 100 and is determinate, so progress 42 fills 42% and reads
            // "正在下载 42%". Ongoing keeps the user from swiping it away mid-download.
            builder.setContentText("正在下载 " + progress + "%").setProgress(100, progress, false).setOngoing(true);
            manager.notify(NOTIFY_ID, builder.build());
            return;
        }
        // The progress notification goes away before the installer is opened.
        manager.cancel(NOTIFY_ID);
        if (!TextUtils.isEmpty(path)) {
            install(context, new File(path));
        }
    }

    /** Opens the system installer for the APK (through the app's FileProvider when declared). */
    private static void install(Context context, File apk) {
        try {
            Uri uri;
            String authority = context.getPackageName() + ".fileprovider";
            // resolveContentProvider returns null when no provider with the authority
            // "<package>.fileprovider" is declared, and then the plain file Uri is used.
            if (context.getPackageManager().resolveContentProvider(authority, 0) != null) {
                uri = FileProvider.getUriForFile(context, authority, apk);
            } else {
                uri = Uri.fromFile(apk);
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-activity context start the installer, and the read grant gives
            // the installer access to a content Uri.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        } catch (Exception e) {
            Log.e("UpdateAppReceiver", "install: " + e.getMessage());
            Toast.makeText(context, "请到 " + apk.getAbsolutePath() + " 安装新版本", Toast.LENGTH_LONG).show();
        }
    }
}
