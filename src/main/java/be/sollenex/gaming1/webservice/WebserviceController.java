/*
 * All calls share one request queue built on first use from the application context, so the queue
 * holds no activity. Authenticate, GetPlayerCredits and GetLink POST a flat JSON object of string
 * fields built by post, while GetNotifications is a plain GET that expects a JSON array. Results
 * come back through the Volley listeners on the main thread.
 */
package be.sollenex.gaming1.webservice;

import android.content.Context;

import be.sollenex.gaming1.BuildConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls of the app's web service, through one Volley request queue. The system property
 * webservices.base.url, when set, replaces the base URL of the build.
 */
public class WebserviceController {
    private static RequestQueue sRequestQueue;

    /**
     * Read again on each call, so a property set while the app runs applies to the next request.
     */
    private static String getBaseUrl() {
        return System.getProperty("webservices.base.url",
                BuildConfig.DEBUG ? BuildConfig.WEBSERVICES_BASE_URL_TEST : BuildConfig.WEBSERVICES_BASE_URL_PROD);
    }

    /**
     * Synchronized so that two threads asking first cannot each build their own queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /** POSTs the given names and values as a JSON object. */
    private static void post(Context context, String call, Listener<JSONObject> listener,
                             ErrorListener errorListener, String... namesAndValues) {
        Map<String, String> body = new HashMap<>();
        // Arguments come in name and value pairs: ("a", "1", "b", "2") gives {"a":"1","b":"2"}.
        // With an odd count, the last name has no value and namesAndValues[i + 1] throws.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        // The call name is appended directly to the base URL, so the base must end with its
        // separator.
        getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, getBaseUrl() + call,
                new JSONObject(body), listener, errorListener));
    }

    public static void callAuthenticate(Context context, String mail, String password,
                                        Listener<JSONObject> listener, ErrorListener errorListener) {
        post(context, "Authenticate", listener, errorListener, "mail", mail, "password", password);
    }

    public static void callGetPlayerCredits(Context context, String playerToken,
                                            Listener<JSONObject> listener, ErrorListener errorListener) {
        post(context, "GetPlayerCredits", listener, errorListener, "playerToken", playerToken);
    }

    public static void callGetLink(Context context, String linkId, String playerToken,
                                   Listener<JSONObject> listener, ErrorListener errorListener) {
        post(context, "GetLink", listener, errorListener, "playerToken", playerToken, "linkId", linkId);
    }

    public static void callGetNotifications(Context context, Listener<JSONArray> listener,
                                            ErrorListener errorListener) {
        // With no method argument JsonArrayRequest sends a GET, and no player token goes with it.
        getRequestQueue(context).add(new JsonArrayRequest(getBaseUrl() + "GetNotifications", listener, errorListener));
    }
}
