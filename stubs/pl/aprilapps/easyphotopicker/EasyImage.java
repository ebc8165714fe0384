// Stand-in for EasyImage's gallery picker: a small working replacement written from this app's callers.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the device's image picker and hands the picked picture back as a file in the cache
 * directory. The caller's {@code type} is kept in preferences so the callbacks get it back.
 */
public class EasyImage {
    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x3471;
    private static final String PREFS = "easyimage";
    private static final String KEY_TYPE = "type";

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA_IMAGE }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /** True when some activity can hand out an image. */
    public static boolean canDeviceHandleGallery(Context ctx) {
        return galleryIntent().resolveActivity(ctx.getPackageManager()) != null;
    }

    /** Starts the gallery picker; false when nothing on the device can pick an image. */
    public static boolean openGallery(Activity activity, int type) {
        if (!canDeviceHandleGallery(activity)) return false;
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(galleryIntent(), REQ_PICK_PICTURE_FROM_GALLERY);
        return true;
    }

    /** Handles the picker's result; results for other request codes are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        // Only the gallery request is handled; EasyImage also answers camera and documents
        // requests.
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) return;
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        try {
            if (data == null || data.getData() == null) throw new IOException("No picture was returned");
            File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            if (in == null) throw new IOException("Cannot open " + data.getData());
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            List<File> files = new ArrayList<>();
            files.add(file);
            callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }

    /** This stand-in never takes photos, so there is no camera file to hand back. */
    public static File lastlyTakenButCanceledPhoto(Context ctx) {
        // Always null here, unlike EasyImage, which can return the file of a cancelled camera
        // capture.
        return null;
    }
}
