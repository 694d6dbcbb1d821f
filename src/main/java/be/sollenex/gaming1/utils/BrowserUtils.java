/*
 * Starts an ACTION_VIEW intent for the address, so the system picks the app that opens it.
 */
package be.sollenex.gaming1.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {
    public static void startBrowserWithURL(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
