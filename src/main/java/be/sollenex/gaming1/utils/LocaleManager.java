/*
 * A lazily created singleton that picks the content language: the device language when it matches
 * a supported one, ignoring case, otherwise the build default. Both paths lower-case the result,
 * so "FR" and "fr" both give "fr".
 */
package be.sollenex.gaming1.utils;

import be.sollenex.gaming1.BuildConfig;

import java.util.Locale;

public class LocaleManager {
    private static LocaleManager sInstance;

    public static LocaleManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocaleManager();
        }
        return sInstance;
    }

    /** The device's language when the app supports it, else the default language; lower case. */
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        for (String supportedLanguage : BuildConfig.SUPPORTED_LANGUAGES) {
            if (supportedLanguage.equalsIgnoreCase(language)) {
                return language.toLowerCase(Locale.ROOT);
            }
        }
        return BuildConfig.DEFAULT_LANGUAGE.toLowerCase(Locale.ROOT);
    }
}
