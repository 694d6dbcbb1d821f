/*
 * Checks under Robolectric four behaviours of the app: when a notification counts as valid, which
 * language LocaleManager reports for a given default locale, where the application puts its CMS
 * folder, and that a parsed login response comes back intact from a Parcel. The language test
 * changes the JVM-wide default locale, so restoreLocale runs after every test to put back the
 * locale saved when that test's instance was built.
 */
package be.sollenex.gaming1;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Parcel;

import be.sollenex.gaming1.model.AuthenticateResponse;
import be.sollenex.gaming1.model.notification.NotificationMessage;
import be.sollenex.gaming1.utils.LocaleManager;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * PAST has gone and FUTURE is far ahead, so together they make a window that holds now; all
     * three strings share the millisecond format that the unparsable case below leaves out.
     */
    private static final String APP_ID = BuildConfig.SMARTPUSH_APP_ID, PAST = "2020-01-01T00:00:00.000", FUTURE = "2099-01-01T00:00:00.000";
    /**
     * JUnit builds a fresh instance for each test method, so this holds the locale that was in
     * force before that test ran.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /**
     * Only id, message, publication, application id and expiration are set and every other
     * constructor argument is null, so validity here rests on the last three strings alone.
     */
    private static boolean valid(String applicationId, String publication, String expiration) {
        return new NotificationMessage("id", "message", publication, applicationId, null, null, null, expiration,
                null, null, null, null, null, null).isValid();
    }

    @Test
    public void notificationValidity() {
        assertTrue(valid(APP_ID, PAST, FUTURE));
        assertFalse(valid("ANOTHER_APP_ID", PAST, FUTURE));
        // Expired: the window closed before now.
        assertFalse(valid(APP_ID, PAST, "2021-01-01T00:00:00.000"));
        // Not yet published, even though the expiration is still ahead.
        assertFalse(valid(APP_ID, FUTURE, FUTURE));
        // An unparsable expiration is never valid; an unparsable publication counts as published
        assertFalse(valid(APP_ID, PAST, "2099-01-01T00:00:00"));
        assertTrue(valid(APP_ID, "2020-01-01", FUTURE));
    }

    @Test
    public void languageFallsBackToTheDefault() {
        Locale.setDefault(new Locale("sr", "RS"));
        assertEquals("sr", LocaleManager.getInstance().getLanguage());
        Locale.setDefault(Locale.UK);
        assertEquals("en", LocaleManager.getInstance().getLanguage());
        // French is expected to give "sr", the fallback, while Serbian and British English keep
        // their own language.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("sr", LocaleManager.getInstance().getLanguage());
    }

    @Test
    public void cmsFolderWithoutExternalStorageIsInTheFilesDir() {
        Gaming1Application app = (Gaming1Application) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(app.getExternalCacheDir() + "/CMS/", app.setupFilePath());
        // Read-only external storage counts as unusable, so the folder moves to the internal files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertEquals(app.getFilesDir() + "/CMS/", app.setupFilePath());
    }

    @Test
    public void loginResponseSurvivesTheParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        AuthenticateResponse.parseJson(new JSONObject("{playerToken: 't', playerPseudo: 'p'}")).writeToParcel(parcel, 0);
        // Rewind before reading: the write left the position at the end, where createFromParcel
        // would find no data.
        parcel.setDataPosition(0);
        AuthenticateResponse login = AuthenticateResponse.CREATOR.createFromParcel(parcel);
        assertEquals("t p", login.getPlayerToken() + " " + login.getPlayerPseudo());
    }
}
