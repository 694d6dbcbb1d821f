/*
 * Reads and writes the app's private preferences file: the login mail and password, and the set of
 * notification ids already seen. Writes use apply, so a read in the same process sees the new
 * value at once while the disk write happens later.
 */
package be.sollenex.gaming1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPreferencesManager {
    private static final String PREFERENCES_NAME = "gaming1";
    private static final String MAIL_KEY = "mail";
    private static final String PASSWORD_KEY = "password";
    private static final String READ_NOTIFICATION_IDS_KEY = "read_notification_ids";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Null values clear the saved credentials. */
    public static void saveMailAndPassword(Context context, String mail, String password) {
        // putString with null removes the key, so getMail and getPassword then return null, which
        // SplashActivity and LoginController treat as logged out.
        getPreferences(context).edit().putString(MAIL_KEY, mail).putString(PASSWORD_KEY, password).apply();
    }

    public static String getMail(Context context) {
        return getPreferences(context).getString(MAIL_KEY, null);
    }

    public static String getPassword(Context context) {
        return getPreferences(context).getString(PASSWORD_KEY, null);
    }

    public static List<String> getAlreadyReadNotificationIds(Context context) {
        // The stored set is copied into a list because the set returned by getStringSet must not
        // be modified.
        return new ArrayList<>(getPreferences(context).getStringSet(READ_NOTIFICATION_IDS_KEY, new HashSet<String>()));
    }

    public static void addAlreadyReadNotificationIds(Context context, Collection<String> notificationIds) {
        // Builds a new set rather than editing the stored one; an id added twice is kept only
        // once.
        Set<String> readIds = new HashSet<>(getAlreadyReadNotificationIds(context));
        readIds.addAll(notificationIds);
        getPreferences(context).edit().putStringSet(READ_NOTIFICATION_IDS_KEY, readIds).apply();
    }
}
