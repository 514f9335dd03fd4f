/*
 * Persists the user's choices in the private preferences file Public.PREFS_NAME: group library,
 * language, last selected remote, and per-favorite air-conditioner variables. Every setter commits
 * synchronously before returning. On first use, get_last_device seeds defaults by writing them
 * through set_last_device, whose marker value makes later reads return the stored fields.
 */
package com.ds.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    /**
     * A stored ordinal of 0, which is also the default, yields asia; every other value yields
     * america.
     */
    public static Public.GROUP_LIBRARY get_group_library(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        int library = settings.getInt(Public.SETTING_GROUP_LIBRARY, Public.DEFAULT_GROUP_LIBRARY.ordinal());

        if (library == 0) {
            return Public.GROUP_LIBRARY.asia;
        } else {
            return Public.GROUP_LIBRARY.america;
        }
    }

    /**
     * Returns simple_chinese for a stored 0, and an absent key also reads as 0; any other stored
     * value yields english.
     */
    public static Public.LANGUAGE get_language(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        int language = settings.getInt(Public.SETTING_LANGUAGE, Public.DEFAULT_GROUP_LIBRARY.ordinal());

        if (language == 0) {
            return Public.LANGUAGE.simple_chinese;
        } else {
            return Public.LANGUAGE.english;
        }
    }

    /**
     * SETTING_IS_FIRST reads 0 until set_last_device has stored its marker. The first call
     * therefore builds favorite 0, the library's default device ordinal and group 0, and saves
     * them. Later calls return the saved three values, each falling back to 0 if missing.
     */
    public static Remote get_last_device(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        Remote remote = new Remote();

        int isFirst = settings.getInt(Public.SETTING_IS_FIRST, 0);
        if (isFirst == 0) {
            remote.favorite_id = 0;
            remote.device = Device.get_default_device_type().ordinal();
            remote.group = 0;
            Settings.set_last_device(context, remote);
        } else {
            remote.favorite_id = settings.getInt(Public.SETTING_FAVORITE_ID, 0);
            remote.device = settings.getInt(Public.SETTING_LAST_DEVICE, 0);
            remote.group = settings.getInt(Public.SETTING_LAST_GROUP, 0);
        }
        return remote;
    }

    public static void set_group_library(Context context, Public.GROUP_LIBRARY library) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Public.SETTING_GROUP_LIBRARY, library.ordinal());
        editor.commit();
    }

    public static void set_language(Context context, Public.LANGUAGE language) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(Public.SETTING_LANGUAGE, language.ordinal());
        editor.commit();
    }

    public static void set_last_device(Context context, Remote remote) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Any nonzero marker satisfies get_last_device. Writing it here means even the first-run
        // save marks the settings as initialized.
        editor.putInt(Public.SETTING_IS_FIRST, 0x1234);
        editor.putInt(Public.SETTING_FAVORITE_ID, remote.favorite_id);
        editor.putInt(Public.SETTING_LAST_DEVICE, remote.device);
        editor.putInt(Public.SETTING_LAST_GROUP, remote.group);
        editor.commit();
    }

    /**
     * Removes every key, including the first-run marker, so the next get_last_device rebuilds the
     * defaults.
     */
    public static void delete_all_settings(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void set_adr_var(Context context, int favorite_id, String adr_var) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // There is one key per favorite; for example, favorite_id 7 uses "ADR_VAR_:7".
        editor.putString(String.format("ADR_VAR_:%d", favorite_id), adr_var);
        editor.commit();
    }

    public static String get_adr_var(Context context, int favorite_id) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(String.format("ADR_VAR_:%d", favorite_id), "");
    }

    /**
     * Stores an empty string instead of removing the key. get_adr_var returns the same empty
     * string for a missing key, so callers cannot tell the two apart.
     */
    public static void delete_adr_var(Context context, int favorite_id) {
        SharedPreferences settings = context.getSharedPreferences(Public.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(String.format("ADR_VAR_:%d", favorite_id), "");
        editor.commit();
    }
}
