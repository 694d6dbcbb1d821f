/*
 * A parcelable with no content: it writes nothing, and its Creator builds a new instance without
 * reading, so any instance parcels to an equal, empty one. Any field added later must be written
 * and read in matching order.
 */
package be.sollenex.gaming1.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

/** The additionnalData object of a notification payload. Nothing in the app reads its content. */
public class NotificationAdditionalData implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<NotificationAdditionalData> CREATOR = new Creator<NotificationAdditionalData>() {
        @Override
        public NotificationAdditionalData createFromParcel(Parcel source) {
            return new NotificationAdditionalData();
        }

        @Override
        public NotificationAdditionalData[] newArray(int size) {
            return new NotificationAdditionalData[size];
        }
    };
}
