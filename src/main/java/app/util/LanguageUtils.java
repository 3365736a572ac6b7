package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: the code saved in the "language" preference, else the device's language.
 */
public class LanguageUtils {
    private static final String PREFS_NAME = "language_settings";
    private static final String KEY_LANGUAGE = "language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLanguage(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    public static String getLanguageCode(Context context) {
        return getLanguage(context);
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static Locale resolveLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context.getResources().getConfiguration().locale;
        }
        return new Locale(language);
    }

    /** A context whose resources use the given locale. */
    public static Context wrapContext(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
