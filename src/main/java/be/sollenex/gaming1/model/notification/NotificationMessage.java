/*
 * Holds one push notification record and moves it between JSON, Android parcels and date checks.
 * Every field is kept as a string except the additional data and the filter list. parseJson fills
 * an instance from a JSONObject through Gson, and writeToParcel and the Parcel constructor carry
 * it between components in one fixed field order. isValid decides whether the record belongs to
 * this app and falls inside its publication and expiration window. Both date getters parse the
 * stored strings on each call and turn an unparsable value into the epoch, which isValid relies
 * on.
 */
package be.sollenex.gaming1.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import be.sollenex.gaming1.BuildConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class NotificationMessage implements Parcelable {

    /**
     * Sets every field except title, which stays null.
     */
    public NotificationMessage(String id, String message, String publication, String applicationId, String numberSent, String numberNotSent, String notificationOpened, String expiration, NotificationAdditionalData additionnalData, ArrayList<NotificationFilter> filters, String username, String userFirstname, String userLastname, String source) {
        this.id = id;
        this.message = message;
        this.publication = publication;
        this.applicationId = applicationId;
        this.numberSent = numberSent;
        this.numberNotSent = numberNotSent;
        this.notificationOpened = notificationOpened;
        this.expiration = expiration;
        this.additionnalData = additionnalData;
        this.filters = filters;
        this.username = username;
        this.userFirstname = userFirstname;
        this.userLastname = userLastname;
        this.source = source;
    }

    public NotificationMessage(String id, String title, String message, String publication, String applicationId, String numberSent, String numberNotSent, String notificationOpened, String expiration, NotificationAdditionalData additionnalData, ArrayList<NotificationFilter> filters, String username, String userFirstname, String userLastname, String source) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.publication = publication;
        this.applicationId = applicationId;
        this.numberSent = numberSent;
        this.numberNotSent = numberNotSent;
        this.notificationOpened = notificationOpened;
        this.expiration = expiration;
        this.additionnalData = additionnalData;
        this.filters = filters;
        this.username = username;
        this.userFirstname = userFirstname;
        this.userLastname = userLastname;
        this.source = source;
    }

    /**
     * Counts such as numberSent and notificationOpened are stored as the text received, not as
     * numbers.
     */
    private String id;
    private String title;
    private String message;
    private String publication;
    private String applicationId;
    private String numberSent;
    private String numberNotSent;
    private String notificationOpened;
    private String expiration;
    private NotificationAdditionalData additionnalData;
    private ArrayList<NotificationFilter> filters;
    private String username;
    private String userFirstname;
    private String userLastname;
    private String source;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPublication() {
        return publication;
    }

    /**
     * The pattern has no zone, so the text is read in the device's default time zone.
     * parse(String) ignores trailing text such as a zone suffix, but a value that lacks the ".SSS"
     * millisecond part fails to parse.
     */
    public Date getPublicationDate() {
        Date publicationDate;
        try {
            publicationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(publication);
        } catch (ParseException e) {
            // Because of this epoch fallback, an unparsable publication counts as already
            // published in isValid.
            publicationDate = new Date(0);
        }
        return publicationDate;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getNumberSent() {
        return numberSent;
    }

    public void setNumberSent(String numberSent) {
        this.numberSent = numberSent;
    }

    public String getNumberNotSent() {
        return numberNotSent;
    }

    public void setNumberNotSent(String numberNotSent) {
        this.numberNotSent = numberNotSent;
    }

    public String getNotificationOpened() {
        return notificationOpened;
    }

    public void setNotificationOpened(String notificationOpened) {
        this.notificationOpened = notificationOpened;
    }

    public String getExpiration() {
        return expiration;
    }

    public Date getExpirationDate() {
        Date expirationDate;
        try {
            expirationDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(expiration);
        } catch (ParseException e) {
            // An unparsable expiration falls back to the epoch, so isValid never accepts such a
            // message.
            expirationDate = new Date(0);
        }
        return expirationDate;
    }

    /**
     * All three conditions must hold. The application id must equal SMARTPUSH_APP_ID, which is
     * chosen because DEBUG is false in this build. The current time must be strictly before
     * expiration and strictly after publication. For example, a message published an hour ago that
     * expires tomorrow passes, while one whose publication time equals the current time to the
     * millisecond does not.
     */
    public boolean isValid() {
        Date today = new Date();
        return getApplicationId().equals(BuildConfig.DEBUG ? BuildConfig.SMARTPUSH_APP_ID_BEFORE_MIGRATION : BuildConfig.SMARTPUSH_APP_ID)
                && today.before(getExpirationDate())
                && today.after(getPublicationDate());
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public NotificationAdditionalData getAdditionnalData() {
        return additionnalData;
    }

    public void setAdditionnalData(NotificationAdditionalData additionnalData) {
        this.additionnalData = additionnalData;
    }

    public ArrayList<NotificationFilter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<NotificationFilter> filters) {
        this.filters = filters;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserFirstname() {
        return userFirstname;
    }

    public void setUserFirstname(String userFirstname) {
        this.userFirstname = userFirstname;
    }

    public String getUserLastname() {
        return userLastname;
    }

    public void setUserLastname(String userLastname) {
        this.userLastname = userLastname;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gson fills fields by reflection and matches JSON keys to field names exactly, so the extra
     * data must arrive under the key additionnalData. Missing keys leave their field null, and
     * unknown keys are ignored. A new Gson is built on each call.
     */
    public static NotificationMessage parseJson(JSONObject jsonObject) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonObject.toString(), NotificationMessage.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field. Adding or moving a field on one side only would shift every later value.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.publication);
        dest.writeString(this.applicationId);
        dest.writeString(this.numberSent);
        dest.writeString(this.numberNotSent);
        dest.writeString(this.notificationOpened);
        dest.writeString(this.expiration);
        // The nested data and the filter list are written through their own Parcelable code, so
        // NotificationAdditionalData and NotificationFilter must stay parcelable.
        dest.writeParcelable(this.additionnalData, flags);
        dest.writeTypedList(this.filters);
        dest.writeString(this.username);
        dest.writeString(this.userFirstname);
        dest.writeString(this.userLastname);
        dest.writeString(this.source);
    }

    protected NotificationMessage(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        this.publication = in.readString();
        this.applicationId = in.readString();
        this.numberSent = in.readString();
        this.numberNotSent = in.readString();
        this.notificationOpened = in.readString();
        this.expiration = in.readString();
        // readParcelable needs a class loader that can find the nested type, so the loader of
        // NotificationAdditionalData itself is passed.
        this.additionnalData = in.readParcelable(NotificationAdditionalData.class.getClassLoader());
        // If a null list was written, writeTypedList records that, and createTypedArrayList then
        // returns null, so a null filter list survives the round trip.
        this.filters = in.createTypedArrayList(NotificationFilter.CREATOR);
        this.username = in.readString();
        this.userFirstname = in.readString();
        this.userLastname = in.readString();
        this.source = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate arrays of them, for
     * example when a message travels in an Intent extra.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel source) {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
