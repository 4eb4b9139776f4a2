/*
 * Picks the app language from the stored "language" preference or else the device language, saves
 * it back, and returns a Context whose resources use that locale. On Android 7.0 and later a new
 * configuration context is created, which callers must use in place of the one they passed. Older
 * releases update the passed context's resources in place and return that same context. Both paths
 * also change the process-wide default Locale.
 */
package gps.compass;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Helper class to manage the application locale.
 */
public class LocaleHelper {

    /**
     * Apply the locale from SharedPreferences or the device default.
     */
    public static Context applyLocale(Context context) {
        // The device language serves only as the fallback when nothing was saved; because the
        // chosen code is saved back, a value is stored from the first call onward.
        String defaultLang = Locale.getDefault().getLanguage();
        String lang = getSavedLanguage(context, defaultLang);
        return applyLocale(context, lang);
    }

    /**
     * Apply a specific locale code and persist it.
     */
    public static Context applyLocale(Context context, String languageCode) {
        // Saving first means later applyLocale(Context) calls read this code back instead of the
        // device language.
        saveLanguage(context, languageCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateLocaleApi24(context, languageCode);
        } else {
            return updateLocaleLegacy(context, languageCode);
        }
    }

    private static String getSavedLanguage(Context context, String fallback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("language", fallback);
    }

    private static void saveLanguage(Context context, String languageCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", languageCode);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateLocaleApi24(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        // The passed context keeps its own resources; only the returned one is guaranteed to carry
        // the new locale.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateLocaleLegacy(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
