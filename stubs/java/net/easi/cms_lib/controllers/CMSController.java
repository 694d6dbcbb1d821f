/*
 * initialize replaces the shared controller and starts no download unless cms.base.url is set.
 * download fetches every image first and writes content.json last, so find sees either a complete
 * list or none and reports null until then. The receiver is called on the main looper, once per
 * entry with that entry's uri, and only if one is subscribed when the download ends.
 */
package net.easi.cms_lib.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.easi.cms_lib.interfaces.CMSImageReceiver;
import net.easi.cms_lib.models.CMSObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the CMS library, which no registry here serves. When the system property
 * cms.base.url names the CMS server, initialize downloads in the background its content list
 * (entries of placeholder, position, image and uri) and each image into the given folder, then
 * tells the subscribed receiver on the main thread. What the folder holds stays usable at the next
 * start, without the server.
 */
public class CMSController {
    private static final String CONTENT_FILE = "content.json";
    private static CMSController sInstance;

    private final File mFolder;
    private final String mLanguage;
    private CMSImageReceiver mReceiver;

    private CMSController(String filePath, String language) {
        mFolder = new File(filePath);
        mLanguage = language;
    }

    public static void initialize(Context context, String filePath, boolean option, int count, boolean flag, String language) {
        final CMSController controller = new CMSController(filePath, language);
        sInstance = controller;
        final String baseUrl = System.getProperty("cms.base.url");
        if (baseUrl != null) {
            new Thread(() -> controller.download(baseUrl)).start();
        }
    }

    public static CMSController getInstance() {
        return sInstance;
    }

    private void download(String baseUrl) {
        try (InputStream contentStream = new URL(baseUrl + "content?language=" + mLanguage).openStream()) {
            byte[] contentBytes = contentStream.readAllBytes();
            JSONArray content = new JSONArray(new String(contentBytes, StandardCharsets.UTF_8));
            mFolder.mkdirs();
            for (int i = 0; i < content.length(); i++) {
                String image = content.getJSONObject(i).getString("image");
                try (InputStream imageStream = new URL(baseUrl + image).openStream()) {
                    Files.copy(imageStream, new File(mFolder, image).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Written only after every image succeeded; any failure leaves the previous list in
            // place.
            Files.write(new File(mFolder, CONTENT_FILE).toPath(), contentBytes);
            new Handler(Looper.getMainLooper()).post(() -> downloaded(content));
        } catch (IOException | JSONException e) {
            Log.w("CMSController", "CMS download failed", e);
        }
    }

    private void downloaded(JSONArray content) {
        if (mReceiver != null) {
            mReceiver.onImagesDownloadStart();
            for (int i = 0; i < content.length(); i++) {
                mReceiver.onImageReceived(new CMSObject(content.optJSONObject(i).optString("uri", null)));
            }
            mReceiver.onImagesDownloadComplete();
        }
    }

    /** The entry in the folder's content list, which is written after its images. */
    private JSONObject find(String placeholder, int position) {
        try {
            JSONArray content = new JSONArray(new String(Files.readAllBytes(new File(mFolder, CONTENT_FILE).toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < content.length(); i++) {
                JSONObject entry = content.getJSONObject(i);
                if (placeholder.equals(entry.optString("placeholder")) && position == entry.optInt("position")) {
                    return entry;
                }
            }
        } catch (IOException | JSONException e) {
            Log.i("CMSController", "No CMS content yet");
        }
        return null;
    }

    public Drawable getDrawableForPlaceholder(String placeholder, int position) {
        JSONObject entry = find(placeholder, position);
        return entry == null ? null : Drawable.createFromPath(new File(mFolder, entry.optString("image")).getPath());
    }

    public CMSObject getCMSObjectByPlaceholder(String placeholder, int position) {
        JSONObject entry = find(placeholder, position);
        return entry == null ? null : new CMSObject(entry.optString("uri", null));
    }

    public void subscribe(CMSImageReceiver receiver) {
        mReceiver = receiver;
    }

    public void unSubscribe() {
        mReceiver = null;
    }
}
