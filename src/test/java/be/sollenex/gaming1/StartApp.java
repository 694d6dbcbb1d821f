/*
 * Starts the stub server, which sets the base-URL system properties, and only then runs this
 * class's single test through JUnitCore, so the app under Robolectric reads those properties when
 * it starts. Failure traces go to standard error, and the exit code is 0 on success and 1
 * otherwise. The test resolves the launcher activity from the package manager's launch intent,
 * builds it with setup (create, start, resume) and walks the window's views depth first, printing
 * each visible text.
 */
package be.sollenex.gaming1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start command: starts the stub server, then the app under Robolectric as Android does, and
 * prints the texts that the launcher shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        StubServer.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The manifest's Application is up; starts its launcher activity. */
    public static Activity launch() throws ClassNotFoundException {
        Context application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException if the launch target is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        print(launch().getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text prints the hint in brackets, so an empty field hinted Mail prints
            // [Mail].
            System.out.println(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
