/*
 * Sets up app-wide services when the process starts. onCreate stores the application object in a
 * static field, configures Optimove with the tenant values from BuildConfig, and starts the CMS
 * controller on the folder chosen by setupFilePath. It then starts message management, and on
 * Android 8.0 or later it registers a notification channel. The CMS and message management both
 * take their language from LocaleManager. Other code reaches this object through getInstance and
 * can keep the foreground activity on it through setCurrentActivity.
 */
package be.sollenex.gaming1;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import be.sollenex.gaming1.utils.LocaleManager;

import com.optimove.sdk.optimove_sdk.main.Optimove;
import com.optimove.sdk.optimove_sdk.main.TenantInfo;

import net.easi.cms_lib.controllers.CMSController;
import net.easi.cms_message_versioncontrol_library.messagemanagement.MainMessageManagement;

public class Gaming1Application extends Application {
    private static Gaming1Application sInstance;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is stored before any other setup, so getInstance returns this object from here on
        // instead of building a new one.
        sInstance = this;

        Optimove.configure(
                this,
                new TenantInfo(
                        BuildConfig.OPTIMOVE_CONFIG_NAME,
                        BuildConfig.OPTIMOVE_TENANT_TOKEN
                )
        );

        CMSController.initialize(this, setupFilePath(), true, 5, false,
                LocaleManager.getInstance().getLanguage());

        initializeMessageControl();

        // Notification channels exist only from API 26 (Android O), so on older versions this
        // block is skipped.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = getString(R.string.notifications_title);
            String description = getString(R.string.notifications_title);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id string identifies the channel, so repeating this call on each launch with the
            // same id registers no duplicate.
            NotificationChannel mChannel = new NotificationChannel("be.sollenex.gaming1.notifications", name, importance);
            mChannel.setDescription(description);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Initialize the Message Management
     */
    private void initializeMessageControl() {
        // Initialize Message Management
        MainMessageManagement.initialize(String.valueOf(getResources().getInteger(R.integer.cms_app_id)),
                BuildConfig.VERSION_NAME, getResources().getString(R.string.cms_usertoken),
                LocaleManager.getInstance().getLanguage().toUpperCase(),
                BuildConfig.DEFAULT_LANGUAGE, 0,
                true);

        // These custom layouts replace the default version-control dialog and its buttons, and
        // they are set only after initialize has run.
        MainMessageManagement.getInstance().setCustomDialogLayout(R.layout.custom_version_control_dialog);
        MainMessageManagement.getInstance().setCustomButtonLayout(R.layout.custom_version_control_dialog_button);
    }

    public static Gaming1Application getInstance() {
        if (sInstance == null) {
            sInstance = new Gaming1Application();
        }
        return sInstance;
    }


    /**
     * The returned path always ends in a slash. For example, if external storage is mounted and
     * its cache directory is /storage/x/cache, the result is /storage/x/cache/CMS/. If the storage
     * is not mounted or the cache directory is null, the result is the internal files directory
     * plus /CMS/.
     */
    public String setupFilePath() {
        // CMS folder in the external cache when available, otherwise in the internal files directory
        String filePath;
        if (isExternalStorageWritable()) {
            filePath = getExternalCacheDir() != null ? getExternalCacheDir().toString() + "/CMS/" :
                    getFilesDir().toString() + "/CMS/";
        } else {
            filePath = getFilesDir().toString() + "/CMS/";

        }
        return filePath;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state counts as writable, so read-only mounts and removed media
        // both return false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        // Nothing in this class clears this field, so it keeps whatever was last passed in,
        // including null.
        this.currentActivity = currentActivity;
    }

}
