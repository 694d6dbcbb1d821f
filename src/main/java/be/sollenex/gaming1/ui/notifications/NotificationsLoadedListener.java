/*
 * Callback that receives the valid notifications of one load, which may be an empty list.
 */
package be.sollenex.gaming1.ui.notifications;

import be.sollenex.gaming1.model.notification.NotificationMessage;

import java.util.ArrayList;

public interface NotificationsLoadedListener {
    void notificationsLoaded(ArrayList<NotificationMessage> notificationMessages);
}
