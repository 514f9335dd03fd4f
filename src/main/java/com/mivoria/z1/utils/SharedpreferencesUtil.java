/*
 * Wraps one static SharedPreferences store and its editor behind static typed save and get
 * methods. instans() must be called before any save or get, because only it opens the store and
 * creates the shared editor; until then those methods fail on null. Every save commits at once, so
 * writes are synchronous. saveStringData and getStringData open a second file only when no store
 * has been opened yet, and otherwise use whichever store mSharePre already holds.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivoria.z1.UniKongApp;

public class SharedpreferencesUtil {
    private static SharedPreferences mSharePre;//SharedPreferences
    private static String CONFIG = "con";//xml文件名称
    private static SharedPreferences.Editor mSharePreEdit;//xml文件名称编辑器
    private static SharedpreferencesUtil mShare;

    /**
     * Lazily creates the singleton and opens the app-private store. Later calls return the same
     * instance and do not reopen the store.
     */
    public static SharedpreferencesUtil instans() {
        if (mShare == null) {
            mShare = new SharedpreferencesUtil();
            mSharePre = UniKongApp.getHiApp().getApplicationContext().getSharedPreferences("hilight", Context.MODE_PRIVATE);
            mSharePreEdit = mSharePre.edit();
        }
        return mShare;
    }


    public static void save(String key, String obj) {

        mSharePreEdit.putString(key, obj);
        mSharePreEdit.commit();
    }

    public static void save(String key, boolean obj) {
        mSharePreEdit.putBoolean(key, obj);
        mSharePreEdit.commit();

    }

    public static void save(String key, long obj) {
        mSharePreEdit.putLong(key, obj);
        mSharePreEdit.commit();


    }

    public static void save(String key, int obj) {
        mSharePreEdit.putInt(key, obj);
        mSharePreEdit.commit();

    }

    /**
     * A key that was never saved reads as false.
     */
    public static boolean get(String key) {
        return mSharePre.getBoolean(key, false);
    }


    public static boolean get(String key, boolean defult) {
        return mSharePre.getBoolean(key, defult);
    }

    public static String get(String key, String defult) {
        return mSharePre.getString(key, defult);
    }

    /**
     * The boxed default is unboxed for getLong, so a null default throws.
     */
    public static Long getLong(String key, Long defult) {
        return mSharePre.getLong(key, defult);
    }

    public static int getInt(String key, int defult) {
        return mSharePre.getInt(key, defult);
    }

    /**
     * If instans() already ran, the context is ignored and the value goes into that store rather
     * than the CONFIG file.
     */
    public static void saveStringData(Context _context, String key,
                                      String values) {
        if (mSharePre == null)
            mSharePre = _context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        mSharePre.edit().putString(key, values).commit();
    }

    public static String getStringData(Context _context, String key,
                                       String values) {
        if (mSharePre == null)
            mSharePre = _context.getSharedPreferences(CONFIG,
                    Context.MODE_PRIVATE);
        return mSharePre.getString(key, values);
    }
}
