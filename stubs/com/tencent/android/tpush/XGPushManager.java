/*
 * Stand-in for the Tencent XG / TPNS push SDK (com.tencent.android.tpush, not served by any
 * registry). There is no push cloud here: registerPush gives the device a token (made once and
 * kept in this app's preferences) and calls back onSuccess(token, 0) on the main thread;
 * bindAccount records the account bound to that token. getToken / getBoundAccount let a test
 * read them; setRegisterFailure makes the next registerPush fail instead.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {
    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    private static Integer failCode;
    private static String failMsg;

    private XGPushManager() {
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = appContext(context);
        final Integer code;
        final String msg;
        synchronized (XGPushManager.class) {
            code = failCode;
            msg = failMsg;
            failCode = null;
            failMsg = null;
        }
        final String token = code == null ? token(app) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (code == null) {
                    callback.onSuccess(token, 0);
                } else {
                    callback.onFail(null, code, msg);
                }
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        prefs(context).edit().putString(KEY_ACCOUNT, account).apply();
    }

    /** The token this device was given (null before the first registerPush). */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** The account last bound with bindAccount (null if none). */
    public static String getBoundAccount(Context context) {
        return prefs(context).getString(KEY_ACCOUNT, null);
    }

    /** Makes the next registerPush call onFail(null, errCode, msg). */
    public static synchronized void setRegisterFailure(int errCode, String msg) {
        failCode = errCode;
        failMsg = msg;
    }

    private static String token(Context context) {
        SharedPreferences p = prefs(context);
        String t = p.getString(KEY_TOKEN, null);
        if (t == null) {
            byte[] b = new byte[20];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x));
            t = sb.toString();
            p.edit().putString(KEY_TOKEN, t).apply();
        }
        return t;
    }

    private static SharedPreferences prefs(Context context) {
        return appContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
