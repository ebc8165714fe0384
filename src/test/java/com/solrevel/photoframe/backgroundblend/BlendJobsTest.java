/*
 * Runs the jobs of BlendActivity from its start. open writes a 640x320 blue PNG, passes it as the
 * imageUri extra and waits until relSave holds two children and frameImage shows a picture. Online
 * data comes from a JSON file whose path goes into the firebase.database.file system property. The
 * gallery and crop activities are answered through shadow results, and layers are driven with
 * multi-pointer touches and the two seek bars. Results are read from views, toasts,
 * AppConfig.selectedBitmap and BlendActivity's static fields, and the static helpers of BlendUtils
 * are tested directly at the end.
 */
package com.solrevel.photoframe.backgroundblend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.AppConfig;
import com.solrevel.photoframe.TestSupport;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** The jobs of the blend screen, each run from BlendActivity's start as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendJobsTest {
    /**
     * Each test gets a fresh folder for its pictures and database file, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Cleared so a database set by one test cannot reach the next.
        System.clearProperty("firebase.database.file");
        Glide.tearDown();
    }

    /** BlendActivity opened on a 640x320 blue photo, once its layer and background have arrived. */
    private BlendActivity open() throws Exception {
        File photo = TestSupport.writePicture(new File(tmp.getRoot(), "photo.png"), 640, 320, Color.BLUE);
        Intent intent = new Intent(app, BlendActivity.class).putExtra("imageUri", Uri.fromFile(photo).toString());
        final BlendActivity a = Robolectric.buildActivity(BlendActivity.class, intent).setup().get();
        // centre returns 0 when no bitmap is present, so this waits for an actual background. A
        // background whose centre pixel is fully transparent black would never pass.
        TestSupport.idleUntil(() -> save(a).getChildCount() == 2 && centre(frame(a)) != 0);
        return a;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static ViewGroup save(Activity a) { return a.findViewById(R.id.relSave); }

    private static ImageView frame(Activity a) { return a.findViewById(R.id.frameImage); }

    private static RecyclerView online(Activity a) { return a.findViewById(R.id.onlinemRecycleview); }

    private static Bitmap bitmap(ImageView v) {
        // Returns null for a missing view, a missing drawable or a non-bitmap drawable, so
        // conditions can be polled before anything has loaded.
        Drawable d = v == null ? null : v.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static int centre(ImageView v) {
        Bitmap b = bitmap(v);
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private int asset(String name) throws Exception {
        Bitmap b = BitmapFactory.decodeStream(app.getAssets().open(name));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Example: i = 1 gives rgb(10, 240, 128) and i = 24 gives rgb(240, 10, 128). Every i from 0 to
     * 25 stays within 0 to 255 and gives a different colour.
     */
    private static int colour(int i) { return Color.rgb(10 * i, 250 - 10 * i, 128); }

    /** A database of n items k01..kn whose pictures have colour(i); item `locked` has isshowads 1. */
    private void database(int n, int locked) throws Exception {
        // For n = 2 and locked = 1 this builds
        // {"ChristmasBlend":{"k01":{...,"isshowads":1},"k02":{...,"isshowads":0}}}, with both
        // picture fields set to a file URI of an 8x8 PNG.
        StringBuilder json = new StringBuilder("{\"ChristmasBlend\":{");
        for (int i = 1; i <= n; i++) {
            // Two digits keep k01 to k24 in number order when the keys are compared as strings.
            String fid = String.format("k%02d", i);
            String uri = Uri.fromFile(TestSupport.writePicture(new File(tmp.getRoot(), fid + ".png"), 8, 8, colour(i))).toString();
            json.append(i > 1 ? "," : "").append(String.format("\"%s\":{\"fid\":\"%s\",\"fthumburl\":\"%s\",\"fimgurl\":\"%s\",\"isshowads\":%d}",
                    fid, fid, uri, uri, i == locked ? 1 : 0));
        }
        // TemporaryFolder.newFile throws if db.json already exists, so a test can call database
        // only once.
        File file = tmp.newFile("db.json");
        try (FileWriter out = new FileWriter(file)) {
            out.write(json.append("}}").toString());
        }
        System.setProperty("firebase.database.file", file.getPath());
    }

    /** Taps the entry of the background strip at position. */
    private static void tapStrip(Activity a, int position) {
        RecyclerView strip = a.findViewById(R.id.rvControl);
        // Scrolls first so the entry's holder is bound; the idle lets the list lay it out.
        strip.scrollToPosition(position);
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The thumbnail of the online row at position, scrolled into view. */
    private static ImageView row(Activity a, int position) {
        online(a).scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder h = online(a).findViewHolderForAdapterPosition(position);
        // Null while the row is not bound; centre(null) then gives 0, so idleUntil keeps polling.
        return h == null ? null : (ImageView) h.itemView.findViewById(R.id.ivImage);
    }

    private static boolean locked(Activity a, int position) {
        ArrayList<View> found = new ArrayList<>();
        // Finds any view whose text contains Locked, so the row's lock mark counts without knowing
        // its id.
        online(a).findViewHolderForAdapterPosition(position).itemView.findViewsWithText(found, "Locked", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Answers the picker with picture, then the crop with it (no output if it does not exist); returns the crop request. */
    private static Intent pickAndCrop(Activity a, File picture) {
        Intent album = shadowOf(a).getNextStartedActivity();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        // The album request is answered with a list of one URI under intent_path, and the crop
        // request is started in reply.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", picked));
        Intent crop = shadowOf(a).getNextStartedActivity();
        // Leaving out EXTRA_OUTPUT_URI for a missing file gives a crop result without an output.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, picture.exists() ? new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, picked.get(0)) : new Intent());
        return crop;
    }

    private static void touch(View v, int action, float... xy) {
        // Coordinates come in x, y pairs with pointer ids 0 to n - 1; an odd last value is dropped
        // by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and the precisions are 1; the remaining fields are 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void openMakesThePhotoOneSelectedLayerOnBackground1() throws Exception {
        BlendActivity a = open();
        assertEquals(asset("bg/background1.jpg"), centre(frame(a)));
        ViewGroup layer = (ViewGroup) save(a).getChildAt(1);
        ImageView base = (ImageView) layer.getChildAt(0), overlay = (ImageView) layer.getChildAt(1);
        Bitmap photo = bitmap(base);
        assertEquals(320, photo.getWidth());
        assertEquals(160, photo.getHeight());
        assertEquals(View.INVISIBLE, base.getVisibility());
        assertEquals(230, overlay.getImageAlpha());
        assertEquals("26", overlay.getContentDescription());
        Bitmap soft = bitmap(overlay);
        // Alpha is 0 at x=0 and full at x=26, matching the "26" stored as the description.
        assertEquals(0, Color.alpha(soft.getPixel(0, 80)));
        assertEquals(255, Color.alpha(soft.getPixel(26, 80)));
        assertSame(overlay, BlendActivity.currentOverlay);
        assertSame(photo, BlendActivity.sourceBitmap);
        assertEquals(320, BlendActivity.canvasWidth);
        assertEquals(160, BlendActivity.canvasHeight);
    }

    @Test
    public void bundledBackgroundsShowWhenTapped() throws Exception {
        final BlendActivity a = open();
        // Seven entries: 0 opens the online panel, 1 picks an own background, and 4 shows
        // background3.
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.rvControl)).getAdapter().getItemCount());
        final int expected = asset("bg/background3.jpg");
        tapStrip(a, 4);
        TestSupport.idleUntil(() -> centre(frame(a)) == expected);
    }

    @Test
    public void ownBackgroundIsPickedCroppedSquareAndShown() throws Exception {
        final BlendActivity a = open();
        tapStrip(a, 1);
        Intent crop = pickAndCrop(a, TestSupport.writePicture(new File(tmp.getRoot(), "own.png"), 50, 50, Color.GREEN));
        // The crop request is fixed to a 1:1 ratio.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        TestSupport.idleUntil(() -> centre(frame(a)) == Color.GREEN);
    }

    @Test
    public void onlinePanelPagesNewestFirstUntilNoMore() throws Exception {
        database(24, 0);
        final BlendActivity a = open();
        tapStrip(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llnewframe).getVisibility());
        assertEquals(20, online(a).getAdapter().getItemCount());
        TestSupport.idleUntil(() -> centre(row(a, 0)) == colour(24) && centre(row(a, 1)) == colour(23));
        row(a, 19);
        assertEquals(24, online(a).getAdapter().getItemCount());
        TestSupport.idleUntil(() -> centre(row(a, 20)) == colour(4));
        row(a, 23);
        assertEquals(app.getString(R.string.nomoreitemsavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(24, online(a).getAdapter().getItemCount());
        TestSupport.idleUntil(() -> centre(row(a, 23)) == colour(1));
    }

    @Test
    public void onlinePanelNeedsNetworkAndReadableData() throws Exception {
        BlendActivity a = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        // The real network info is saved so it can be put back for the second half of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapStrip(a, 0);
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.llnewframe).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // The file does not exist, so reading it fails and the dataloadfailed toast appears.
        System.setProperty("firebase.database.file", new File(tmp.getRoot(), "missing.json").getPath());
        tapStrip(a, 0);
        assertEquals(app.getString(R.string.dataloadfailed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.llnewframe).getVisibility());
    }

    @Test
    public void watchingAnAdUnlocksAnItemForGood() throws Exception {
        // Newest first, row 0 is k02 and row 1 is k01, the locked item shown in colour(1).
        database(2, 1);
        final BlendActivity a = open();
        tapStrip(a, 0);
        TestSupport.idleUntil(() -> centre(row(a, 1)) == colour(1));
        assertTrue(locked(a, 1));
        assertFalse(locked(a, 0));

        row(a, 1).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtcancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(locked(a, 1));

        row(a, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtwatchads).performClick();
        idle();
        assertFalse(locked(a, 1));

        // A second activity shows k01 unlocked, so the unlock outlasts the activity that made it.
        final BlendActivity again = open();
        tapStrip(again, 0);
        TestSupport.idleUntil(() -> centre(row(again, 1)) == colour(1));
        assertFalse(locked(again, 1));
        row(again, 1).performClick();
        TestSupport.idleUntil(() -> centre(frame(again)) == colour(1));
        // Choosing an item also closes the panel.
        assertEquals(View.GONE, again.findViewById(R.id.llnewframe).getVisibility());
    }

    @Test
    public void addPhotoMakesANewSelectedLayer() throws Exception {
        final BlendActivity a = open();
        shadowOf(a).clickMenuItem(R.id.txtaddphto);
        Intent crop = pickAndCrop(a, TestSupport.writePicture(new File(tmp.getRoot(), "add.png"), 100, 200, Color.GREEN));
        // The add-photo crop allows any aspect, unlike the square crop used for own backgrounds.
        assertTrue(crop.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        TestSupport.idleUntil(() -> save(a).getChildCount() == 3);
        ImageView overlay = (ImageView) ((ViewGroup) save(a).getChildAt(2)).getChildAt(1);
        assertSame(overlay, BlendActivity.currentOverlay);
        // The 100x200 picture fitted to a height of 320 gives a width of 200 * 160 / 320... that
        // is 100 * 320 / 200 = 160, checked within 1 pixel.
        assertEquals(160, BlendActivity.canvasWidth, 1);
        assertEquals(320, BlendActivity.canvasHeight);
    }

    @Test
    public void layersAreSelectedMovedScaledAndTuned() throws Exception {
        final BlendActivity a = open();
        SeekBar border = a.findViewById(R.id.borderSeekbar), size = a.findViewById(R.id.opacitySeekbar);
        ViewGroup first = (ViewGroup) save(a).getChildAt(1);
        ImageView overlay = (ImageView) first.getChildAt(1);
        border.setProgress(55);
        // Alpha follows 255 minus the progress: 55 gives 200, and the default 25 gives 230.
        assertEquals(200, overlay.getImageAlpha());
        size.setProgress(0);
        // Progress 0 is stored as "1", so the fade is never narrower than one pixel.
        assertEquals("1", overlay.getContentDescription());
        size.setProgress(40);
        assertEquals("40", overlay.getContentDescription());
        assertEquals(255, Color.alpha(bitmap(overlay).getPixel(40, 80)));
        // With a 40-pixel fade, x=20 is halfway, so alpha is about 128.
        assertEquals(128, Color.alpha(bitmap(overlay).getPixel(20, 80)), 2);

        shadowOf(a).clickMenuItem(R.id.txtaddphto);
        pickAndCrop(a, TestSupport.writePicture(new File(tmp.getRoot(), "add.png"), 100, 200, Color.GREEN));
        TestSupport.idleUntil(() -> save(a).getChildCount() == 3);
        // The new layer is selected and starts with the default 25.
        assertEquals(25, border.getProgress());

        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(overlay, BlendActivity.currentOverlay);
        assertEquals(55, border.getProgress());
        assertEquals(40, size.getProgress());
        // From (10, 10) to (40, 30) moves the layer by 30 and 20.
        touch(first, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30, first.getTranslationX(), 0.01);
        assertEquals(20, first.getTranslationY(), 0.01);
        // Pointer index 1 goes into the action bits; the two pointers start 20 apart.
        touch(first, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 60, 30);
        touch(first, MotionEvent.ACTION_MOVE, 40, 30, 80, 30);
        // The spacing grows from 20 to 40, so the scale doubles.
        assertEquals(2, first.getScaleX(), 0.01);
    }

    @Test
    public void nextHandsTheComposedSquareToTheEditor() throws Exception {
        BlendActivity a = open();
        shadowOf(a).clickMenuItem(R.id.txtNext);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BlendEditorActivity.class.getName(), next.getComponent().getClassName());
        Bitmap sent = AppConfig.selectedBitmap;
        assertTrue(sent.getWidth() >= 1000);
        assertEquals(sent.getWidth(), sent.getHeight());
        assertTrue(Color.blue(sent.getPixel(500, 250)) > 200);
        assertEquals(asset("bg/background1.jpg"), sent.getPixel(500, 750));
    }

    @Test
    public void backClosesThePanelThenAsks() throws Exception {
        BlendActivity a = open();
        tapStrip(a, 0);
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.llnewframe).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        a.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failuresAreToldToTheUser() throws Exception {
        BlendActivity.sourceBitmap = null; // as in a fresh process
        // Built without an imageUri, so no layer is selected.
        Activity empty = Robolectric.buildActivity(BlendActivity.class).setup().get();
        SeekBar size = empty.findViewById(R.id.opacitySeekbar);
        // Moving the size bar with no layer selected shows the touch_image toast and disables the
        // bar.
        size.setProgress(5);
        assertEquals(app.getString(R.string.touch_image), ShadowToast.getTextOfLatestToast());
        assertFalse(size.isEnabled());
        size.setProgress(0); // the left end is told the same
        assertEquals(2, ShadowToast.shownToastCount());

        database(1, 0);
        final BlendActivity a = open();
        shadowOf(a).clickMenuItem(R.id.txtaddphto);
        pickAndCrop(a, new File(tmp.getRoot(), "none.png"));
        // No crop output, so no image is added and the toast tells the user.
        assertEquals(app.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        tapStrip(a, 0);
        TestSupport.idleUntil(() -> centre(row(a, 0)) == colour(1));
        // The thumbnail has already loaded; deleting the file makes choosing the item fail. The
        // panel stays open.
        assertTrue(new File(tmp.getRoot(), "k01.png").delete());
        row(a, 0).performClick();
        TestSupport.idleUntil(() -> app.getString(R.string.image_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llnewframe).getVisibility());
    }

    @Test
    public void resizeFitsTheBoxAndOverlayFadesAtTheEdge() {
        Bitmap wide = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        // 2000x1000 into 1080x1080 scales by 0.54 to 1080x540. Into 300x100, the height limits it
        // to a factor of 0.1, giving 200x100.
        Bitmap fit = BlendUtils.resizeBitmap(wide, 1080, 1080);
        assertEquals(1080, fit.getWidth());
        assertEquals(540, fit.getHeight());
        fit = BlendUtils.resizeBitmap(wide, 300, 100);
        assertEquals(200, fit.getWidth());
        assertEquals(100, fit.getHeight());

        wide.eraseColor(Color.WHITE);
        // Alpha climbs from 0 at x=0, through about 128 at x=5, to 255 at x=10. At x=50, row 49 is
        // clear while row 25 is opaque, so the bottom edge fades as well.
        Bitmap soft = BlendUtils.createOverlayBitmap(wide, 10, 100, 50);
        assertEquals(0, Color.alpha(soft.getPixel(0, 25)));
        assertEquals(0, Color.alpha(soft.getPixel(50, 49)));
        assertEquals(128, Color.alpha(soft.getPixel(5, 25)), 2);
        assertEquals(255, Color.alpha(soft.getPixel(10, 25)));
        assertEquals(255, Color.alpha(soft.getPixel(50, 25)));
    }
}
