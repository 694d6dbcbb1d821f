/*
 * Requests the notification list, parses each array entry into a NotificationMessage, drops the
 * ones isValid rejects, and passes the rest to the listener in server order. Each execute call
 * sends a new request, and the listener is called once per call.
 */
package be.sollenex.gaming1.ui.notifications;

import android.content.Context;

import be.sollenex.gaming1.model.notification.NotificationMessage;
import be.sollenex.gaming1.webservice.WebserviceController;

import java.util.ArrayList;

/**
 * Gets the notifications from the web service and hands the valid ones to the listener, on the
 * main thread; a failed call hands an empty list.
 */
public class NotificationLoader {
    private final Context mContext;
    private final NotificationsLoadedListener mListener;

    public NotificationLoader(Context context, NotificationsLoadedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void execute() {
        WebserviceController.callGetNotifications(mContext, response -> {
            ArrayList<NotificationMessage> notificationMessages = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                // An entry that is not a JSON object yields null from optJSONObject, and that null
                // is what parseJson receives.
                NotificationMessage notificationMessage = NotificationMessage.parseJson(response.optJSONObject(i));
                if (notificationMessage.isValid()) {
                    notificationMessages.add(notificationMessage);
                }
            }
            // An array with no valid entries also gives an empty list, so the listener cannot tell
            // it apart from a failed call.
            mListener.notificationsLoaded(notificationMessages);
        }, error -> mListener.notificationsLoaded(new ArrayList<NotificationMessage>()));
    }
}
