/*
 * An empty parcelable, like the notification's additional data: writeToParcel writes nothing and
 * createFromParcel reads nothing. A field added later needs a write and a read in the same order.
 */
package be.sollenex.gaming1.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

/** An entry of a notification payload's filters. Nothing in the app reads its content. */
public class NotificationFilter implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<NotificationFilter> CREATOR = new Creator<NotificationFilter>() {
        @Override
        public NotificationFilter createFromParcel(Parcel source) {
            return new NotificationFilter();
        }

        @Override
        public NotificationFilter[] newArray(int size) {
            return new NotificationFilter[size];
        }
    };
}
