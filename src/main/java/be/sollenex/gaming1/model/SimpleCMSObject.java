/*
 * An immutable pair of a carousel image and the address its page opens; CarouselAdapter gives no
 * tap action to a page whose uri is null or empty.
 */
package be.sollenex.gaming1.model;

import android.graphics.drawable.Drawable;

/** A carousel page: its image and its optional link. */
public class SimpleCMSObject {
    private final Drawable drawable;
    private final String uri;

    public SimpleCMSObject(Drawable drawable, String uri) {
        this.drawable = drawable;
        this.uri = uri;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getUri() {
        return uri;
    }
}
