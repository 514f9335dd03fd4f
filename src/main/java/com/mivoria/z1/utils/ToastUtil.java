/*
 * Shows messages in one shared ToastDialog and splits long log lines. The first show call creates
 * the dialog with that call's context, and the dialog is reused until it is dismissed. Dismissal
 * runs its listener, which clears the static field so the next show builds a new dialog. All show
 * and dismiss calls are synchronized on the class and do nothing when the context is null or its
 * Activity is finishing.
 */
package com.mivoria.z1.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.Log;

import com.mivoria.z1.view.ToastDialog;

public class ToastUtil {
    private static ToastDialog dialog;

    private static void initDialog(Context context){
        if (dialog == null){
            dialog = new ToastDialog(context);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ToastUtil.dialog = null;
                }
            });
        }
    }

    public synchronized static void show(Context context, String message,boolean isPermanent){
        // The context must be, or wrap, an Activity; otherwise getActivity returns null and
        // isFinishing then throws.
        if (context != null && !getActivity(context).isFinishing()){
            initDialog(context);
            dialog.isPermanent(isPermanent);
            dialog.setMessage(message);
            if (!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    /**
     * When the dialog already exists, this keeps whatever permanence the previous call set.
     */
    public synchronized static void show(Context context,String message){
        if (context != null && !getActivity(context).isFinishing()){
            initDialog(context);
            dialog.setMessage(message);
            if (!dialog.isShowing()){
                dialog.show();
            }
        }
    }
    public synchronized static  void disMiss(Context context){
        if (context != null && !getActivity(context).isFinishing()){
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }
    public synchronized static void show(Context context,int message){
        if (context != null && !getActivity(context).isFinishing()){
            initDialog(context);
            dialog.setMessage(message);
            // Unlike the string versions, this calls show even when the dialog is already visible.
            dialog.show();
        }
    }

    private static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
        // wrapper.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper)context).getBaseContext();
        }
        return context instanceof Activity ? (Activity)context : null;
    }

    public static void i(String tag,String msg){
        // Splits msg into chunks of 2001 minus the tag length in characters. Example: tag "net"
        // gives 1998-character chunks, so a 5000-character message is logged as 1998, 1998 and
        // 1004.
        int lengh = 2001 - tag.length();
        String message = msg;
        while (message.length() > lengh){
            Log.i(tag, message.substring(0, lengh));
            message = message.substring(lengh);
        }
        Log.i(tag, message);
    }
}
