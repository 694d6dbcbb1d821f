/*
 * initialize replaces the shared instance. The other calls only record their arguments, the
 * activity or a subscribed flag for the getters to report; the listener itself is dropped.
 */
package net.easi.cms_message_versioncontrol_library.messagemanagement;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the message and version-control library, which no registry here serves: it keeps
 * what it is given and, there being no message server, shows nothing.
 */
public class MainMessageManagement {
    private static MainMessageManagement sInstance;

    private final List<Object> mSettings = new ArrayList<>();
    private Activity mActivity;
    private boolean mSubscribed;

    public static void initialize(String appId, String version, String userToken, String language,
                                  String defaultLanguage, int option, boolean enabled) {
        sInstance = new MainMessageManagement();
        sInstance.mSettings.addAll(Arrays.asList(appId, version, userToken, language, defaultLanguage, option, enabled));
    }

    public static MainMessageManagement getInstance() {
        return sInstance;
    }

    public void setCustomDialogLayout(int layout) {
        mSettings.add(layout);
    }

    public void setCustomButtonLayout(int layout) {
        mSettings.add(layout);
    }

    public void launchMessageManagement(Activity activity) {
        mActivity = activity;
    }

    public void subscribe(Object listener) {
        mSubscribed = true;
    }

    public void unSubscribe() {
        mSubscribed = false;
    }

    /** The arguments of initialize, then the custom layouts. */
    public List<Object> getSettings() {
        return mSettings;
    }

    public Activity getLaunchedActivity() {
        return mActivity;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }
}
