/*
 * Builds one list row per message passed in the starting intent under key_notification_messages. A
 * row shows the title and the message on two lines, or only the message when there is no title.
 * Every id shown is then saved as read, so the panel's badge stops counting it.
 */
package be.sollenex.gaming1.ui.notifications.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import be.sollenex.gaming1.R;
import be.sollenex.gaming1.base.BaseActivity;
import be.sollenex.gaming1.model.notification.NotificationMessage;
import be.sollenex.gaming1.utils.SharedPreferencesManager;

import java.util.ArrayList;

/** Lists the messages that the user panel hands on, and marks them read. */
public class NotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getViewReferences();

        // The starting intent must carry this extra, because the loop below iterates over it
        // directly.
        ArrayList<NotificationMessage> notificationMessages = getIntent().getParcelableArrayListExtra("key_notification_messages");
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (NotificationMessage notificationMessage : notificationMessages) {
            String title = notificationMessage.getTitle();
            texts.add(title == null ? notificationMessage.getMessage() : title + "\n" + notificationMessage.getMessage());
            ids.add(notificationMessage.getId());
        }
        ListView listView = findViewById(R.id.notifications_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        // The ids are marked read as soon as the list is built, before the user has scrolled
        // through it.
        SharedPreferencesManager.addAlreadyReadNotificationIds(this, ids);
    }
}
