/*
 * A lazily created singleton that logs in with the credentials stored in preferences and reports
 * through a LoginListener. Callers logging in with newly typed values must save them first, as
 * SplashActivity does.
 */
package be.sollenex.gaming1.webservice;

import android.content.Context;

import be.sollenex.gaming1.model.AuthenticateResponse;
import be.sollenex.gaming1.utils.LoginListener;
import be.sollenex.gaming1.utils.SharedPreferencesManager;

public class LoginController {
    private static LoginController sInstance;

    public static LoginController getInstance() {
        if (sInstance == null) {
            sInstance = new LoginController();
        }
        return sInstance;
    }

    /**
     * Logs in with the saved mail and password. The listener gets null when none are saved (and
     * nothing is sent) or when the login is refused or fails.
     */
    public void login(Context context, final LoginListener listener) {
        String mail = SharedPreferencesManager.getMail(context);
        String password = SharedPreferencesManager.getPassword(context);
        if (mail == null || password == null) {
            listener.loggedIn(null);
            return;
        }
        // Volley delivers either result on the main thread, so the listener is called once, with
        // the parsed body or with null on error.
        WebserviceController.callAuthenticate(context, mail, password,
                response -> listener.loggedIn(AuthenticateResponse.parseJson(response)),
                error -> listener.loggedIn(null));
    }
}
