package com.lorreno.demo.tools;

import androidx.fragment.app.FragmentActivity;

import com.mivoria.z1.view.loading.LoadingDialog;

/**
 * One app-wide "working" dialog for the camera screens: show() puts a LoadingDialog over the
 * activity (replacing one still open), dismiss() takes it away.
 */
public class DialogUtils {

    private static LoadingDialog sDialog;

    public static void show(FragmentActivity activity) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sDialog = new LoadingDialog(activity);
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
