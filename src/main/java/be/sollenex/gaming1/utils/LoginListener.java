/*
 * Callback for one login attempt; LoginController calls it once per login call, with the parsed
 * response on success.
 */
package be.sollenex.gaming1.utils;

import be.sollenex.gaming1.model.AuthenticateResponse;

public interface LoginListener {
    /** @param authenticateResponse null when the login failed or no credentials are saved */
    void loggedIn(AuthenticateResponse authenticateResponse);
}
