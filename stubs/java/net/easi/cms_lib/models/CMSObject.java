/*
 * Holds only the uri, which may be null.
 */
package net.easi.cms_lib.models;

/** Stand-in for the CMS library's content entry (see CMSController): the link of a placeholder. */
public class CMSObject {
    private final String mUri;

    public CMSObject(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
