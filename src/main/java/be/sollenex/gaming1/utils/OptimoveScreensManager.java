/*
 * A lazily created singleton that passes a screen visit, with its activity and title, to the
 * Optimove SDK's shared instance; BaseActivity.trackScreen calls it.
 */
package be.sollenex.gaming1.utils;

import android.app.Activity;

import com.optimove.sdk.optimove_sdk.main.Optimove;

public class OptimoveScreensManager {
    private static OptimoveScreensManager sInstance;

    public static OptimoveScreensManager getInstance() {
        if (sInstance == null) {
            sInstance = new OptimoveScreensManager();
        }
        return sInstance;
    }

    public void reportScreenVisit(Activity activity, String screenTitle) {
        Optimove.getInstance().setScreenVisit(activity, screenTitle);
    }
}
