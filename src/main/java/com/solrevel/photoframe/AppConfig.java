package com.solrevel.photoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Values shared by the screens.
 */
public class AppConfig {
    /**
     * Folder under external storage where both editors save and GalleryActivity looks.
     */
    public static final String FOLDER_NAME = "ChristmasPhotoFrame";
    /**
     * Name prefix of the frame editor's saved files.
     */
    public static final String FILE_PREFIX = "ChristmasFrame";
    /**
     * Lets Glide load the bundled assets by path.
     */
    public static final String assetPrefix = "file:///android_asset/";
    /**
     * The picture BlendActivity hands to BlendEditorActivity.
     */
    public static Bitmap selectedBitmap;

    /**
     * True when there is an active, connected network.
     */
    public static boolean isOnline(Context context) {
        // getSystemService can return null, so the result is checked before use.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when nothing is connected, and that reads as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
