/*
 * Holds the player's credits and VIP data from GetPlayerCredits. Gson fills the fields from JSON
 * fields named like them, and the class is parcelable so the values survive a screen being
 * recreated.
 */
package be.sollenex.gaming1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Answer of the GetPlayerCredits call. */
public class GetPlayerCreditsResponse implements Parcelable {
    /**
     * A field missing from the JSON keeps its Java default: 0 for the numbers, null for vipStatus.
     */
    private double credits;
    private int vipAmount;
    private String vipStatus;
    private int vipCoins;

    public double getCredits() {
        return credits;
    }

    public int getVipAmount() {
        return vipAmount;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public int getVipCoins() {
        return vipCoins;
    }

    public static GetPlayerCreditsResponse parseJson(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), GetPlayerCreditsResponse.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is a contract: the Parcel constructor reads double, int, string, int in
        // exactly this sequence, so any change must be made in both places.
        dest.writeDouble(this.credits);
        dest.writeInt(this.vipAmount);
        dest.writeString(this.vipStatus);
        dest.writeInt(this.vipCoins);
    }

    protected GetPlayerCreditsResponse(Parcel in) {
        this.credits = in.readDouble();
        this.vipAmount = in.readInt();
        this.vipStatus = in.readString();
        this.vipCoins = in.readInt();
    }

    public static final Creator<GetPlayerCreditsResponse> CREATOR = new Creator<GetPlayerCreditsResponse>() {
        @Override
        public GetPlayerCreditsResponse createFromParcel(Parcel source) {
            return new GetPlayerCreditsResponse(source);
        }

        @Override
        public GetPlayerCreditsResponse[] newArray(int size) {
            return new GetPlayerCreditsResponse[size];
        }
    };
}
