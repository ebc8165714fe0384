/*
 * Drives the frame chooser and the photo editor through Robolectric as a user would. Each test
 * builds SelectFrameActivity with an image URI and presses Next, then builds MainActivity from the
 * Intent that was recorded. After that it clicks tool buttons, dispatches synthetic touches and
 * reads pixels back by drawing views into bitmaps. Helpers write small PNGs whose halves differ in
 * colour, so left and right pixels show whether the photo was flipped, reset or replaced. Glide is
 * torn down after each test, and the main looper is idled so posted work finishes before
 * assertions run.
 */
package com.solrevel.photoframe;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrevel.christmasphotoframe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

/** Jobs of the frame chooser and the frame editor, run as a user would from SelectFrameActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorJobsTest {
    /**
     * Application context, used for the cache directory, resources and string lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, so tearing it down stops loads and caches from one
        // test reaching the next.
        Glide.tearDown();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so posted UI work and callbacks finish
        // before views are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 80x60 PNG, left half one colour, right half another. */
    private Uri picture(String name, int left, int right) throws Exception {
        // i % 80 is the column, so columns 0 to 39 get left and 40 to 79 get right. For example, i
        // = 125 is column 45, which gets right.
        int[] pixels = new int[80 * 60];
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 80 < 40 ? left : right;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 80, 60, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back exactly; the quality argument does not
            // affect lossless formats.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private SelectFrameActivity chooser(String uri) {
        // The chooser reads the photo from the "imageUri" extra; setup() runs create, start and
        // resume, and idle() lets the frame strip lay out.
        Intent intent = new Intent(app, SelectFrameActivity.class).putExtra("imageUri", uri);
        SelectFrameActivity activity = Robolectric.buildActivity(SelectFrameActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Chooser, Next with no tap, then the editor built from the Intent it started. */
    private MainActivity editor(String uri) {
        SelectFrameActivity chooser = chooser(uri);
        // Next without a tap sends the chooser's default frame.
        shadowOf(chooser).clickMenuItem(R.id.next);
        // getNextStartedActivity removes the recorded Intent, so later calls see only newer
        // starts.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    private MainActivity loaded(int left, int right) throws Exception {
        MainActivity main = editor(picture("photo.png", left, right).toString());
        // The photo loads asynchronously, so the looper keeps running until the photo view has a
        // drawable.
        TestSupport.idleUntil(() -> photo(main).getDrawable() != null);
        return main;
    }

    private MainActivity unreadable() throws Exception {
        // The file is never written, so the load fails; the method waits for the not-found toast
        // instead of a drawable.
        MainActivity main = editor(Uri.fromFile(new File(app.getCacheDir(), "missing.png")).toString());
        TestSupport.idleUntil(() -> app.getString(R.string.image_not_found).equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    private static ImageView photo(Activity a) {
        return a.findViewById(R.id.ivPhto);
    }

    private static void click(Activity a, int... ids) {
        // Clicks run in argument order, so click(a, x, y) is pressing x and then y.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap res(int id) {
        return BitmapFactory.decodeResource(app.getResources(), id);
    }

    private static int at(Bitmap b, float fx, float fy) {
        // fx and fy are fractions from 0 to 1, scaled by size minus one so that 1 lands on the
        // last pixel. On an 80-wide bitmap, 0.5 gives (int) 39.5 = 39.
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
    }

    private static int mid(Bitmap b) {
        return at(b, 0.5f, 0.5f);
    }

    /** Colour at the middle of the left edge, which tells the frames apart. */
    private static int edge(Bitmap b) {
        // On an 80-wide bitmap, 0.01 gives x = (int) 0.79 = 0, so this is the very first column.
        return at(b, 0.01f, 0.5f);
    }

    private static int shownFrame(Activity a) {
        // Reads the frame's own bitmap from the drawable rather than drawing the view, so view
        // scaling does not change the colour.
        return edge(((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivFrame)).getDrawable()).getBitmap());
    }

    private static void tapItem(RecyclerView list, int position) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for an item that is
        // not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Dispatches an event with one finger per x,y pair. */
    private static void touch(View view, int action, float... xy) {
        // Consecutive pairs become pointers: four values give two fingers, at (xy[0], xy[1]) and
        // (xy[2], xy[3]).
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < at.length; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The id array {0, 1} covers at most two fingers, and obtain reads only the first
        // pointerCount entries; both event times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.length, new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Top-left corner of a sticker as StickerView places it. */
    private static float[] corner(View sticker, Bitmap picture) {
        // The picture's longer side is fitted to half the view's shorter side and then centred.
        // For a 400x300 view and a 100x50 picture, scale = 300 / 2 / 100 = 1.5, the picture
        // becomes 150x75, and the corner is (125, 112.5).
        float scale = Math.min(sticker.getWidth(), sticker.getHeight()) / 2f / Math.max(picture.getWidth(), picture.getHeight());
        return new float[]{(sticker.getWidth() - picture.getWidth() * scale) / 2, (sticker.getHeight() - picture.getHeight() * scale) / 2};
    }

    /** JPEG colours are near, not exact. */
    private static void near(int expected, int actual) {
        // Shifts 0, 8 and 16 compare the blue, green and red channels, each within 16; alpha is
        // not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 255, (actual >> shift) & 255, 16);
        }
    }

    @Test
    public void chooseFrame() {
        // The URI is never opened here; the chooser only passes it on to the editor.
        SelectFrameActivity chooser = chooser("file:///x.png");
        RecyclerView strip = chooser.findViewById(R.id.mRecycleview);
        assertEquals(edge(res(R.drawable.frame1)), shownFrame(chooser));
        Set<Integer> frames = new HashSet<>();
        // Walks from the last item, 24, down to 0. After each tap the Intent sent by Next must
        // carry that frame's drawable id, and the preview must show the same frame.
        for (int i = 24; i >= 0; i--) {
            tapItem(strip, i);
            shadowOf(chooser).clickMenuItem(R.id.next);
            Intent next = shadowOf(chooser).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("file:///x.png", next.getStringExtra("imageUri"));
            assertEquals(edge(res(next.getIntExtra("Drawable", 0))), shownFrame(chooser));
            frames.add(next.getIntExtra("Drawable", 0));
        }
        // Twenty-five distinct drawable ids mean each strip item sends its own frame.
        assertEquals(25, frames.size());
        // with no tap Next sends frame1: openEditor shows it
    }

    @Test
    public void openEditor() throws Exception {
        // The photo is one colour, so its centre pixel is red however the view scales it.
        MainActivity main = loaded(Color.RED, Color.RED);
        assertEquals(edge(res(R.drawable.frame1)), shownFrame(main));
        assertEquals(Color.RED, mid(draw(photo(main))));
        // Builds a second editor whose photo cannot be read, so no drawable is set.
        assertNull(photo(unreadable()).getDrawable());
    }

    @Test
    public void movePhoto() throws Exception {
        MainActivity main = loaded(Color.RED, Color.RED);
        ImageView photo = photo(main);
        View canvas = main.findViewById(R.id.rlMain);
        // A single finger moving by (30, 20) must move the photo by the same amount.
        touch(canvas, ACTION_DOWN, 100, 100);
        touch(canvas, ACTION_MOVE, 130, 120);
        touch(canvas, ACTION_UP, 130, 120);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
        touch(canvas, ACTION_DOWN, 100, 100);
        // The second finger lands 40 px to the right of the first. Moving it to (100, 180) makes
        // the fingers 80 px apart, twice the start, giving scale 2. The line between them turns
        // from pointing right to pointing down, giving 90 degrees.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(canvas, ACTION_MOVE, 100, 100, 100, 180);
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.01f);
    }

    /** GPUImage cannot render without OpenGL ES: the filters are checked at FilterFactory. */
    @Test
    public void effects() throws Exception {
        // The names follow the order of FilterType's values, so kinds[i] must build the GPUImage
        // class whose name contains filters[i].
        String[] filters = ("Lookup ColorBalance Contrast Emboss Exposure FalseColor Gamma Haze HighlightShadow Hue Kuwahara"
                + " Monochrome Posterize Saturation SepiaTone Sharpen ToneCurve Vignette").split(" ");
        FilterFactory.FilterType[] kinds = FilterFactory.FilterType.values();
        // Checking the count first keeps filters[i] in range and catches an added or removed kind.
        assertEquals(18, kinds.length);
        for (int i = 0; i < 18; i++) {
            assertEquals("GPUImage" + filters[i] + "Filter", FilterFactory.createFilter(app, kinds[i]).getClass().getSimpleName());
        }
        MainActivity main = loaded(Color.RED, Color.BLUE);
        click(main, R.id.ivEffeccts);
        assertTrue(shown(main, R.id.scrollEffects));
        // An 8x8 transparent bitmap replaces the shown picture, so effect_none must bring back the
        // loaded photo, red on the left and blue on the right.
        photo(main).setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // as a filter's preview would
        click(main, R.id.effect_none);
        Bitmap shown = draw(photo(main));
        assertEquals(Color.RED, at(shown, 0.1f, 0.5f));
        assertEquals(Color.BLUE, at(shown, 0.9f, 0.5f));
    }

    @Test
    public void brightness() throws Exception {
        // Progress 40 is expected to add 40 to each channel: 100 becomes 140, 50 becomes 90 and 20
        // becomes 60.
        int color = Color.rgb(100, 50, 20);
        MainActivity main = loaded(color, color);
        click(main, R.id.ivBraightness);
        assertTrue(shown(main, R.id.brightnessSeekbar));
        ((SeekBar) main.findViewById(R.id.brightnessSeekbar)).setProgress(40);
        assertEquals(Color.rgb(140, 90, 60), mid(draw(photo(main))));
    }

    @Test
    public void flip() throws Exception {
        MainActivity main = loaded(Color.RED, Color.BLUE);
        // The photo is flipped before the effects panel opens. The loop checks it before and after
        // effect_none, so clearing effects must keep the flip.
        click(main, R.id.ivFlip, R.id.ivEffeccts);
        for (int step = 0; step < 2; step++) {
            Bitmap shown = draw(photo(main));
            assertEquals(Color.BLUE, at(shown, 0.1f, 0.5f));
            assertEquals(Color.RED, at(shown, 0.9f, 0.5f));
            click(main, R.id.effect_none);
        }
    }

    @Test
    public void changeFrame() throws Exception {
        MainActivity main = loaded(Color.RED, Color.RED);
        click(main, R.id.ivFrameSelect);
        assertTrue(shown(main, R.id.mRecycleview));
        // Position 5 in the editor's strip is expected to give frame5.
        tapItem(main.findViewById(R.id.mRecycleview), 5);
        // Drawing the whole canvas and reading its left edge checks the frame that is actually
        // drawn over the photo.
        assertEquals(edge(res(R.drawable.frame5)), edge(draw(main.findViewById(R.id.rlMain))));
    }

    @Test
    public void replacePhoto() throws Exception {
        MainActivity main = loaded(Color.RED, Color.RED);
        // Brightness is set to 30 before the photo is replaced, to check that the new photo resets
        // it.
        click(main, R.id.ivBraightness);
        SeekBar bar = main.findViewById(R.id.brightnessSeekbar);
        bar.setProgress(30);
        click(main, R.id.ivGallery);
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        // No GET_CONTENT handler is registered here, so the editor opens the album picker.
        assertEquals("com.sangcomz.fishbun.AlbumActivity", album.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(picture("green.png", Color.GREEN, Color.GREEN));
        // The album picker's result carries the chosen URIs as a parcelable list under
        // "intent_path"; one is picked here.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", picked));
        // A pure green centre means no brightness offset is applied to the new photo.
        TestSupport.idleUntil(() -> mid(draw(photo(main))) == Color.GREEN); // with brightness 0 again
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void stickers() throws Exception {
        MainActivity main = loaded(Color.BLUE, Color.BLUE);
        click(main, R.id.ivSticker);
        assertTrue(shown(main, R.id.ll_bottomview));
        RecyclerView strip = main.findViewById(R.id.rv_sticker);
        assertEquals(55, strip.getAdapter().getItemCount());
        ViewGroup canvas = main.findViewById(R.id.rlMain);
        // New stickers are added after the canvas's existing children, so before is the index of
        // the first sticker.
        int before = canvas.getChildCount();
        tapItem(strip, 0);
        View first = canvas.getChildAt(before);
        float[] c = corner(first, res(R.drawable.sticker1));
        // The centre of the sticker view; the sticker picture is centred there, as corner
        // computes.
        int x = first.getWidth() / 2, y = first.getHeight() / 2;
        assertEquals(mid(res(R.drawable.sticker1)), draw(first).getPixel(x, y));
        // A newly added sticker is selected, so something is drawn at its corner and that pixel is
        // not transparent.
        assertTrue(Color.alpha(draw(first).getPixel((int) c[0], (int) c[1])) > 0); // edit frame, delete handle
        tapItem(strip, 54);
        View last = canvas.getChildAt(before + 1);
        assertEquals(mid(res(R.drawable.sticker55)), draw(last).getPixel(x, y));
        // Adding the second sticker deselects the first, so the first sticker's corner pixel
        // becomes fully transparent.
        assertEquals(0, Color.alpha(draw(first).getPixel((int) c[0], (int) c[1])));

        // A drag from the centre moves the topmost sticker, last, 100 px to the right, so its old
        // centre is transparent and the point 100 px right is opaque.
        touch(canvas, ACTION_DOWN, x, y);
        touch(canvas, ACTION_MOVE, x + 100, y);
        touch(canvas, ACTION_UP, x + 100, y);
        assertEquals(0, Color.alpha(draw(last).getPixel(x, y)));
        assertEquals(255, Color.alpha(draw(last).getPixel(x + 100, y)));
        // c[0] + 10 is inside the first sticker's picture but left of the moved one, which now
        // starts at c[0] + 100. Tapping there must raise the first sticker to the top child index.
        touch(canvas, ACTION_DOWN, c[0] + 10, y); // the lower sticker, where the upper one does not reach
        touch(canvas, ACTION_UP, c[0] + 10, y);
        assertEquals(first, canvas.getChildAt(before + 1));
        assertEquals(mid(res(R.drawable.sticker1)), draw(canvas).getPixel(x + 50, y)); // drawn over the other
        // Pressing the selected first sticker's corner hits its delete handle. The child count
        // drops by one, and last moves down to index before.
        touch(canvas, ACTION_DOWN, c[0], c[1]);
        assertEquals(before + 1, canvas.getChildCount());
        assertEquals(last, canvas.getChildAt(before));
    }

    @Test
    public void text() throws Exception {
        MainActivity main = loaded(Color.BLUE, Color.BLUE);
        ViewGroup canvas = main.findViewById(R.id.rlMain);
        int before = canvas.getChildCount();
        // Opens the text dialog; idle() lets it show before it is looked up.
        click(main, R.id.ivText);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with no text must show a toast and leave the dialog open.
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        EditText text = dialog.findViewById(R.id.tatootext);
        text.setText("Hi");
        Typeface plain = text.getTypeface();
        ((Spinner) dialog.findViewById(R.id.buttonchange)).setSelection(2);
        // The spinner's selection callback runs on the looper, so the font changes only after
        // idle().
        idle();
        assertTrue(text.getTypeface() != plain);
        // Bold is applied on top of the chosen font.
        dialog.findViewById(R.id.textstypebold).performClick();
        assertTrue(text.getTypeface().isBold());
        ((Spinner) dialog.findViewById(R.id.buttonchange)).setSelection(0);
        idle();
        dialog.findViewById(R.id.textstypebold).performClick();
        assertEquals(Typeface.DEFAULT_BOLD, text.getTypeface()); // the default family, not the earlier font
        dialog.findViewById(R.id.aright).performClick();
        // The mask drops the vertical gravity bits, so only the horizontal alignment set by aright
        // is compared.
        assertEquals(Gravity.END, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        ((SeekBar) dialog.findViewById(R.id.borderSeekbar)).setProgress(40);
        // Progress is taken as a size in sp: 40 times scaledDensity in pixels, which is 40 px at
        // scaledDensity 1.
        assertEquals(40 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        dialog.findViewById(R.id.imgtextcolor).performClick();
        // The latest AlertDialog is the colour picker; the view clicked next is the fifth child of
        // its content's first child.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).getChildAt(4).performClick(); // 120 degrees: green
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With text entered, OK closes the dialog and adds the text as a new canvas child at index
        // before.
        dialog.findViewById(R.id.llokbutton).performClick();
        assertFalse(dialog.isShowing());
        idle();
        Bitmap sticker = draw(canvas.getChildAt(before));
        int[] px = new int[sticker.getWidth() * sticker.getHeight()];
        sticker.getPixels(px, 0, sticker.getWidth(), 0, 0, sticker.getWidth(), sticker.getHeight());
        // The count of exact green pixels only shows that the text was drawn in the picked colour,
        // since smoothed glyph edges are not pure green.
        assertTrue(Arrays.stream(px).filter(p -> p == Color.GREEN).count() > 20); // the text, in green

        click(main, R.id.ivText);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // Cancel closes the second dialog without adding a child, so the count stays at before +
        // 1.
        again.findViewById(R.id.llcancelbutton).performClick();
        assertFalse(again.isShowing());
        assertEquals(before + 1, canvas.getChildCount());
    }

    @Test
    public void save() throws Exception {
        MainActivity main = loaded(Color.BLUE, Color.BLUE);
        click(main, R.id.ivSticker);
        tapItem(main.findViewById(R.id.rv_sticker), 0);
        ViewGroup canvas = main.findViewById(R.id.rlMain);
        // The sticker's corner is found before saving, so the saved image can be checked for the
        // absence of the edit frame there.
        float[] c = corner(canvas.getChildAt(canvas.getChildCount() - 1), res(R.drawable.sticker1));
        int width = canvas.getWidth(), height = canvas.getHeight(); // as shown when saving
        // A lower bound for the number in the saved file's name.
        long start = System.currentTimeMillis();
        shadowOf(main).clickMenuItem(R.id.save);
        // Saving completes after posted work, so the looper runs until an activity start is
        // recorded.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The saved file's path arrives under "filepath123".
        File file = new File(next.getStringExtra("filepath123"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches(AppConfig.FILE_PREFIX + "\\d+\\.jpg"));
        // All non-digits are removed and the rest is read as a number, which must not be below
        // start.
        assertTrue(Long.parseLong(file.getName().replaceAll("\\D", "")) >= start);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A JPEG file starts with the bytes FF D8.
        assertTrue((bytes[0] & 255) == 0xFF && (bytes[1] & 255) == 0xD8);
        Bitmap saved = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The saved image must have the same size as the canvas had on screen.
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        near(edge(res(R.drawable.frame1)), edge(saved));
        near(Color.BLUE, at(saved, 0.2f, 0.5f));
        near(mid(res(R.drawable.sticker1)), mid(saved));
        // One pixel inside the sticker's corner shows the blue photo, so the selection frame and
        // handle were not saved.
        near(Color.BLUE, saved.getPixel((int) c[0] + 1, (int) c[1] + 1)); // no edit frame

        // A file where the folder should be: the failed write is told, and the editor stays.
        assertTrue(file.delete() && file.getParentFile().delete() && file.getParentFile().createNewFile());
        // The plain file blocks the folder, so the second save must show the failure toast and
        // start no screen.
        shadowOf(main).clickMenuItem(R.id.save);
        TestSupport.idleUntil(() -> main.getString(R.string.save_image_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /**
     * Each pair is a toolbar button id and the panel it opens.
     */
    private static final int[][] PANELS = {{R.id.ivSticker, R.id.ll_bottomview}, {R.id.ivBraightness, R.id.brightnessSeekbar},
            {R.id.ivEffeccts, R.id.scrollEffects}, {R.id.ivFrameSelect, R.id.mRecycleview}};

    /** A panel button closes the panel open before; back or home then closes its panel, and with none open leaves. */
    @Test
    public void backAndHome() throws Exception {
        MainActivity main = loaded(Color.RED, Color.RED);
        for (int i = 0; i < 4; i++) {
            // (i + 3) % 4 is the previous panel, wrapping: for i = 0 it is index 3, the frame
            // strip.
            int[] before = PANELS[(i + 3) % 4];
            click(main, before[0], PANELS[i][0]);
            assertFalse(shown(main, before[1]));
            assertTrue(shown(main, PANELS[i][1]));
            // Even steps press back and odd steps press the home menu item; either must close the
            // panel without finishing the editor.
            if (i % 2 == 0) main.onBackPressed(); else shadowOf(main).clickMenuItem(android.R.id.home);
            assertFalse(shown(main, PANELS[i][1]));
            assertFalse(main.isFinishing());
        }
        // With no panel open, back finishes the editor.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** With a gallery app the picker is the system's; with no photo, effects and flip do nothing. */
    @Test
    public void pickerAndNoPhotoBranches() throws Exception {
        // Registering a resolver for GET_CONTENT on images makes the package manager report a
        // gallery app.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        MainActivity main = loaded(Color.RED, Color.RED);
        click(main, R.id.ivGallery);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The system picker's result carries the photo as the Intent's data, not as a list.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("green.png", Color.GREEN, Color.GREEN)));
        TestSupport.idleUntil(() -> mid(draw(photo(main))) == Color.GREEN);

        MainActivity broken = unreadable();
        // Sepia and flip on an editor with no photo must leave the photo view without a drawable.
        click(broken, R.id.e_sepia, R.id.ivFlip);
        assertNull(photo(broken).getDrawable());
    }
}
