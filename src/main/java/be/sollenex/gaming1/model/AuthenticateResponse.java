/*
 * Holds the player token and display name returned by Authenticate. Gson fills them from JSON
 * fields of the same names, and the object can go into a Parcel to pass between screens. The
 * Parcel constructor must read values in the same order that writeToParcel writes them.
 */
package be.sollenex.gaming1.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Answer of the Authenticate call. */
public class AuthenticateResponse implements Parcelable {
    private String playerToken;
    private String playerPseudo;

    public String getPlayerToken() {
        return playerToken;
    }

    public String getPlayerPseudo() {
        return playerPseudo;
    }

    public static AuthenticateResponse parseJson(JSONObject jsonObject) {
        // Gson is given the object's JSON text; a field missing from the JSON stays null.
        return new Gson().fromJson(jsonObject.toString(), AuthenticateResponse.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playerToken);
        dest.writeString(this.playerPseudo);
    }

    protected AuthenticateResponse(Parcel in) {
        this.playerToken = in.readString();
        this.playerPseudo = in.readString();
    }

    public static final Creator<AuthenticateResponse> CREATOR = new Creator<AuthenticateResponse>() {
        @Override
        public AuthenticateResponse createFromParcel(Parcel source) {
            return new AuthenticateResponse(source);
        }

        @Override
        public AuthenticateResponse[] newArray(int size) {
            return new AuthenticateResponse[size];
        }
    };
}
