package com.solrevel.photoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Shared by the tests: pictures they make, and waiting for work that Glide does on its own threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Writes a width x height PNG of one colour and returns its file. */
    public static File writePicture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Idles the main looper until the condition holds (Glide decodes on background threads); fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of a 10 ms sleep make the 10 s limit. Each idle runs whatever the background
        // threads have posted to the main looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that came true during the last sleep still
        // passes.
        assertTrue("condition not met within 10 s", condition.call());
    }
}
