/*
 * Opens the user panel at once when both a mail and a password are stored, without checking them
 * with the server. Otherwise it shows the form. A login saves the typed values first, because
 * LoginController reads them from preferences, and clears them again if the login fails. The
 * splash finishes whenever it starts the panel.
 */
package be.sollenex.gaming1.ui.splash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import be.sollenex.gaming1.BuildConfig;
import be.sollenex.gaming1.R;
import be.sollenex.gaming1.base.BaseActivity;
import be.sollenex.gaming1.ui.userpanel.activities.UserPanelActivity;
import be.sollenex.gaming1.utils.SharedPreferencesManager;
import be.sollenex.gaming1.webservice.LoginController;

/** Launcher: opens the user panel when a mail and password are saved, else shows the login form. */
public class SplashActivity extends BaseActivity {
    private EditText mMail, mPassword;
    private View mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getViewReferences();
        findViewById(R.id.splash_logo).setVisibility(BuildConfig.SHOW_LOGO_ON_SPLASH ? View.VISIBLE : View.GONE);

        if (SharedPreferencesManager.getMail(this) != null && SharedPreferencesManager.getPassword(this) != null) {
            openUserPanel();
            return;
        }
        findViewById(R.id.splash_form).setVisibility(View.VISIBLE);
        findViewById(R.id.splash_login).setOnClickListener(v -> login());
    }

    @Override
    public void getViewReferences() {
        super.getViewReferences();
        mMail = findViewById(R.id.splash_mail);
        mPassword = findViewById(R.id.splash_password);
        mError = findViewById(R.id.splash_error);
    }

    private void login() {
        // Only the mail is trimmed; the password is sent exactly as typed, spaces included.
        String mail = mMail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // If either field is empty, the error shows, nothing is saved and no request is made.
        if (mail.isEmpty() || password.isEmpty()) {
            mError.setVisibility(View.VISIBLE);
            return;
        }
        mError.setVisibility(View.GONE);
        // Must come before login, which takes the credentials from preferences rather than from
        // arguments.
        SharedPreferencesManager.saveMailAndPassword(this, mail, password);
        // Blocks the screen so a second tap cannot start another login while one is pending.
        setLoading(true, true);
        LoginController.getInstance().login(this, authenticateResponse -> {
            setLoading(false);
            if (authenticateResponse != null) {
                openUserPanel();
            } else {
                // A refusal or a failed request clears both values, so the next start shows the
                // form instead of the panel.
                SharedPreferencesManager.saveMailAndPassword(this, null, null);
                mError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openUserPanel() {
        startActivity(new Intent(this, UserPanelActivity.class));
        // Finishing takes the splash off the back stack, so pressing back in the panel leaves the
        // app.
        finish();
    }
}
