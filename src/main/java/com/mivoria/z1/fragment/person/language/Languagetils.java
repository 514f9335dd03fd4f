package com.mivoria.z1.fragment.person.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.mivoria.z1.version4.MainActivity4;

import java.util.Locale;

/**
 * The app language chosen in ChangeLanguageActivity. Types: 0 follow the system, 1 English,
 * 2 simplified Chinese, 3 traditional Chinese.
 */
public class Languagetils {
    private static final String PREFS = "language_setting";
    private static final String KEY_TYPE = "languageType";

    public static final int FOLLOW_SYSTEM = 0;
    public static final int ENGLISH = 1;
    public static final int SIMPLIFIED_CHINESE = 2;
    public static final int TRADITIONAL_CHINESE = 3;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored type, 0 (follow the system) when none is stored. */
    public static int getLanguageType(Context context) {
        return prefs(context).getInt(KEY_TYPE, FOLLOW_SYSTEM);
    }

    public static void putLanguageType(Context context, int type) {
        prefs(context).edit().putInt(KEY_TYPE, type).apply();
    }

    /** The locale of a type; 0 and unknown types give the system locale. */
    public static Locale localeOf(int type) {
        switch (type) {
            case ENGLISH:
                return Locale.ENGLISH;
            case SIMPLIFIED_CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case TRADITIONAL_CHINESE:
                return Locale.TRADITIONAL_CHINESE;
            default:
                return systemLocale();
        }
    }

    private static Locale systemLocale() {
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    private static Locale currentLocale(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /** True when the context already shows the stored language. */
    public static boolean isSameLanguage(Context context) {
        Locale target = localeOf(getLanguageType(context));
        Locale current = currentLocale(context);
        return target.getLanguage().equals(current.getLanguage())
                && (target.getCountry().isEmpty() || target.getCountry().equals(current.getCountry()));
    }

    /** Applies the stored language. */
    public static void setLocale(Context context) {
        setLocale(context, getLanguageType(context));
    }

    /** Applies the language of a type to this context and to the application. */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, int type) {
        Locale locale = localeOf(type);
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            apply(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Rebuilds the screens in the new language: a fresh task with the main screen. */
    public static void toRestartMainActvity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity4.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
