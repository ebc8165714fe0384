/*
 * Launches the manifest's launcher activity and captures it. It then advances the main looper's
 * clock by hand to check that the splash starts nothing at 2999 ms after resume and has started
 * SelectImageActivity by 3000 ms. Finally it builds that activity from the started intent and
 * captures it too.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a device would: the manifest's launcher activity with the permissions that Splash asks for granted, then
 * the 3000 ms splash; writes a PNG of each screen it reaches to target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherReachesHomeAfterSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before the activity is built, so its permission checks
        // find them already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent at runtime, so this cast cannot be checked
        // and is suppressed.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create().start().resume();
        // Taken right after resume; the splash delay is measured from this point.
        long resumedAt = SystemClock.uptimeMillis();
        // visible() attaches the window, so the decor view has a laid-out size that screen can
        // draw.
        Activity splash = controller.visible().get();
        screen(splash, "splash");

        // Subtracts the time already passed, so the clock lands at exactly resumedAt + 2999; if 5
        // ms had passed, it idles 2994 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumedAt + 2999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more millisecond reaches the 3000 ms mark, where the start must be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen(home, "home");
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out view, because Bitmap.createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // constructor throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
