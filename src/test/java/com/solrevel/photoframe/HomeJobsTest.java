/*
 * Runs the app from Splash with storage and camera permissions granted, lets the splash delay
 * pass, and builds the home screen from the Intent it recorded. From there, a portrait pick
 * through the album picker and a landscape pick through a GET_CONTENT picker each go through the
 * crop request; the test checks which screen receives the cropped URI. Other tests cover the
 * share, rate and more-apps links with and without a handler, the rate dialog on back and the
 * answer it stores, the ad placeholder, and the order of the creations gallery. Results are fed in
 * with receiveResult and read back from the shadow's recorded starts.
 */
package com.solrevel.photoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sangcomz.fishbun.AlbumActivity;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.backgroundblend.BlendActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The jobs of the splash, home, my creations and saved-picture screens, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    /**
     * Web store address prefix; the app's package name is appended when the share text and the
     * rate fallback are checked.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** Launches Splash with the permissions granted, waits out the splash and builds the home screen it opens. */
    private SelectImageActivity home() {
        // Permissions are granted before Splash is built so that it proceeds;
        // permissionDenialClosesSplash builds it without them.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // idleFor runs delayed tasks posted within the next 3000 ms, which covers the splash
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        SelectImageActivity home = Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Hands the crop screen's answer back for the crop request the home screen started on {@code picked}. */
    private void cropAnswers(SelectImageActivity home, Uri picked, Intent answer) {
        // Consumes the crop request and checks its target, request code and input URI before
        // answering it.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Clears older starts so that the next start read is the one caused by the crop answer.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent cropOutput(Uri output) {
        // The crop answer's output URI goes under EXTRA_OUTPUT_URI; an answer without it is the
        // failure case.
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
    }

    @Test
    public void permissionDenialClosesSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).clearNextStartedActivities();
        // In the grant results, 0 is granted and -1 is denied; one denial among three must finish
        // the splash.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, 0});
        assertTrue(splash.isFinishing());
        // Waiting twice the splash delay shows that no home screen starts after the denial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void portraitPhotoGoesThroughAlbumAndCropToFrames() throws Exception {
        SelectImageActivity home = home();
        home.findViewById(R.id.imgpotrait).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(27, album.requestCode);

        // A 40x60 portrait picture.
        Uri picked = Uri.fromFile(TestSupport.writePicture(new File(app.getFilesDir(), "picked.png"), 40, 60, Color.RED));
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(picked);
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
        Uri output = Uri.fromFile(TestSupport.writePicture(new File(app.getCacheDir(), "crop.png"), 30, 40, Color.RED));
        cropAnswers(home, picked, cropOutput(output));

        // The frame chooser must receive the cropped output, not the originally picked file.
        Intent frames = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectFrameActivity.class.getName(), frames.getComponent().getClassName());
        assertEquals(output.toString(), frames.getStringExtra("imageUri"));
    }

    @Test
    public void landscapePhotoGoesThroughDevicePickerAndCropToBlend() throws Exception {
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "com.example.gallery.Pick";
        // The registered picker makes the landscape button send a GET_CONTENT Intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(getContent, picker);
        SelectImageActivity home = home();
        home.findViewById(R.id.imgland).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File picture = TestSupport.writePicture(new File(app.getFilesDir(), "picked.png"), 60, 40, Color.GREEN);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // peek leaves the crop request in place for cropAnswers to consume.
        ShadowActivity.IntentForResult crop = shadowOf(home).peekNextStartedActivityForResult();
        Uri copy = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop input is expected to be a copy of the picked file, so the two byte lengths must
        // match.
        assertEquals(picture.length(), new File(copy.getPath()).length());
        Uri output = Uri.fromFile(TestSupport.writePicture(new File(app.getCacheDir(), "crop.png"), 30, 20, Color.GREEN));
        cropAnswers(home, copy, cropOutput(output));

        Intent blend = shadowOf(home).getNextStartedActivity();
        assertEquals(BlendActivity.class.getName(), blend.getComponent().getClassName());
        assertEquals(output.toString(), blend.getStringExtra("imageUri"));
    }

    @Test
    public void cropAnswerWithoutOutputOpensNothing() throws Exception {
        SelectImageActivity home = home();
        home.findViewById(R.id.imgpotrait).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(TestSupport.writePicture(new File(app.getFilesDir(), "picked.png"), 40, 60, Color.RED));
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(picked);
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
        cropAnswers(home, picked, new Intent());
        // A crop answer without an output shows a toast and starts nothing.
        assertEquals(app.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void appLinksShareRateAndMoreApps() {
        SelectImageActivity home = home();
        home.findViewById(R.id.imgshareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(app.getString(R.string.app_name)) && text.contains(STORE + app.getPackageName()));

        home.findViewById(R.id.imgrateus).performClick();
        // Rate opens the market scheme link for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.imgmoreapp).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertTrue(more.getDataString(), more.getDataString().startsWith("https://play.google.com/store/search?q="));
    }

    @Test
    public void appLinksWithoutMarketAppOrAnyHandler() {
        SelectImageActivity home = home();
        // With checkActivities(true), starting an Intent that nothing resolves throws
        // ActivityNotFoundException, which more apps must turn into a toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.imgmoreapp).performClick();
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.View";
        // With a browser registered for the web store link, rate falls back to that link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        home.findViewById(R.id.imgrateus).performClick();
        assertEquals(web.getDataString(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    private AlertDialog backOnNeverAskedHome(SelectImageActivity home) {
        home.onBackPressed();
        // On a home screen with no stored answer, back shows the rate dialog instead of finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        return dialog;
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the button's handler posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backShowsRateDialogRateNowStoresYAndOpensRateLink() {
        SelectImageActivity home = home();
        press(backOnNeverAskedHome(home), DialogInterface.BUTTON_POSITIVE);
        // getPreferences(0) is the activity's private preferences; "isRate" holds the stored
        // answer.
        assertEquals("Y", home.getPreferences(0).getString("isRate", null));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // A new home screen reads "Y", so the first back only shows a toast and the second back
        // finishes.
        SelectImageActivity again = home();
        again.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateDialogNoThanksStoresNAndRemindLaterStoresNothing() {
        SelectImageActivity home = home();
        // The neutral button finishes the home screen without storing an answer.
        press(backOnNeverAskedHome(home), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(home.isFinishing());
        assertNull(home.getPreferences(0).getString("isRate", null));

        SelectImageActivity again = home();
        // The negative button stores "N", and the next home screen skips the dialog on back.
        press(backOnNeverAskedHome(again), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertEquals("N", again.getPreferences(0).getString("isRate", null));
        SelectImageActivity third = home();
        third.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAdFillsPlaceholder() {
        SelectImageActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.imgprev).getVisibility());
        FrameLayout placeholder = home.findViewById(R.id.fl_adplaceholder);
        // The ad view is the last child added to the placeholder.
        View ad = placeholder.getChildAt(placeholder.getChildCount() - 1);
        assertEquals("Stand-in ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Open", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
        // The icon, stars and advertiser are expected to be hidden when the ad has none of them.
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_advertiser).getVisibility());
    }

    private static int shownColor(View item) {
        ImageView view = item.findViewById(R.id.img_display);
        // The pictures are one colour, so the pixel at (0, 0) gives the colour of the item.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void myCreationsShowsNewestFirstAndOpensTappedPicture() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME);
        File older = TestSupport.writePicture(new File(folder, "b_older.png"), 20, 20, Color.BLUE);
        File newer = TestSupport.writePicture(new File(folder, "a_newer.png"), 20, 20, Color.RED);
        // The newer file gets the later modification time, so it should be listed first.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_500_000_000_000L);
        SelectImageActivity home = home();
        home.findViewById(R.id.mycreation).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        final RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        // Waits until both items are laid out and their images have loaded.
        TestSupport.idleUntil(() -> grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_display)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.img_display)).getDrawable() != null);
        assertEquals(Color.RED, shownColor(grid.getChildAt(0)));
        assertEquals(Color.BLUE, shownColor(grid.getChildAt(1)));

        // Tapping the first item opens the saved-picture screen, which must show the red picture.
        grid.getChildAt(0).performClick();
        Intent show = shadowOf(gallery).getNextStartedActivity();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, show).setup().get();
        ImageView saved = save.findViewById(R.id.ivSaved);
        assertEquals(Color.RED, ((BitmapDrawable) saved.getDrawable()).getBitmap().getPixel(10, 10));
    }
}
