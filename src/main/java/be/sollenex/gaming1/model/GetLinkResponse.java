/*
 * Carries the address from GetLink, which Gson reads from a JSON field named url; a missing field
 * leaves it null.
 */
package be.sollenex.gaming1.model;

import com.google.gson.Gson;

import org.json.JSONObject;

/** Answer of the GetLink call. */
public class GetLinkResponse {
    private String url;

    public String getUrl() {
        return url;
    }

    public static GetLinkResponse parseJson(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), GetLinkResponse.class);
    }
}
