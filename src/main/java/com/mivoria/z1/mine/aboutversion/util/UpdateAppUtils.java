/*
 * A builder collects the server's version data and the options, and update() then decides whether
 * to prompt. It stops silently when the activity is gone, when hasNewVersion() is false (it toasts
 * only for STATE_USER) or when no APK URL is set. Confirming the dialog runs start(), which either
 * opens the URL in another app or calls download(). download() streams the response into a cache
 * file and reports through send(): percentages below 100 while reading, 100 with the file path
 * when done, and -1 on any failure.
 */
package com.mivoria.z1.mine.aboutversion.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppGenerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App self-update: compares the server's version with the installed one and, when it is newer,
 * offers the update; the APK is then downloaded in the app (progress and the finished file go out
 * as broadcasts {@link DifferConstans#TEPRINCIPLE_UPDATE} to {@link UpdateAppReceiver}) or opened in
 * the browser.
 * <pre>UpdateAppUtils.from(activity).checkBy(1001).serverVersionName("6.6.1").serverVersionCode(5)
 *     .apkPath(url).downloadBy(1003).isForce(false).update(1);</pre>
 */
public class UpdateAppUtils {
    /**
     * Only CHECK_BY_VERSION_CODE and DOWNLOAD_BY_BROWSER change behaviour. Any other checkBy
     * compares version names, and any other downloadBy downloads inside the app.
     */
    public static final int CHECK_BY_VERSION_NAME = 1001;
    public static final int CHECK_BY_VERSION_CODE = 1002;
    public static final int DOWNLOAD_BY_APP = 1003;
    public static final int DOWNLOAD_BY_BROWSER = 1004;

    /** update(state): 1 checks quietly, 2 was asked for by the user and says when nothing is new. */
    public static final int STATE_AUTO = 1;
    public static final int STATE_USER = 2;

    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_TITLE = "title";

    /**
     * Static, so it guards across every instance made by from(). download() sets it, and it is
     * cleared when the download ends either way.
     */
    private static boolean downloading;

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_NAME;
    private String serverVersionName = "";
    private int serverVersionCode = 0;
    private String apkPath = "";
    private int downloadBy = DOWNLOAD_BY_APP;
    private boolean isForce = false;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName == null ? "" : serverVersionName;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath == null ? "" : apkPath;
        return this;
    }

    public UpdateAppUtils downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    /** True when the server's version is newer than the installed one. */
    public boolean hasNewVersion() {
        if (checkBy == CHECK_BY_VERSION_CODE) {
            return serverVersionCode > AppGenerUtil.getVersionCode(activity);
        }
        // Name comparison: a server "6.10.0" against an installed "6.9.2" gives a positive result,
        // which counts as an update.
        return compareVersion(serverVersionName, AppGenerUtil.getVersionName(activity)) > 0;
    }

    public void update(int state) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!hasNewVersion()) {
            if (state == STATE_USER) {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // With no URL there is nothing to download or open, so no dialog appears even when a newer
        // version exists.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("新版本 V" + serverVersionName + "，是否立即更新？")
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", (dialog, which) -> start());
        // A forced update can't be dismissed by back or by an outside tap and gets no negative
        // button, so updating is the only choice.
        if (!isForce) {
            builder.setNegativeButton("暂不更新", null);
        }
        builder.show();
    }

    private void start() {
        if (downloadBy == DOWNLOAD_BY_BROWSER) {
            try {
                // Needs an activity that can view the URL. When none exists or the URL is
                // unusable, the exception ends in a toast.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
            } catch (Exception e) {
                Toast.makeText(activity, "无法打开下载地址", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        download();
    }

    /** Downloads the APK to the app's cache and reports progress by broadcast. */
    private void download() {
        // A repeat tap while a download runs only gets a toast, so two downloads never write at
        // the same time.
        if (downloading) {
            Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        downloading = true;
        // Uses the application context, so the callbacks and broadcasts don't depend on the
        // activity staying alive.
        final android.content.Context app = activity.getApplicationContext();
        // getExternalCacheDir returns null when shared storage is unavailable, and then the
        // internal cache is used.
        final File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        // For example "update_6.6.1.apk". A second download of the same version overwrites the
        // earlier file.
        final File target = new File(dir, "update_" + serverVersionName + ".apk");
        final String title = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        Toast.makeText(activity, "开始下载新版本", Toast.LENGTH_SHORT).show();
        NetWorkUtil.instans().downloadFile(apkPath, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-success status or a missing body becomes an IOException, so the catch
                    // reports -1 as for other failures. The body is closed first because the
                    // try-with-resources below is never reached.
                    if (!response.isSuccessful() || body == null) {
                        if (body != null) {
                            body.close();
                        }
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and then every
                    // percentage is 0.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // For example, done 1,000,000 of total 2,000,000 gives 50. The product
                            // is computed in long, so files above about 21 MB don't overflow.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Broadcasts only when the whole percent changes, and never 100 here,
                            // because 100 is kept for the final message that carries the path.
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent;
                                send(app, title, percent, null);
                            }
                        }
                    }
                    // Sent after try-with-resources has closed the streams, so the file is
                    // complete when the receiver opens it.
                    send(app, title, 100, target.getAbsolutePath());
                } catch (Exception e) {
                    Log.e("UpdateAppUtils", "download failed: " + e.getMessage());
                    send(app, title, -1, null);
                } finally {
                    downloading = false;
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Log.e("UpdateAppUtils", "download failed: " + errorMsg);
                downloading = false;
                send(app, title, -1, null);
            }
        });
    }

    private static void send(android.content.Context context, String title, int progress, String path) {
        Intent intent = new Intent(DifferConstans.TEPRINCIPLE_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PROGRESS, progress);
        // Only the completion message carries a path, and the receiver installs only when it finds
        // one.
        if (path != null) {
            intent.putExtra(EXTRA_PATH, path);
        }
        context.sendBroadcast(intent);
    }

    /** Dotted version compare ("6.10.0" > "6.9.2"); null counts as "0". */
    public static int compareVersion(String a, String b) {
        // Splits on dots, underscores and hyphens, so "6.6.1-beta" has the parts 6, 6, 1 and beta.
        String[] pa = (a == null ? "0" : a.trim()).split("[._-]");
        String[] pb = (b == null ? "0" : b.trim()).split("[._-]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing part counts as "0", so "6.6" equals "6.6.0".
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Numeric parts compare as numbers, so 10 beats 9. If either part is not a number,
                // both compare as strings, so "1" sorts before "beta".
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
