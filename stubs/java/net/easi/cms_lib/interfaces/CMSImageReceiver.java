/*
 * Called with start, then once per entry, then complete.
 */
package net.easi.cms_lib.interfaces;

import net.easi.cms_lib.models.CMSObject;

/** Stand-in for the CMS library's receiver of downloads (see CMSController). */
public interface CMSImageReceiver {
    void onImagesDownloadStart();

    void onImageReceived(CMSObject cmsObject);

    void onImagesDownloadComplete();
}
