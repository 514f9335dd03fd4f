/*
 * Returns text for a name after reading the saved language setting.
 */
package com.ds.remote;

import android.content.Context;

public class Language {
    public static String get(Context context, String name)
    {
        Settings.get_language(context);
        context.getResources();

        return "";
    }
}
