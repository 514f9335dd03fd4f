package com.mivoria.z1.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Pinyin of Chinese text, for searching brand lists by typed letters ("海尔" gives "haier").
 * Uses the ICU Han-Latin transliterator of the platform; text it cannot convert stays as it is.
 */
public class PingYinUtil {
    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    /** Lower-case pinyin without tones or spaces; null gives "". */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text.toLowerCase(Locale.ROOT);
        }
        try {
            return transliterator().transliterate(text).replace(" ", "");
        } catch (RuntimeException e) {
            Log.w("PingYinUtil", "no transliteration: " + e.getMessage());
            return text.toLowerCase(Locale.ROOT);
        }
    }
}
