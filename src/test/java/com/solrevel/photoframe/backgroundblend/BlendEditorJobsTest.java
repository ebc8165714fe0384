/*
 * Drives BlendEditorActivity as a user would. Each test first stores a 1000x1000 picture, red on
 * the left and blue on the right, in the static AppConfig.selectedBitmap, then builds the
 * activity. It then clicks tool icons and list entries, sends touches to rlMain, and reads the
 * outcome from ivFrame, rlMain's children, dialogs, toasts and the next started intent. The
 * helpers all read the activity field, so a test must build the activity before using them. The
 * main looper is idled after actions so that posted work has run before anything is checked.
 */
package com.solrevel.photoframe.backgroundblend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.AppConfig;
import com.solrevel.photoframe.GalleryActivity;
import com.solrevel.photoframe.SaveActivity;
import com.solrevel.photoframe.TestSupport;
import com.solrevel.photoframe.sticker.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The jobs of the blend editor, reached with the picture that BlendActivity hands over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendEditorJobsTest {
    /**
     * Set by open or directly by a test; view, shown, item and sticker all read it.
     */
    private BlendEditorActivity activity;

    @After
    public void tearDown() {
        // Drops Glide's singleton after each test, so its caches and threads do not carry over
        // into the next test.
        Glide.tearDown();
    }

    /** Left half red, right half blue, so a flip is visible. */
    private static Bitmap picture() {
        // Columns 0 to 499 are red and 500 to 999 are blue, so after a flip x=10 reads blue and
        // x=990 reads red.
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 500, 1000, red);
        return bitmap;
    }

    private BlendEditorActivity open() {
        // Stored before the build; the tests then expect this very bitmap to be shown in ivFrame.
        AppConfig.selectedBitmap = picture();
        activity = Robolectric.buildActivity(BlendEditorActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private Bitmap shown() {
        // If ivFrame held no drawable at all, the cast would give null and getBitmap would throw.
        // So a null result here means a BitmapDrawable without a bitmap.
        return ((BitmapDrawable) this.<ImageView>view(R.id.ivFrame).getDrawable()).getBitmap();
    }

    private static Bitmap draw(View v) {
        // Uses the view's current laid-out size; a view that has not been laid out has size zero,
        // and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One pointer, with down time and event time equal. The event is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private View item(int listId, int position) {
        RecyclerView list = view(listId);
        // Idles first so the list has laid out and bound its holders;
        // findViewHolderForAdapterPosition returns null for a position that is not bound, and the
        // next call would then throw.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_display);
    }

    /** The newest sticker in rlMain. */
    private StickerView sticker() {
        ViewGroup rlMain = view(R.id.rlMain);
        // The last child counts as the newest because added views go to the end; the result is
        // null when that child is not a StickerView.
        View last = rlMain.getChildAt(rlMain.getChildCount() - 1);
        return last instanceof StickerView ? (StickerView) last : null;
    }

    /** Where the sticker's picture (of the given size) has its top-left corner: centred, longer side half the smaller side. */
    private static float[] corner(View v, int w, int h) {
        // Example: for a 1080x1000 view and a 200x100 picture, scale = 1000 / 2 / 200 = 2.5. The
        // picture is then drawn 500x250, with its corner at (290, 375).
        float scale = Math.min(v.getWidth(), v.getHeight()) / 2f / Math.max(w, h);
        return new float[]{(v.getWidth() - w * scale) / 2f, (v.getHeight() - h * scale) / 2f};
    }

    /**
     * Starts from BlendActivity rather than from open, so the picture must travel through its Next
     * action.
     */
    @Test
    public void openShowsThePictureFromTheBlendScreen() throws Exception {
        // Cleared so that a bitmap left over from an earlier test cannot pass the check.
        AppConfig.selectedBitmap = null;
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class).setup().get();
        ImageView background = blend.findViewById(R.id.frameImage);
        // The background arrives through Glide, so the test polls until it has loaded before
        // pressing Next.
        TestSupport.idleUntil(() -> background.getDrawable() != null);
        shadowOf(blend).clickMenuItem(R.id.txtNext);
        Intent next = shadowOf(blend).getNextStartedActivity();
        assertEquals(BlendEditorActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(BlendEditorActivity.class, next).setup().get();
        idle();
        // The editor must show the same bitmap object that BlendActivity left in AppConfig, not a
        // copy of it.
        assertSame(AppConfig.selectedBitmap, shown());
        assertNotNull(shown());
    }

    /**
     * Choosing None shows the unedited picture and brings up a progress dialog, which closes
     * within 1000 ms of looper time.
     */
    @Test
    public void effectNoneShowsTheOriginal() {
        open();
        Bitmap original = AppConfig.selectedBitmap;
        view(R.id.ivEffects).performClick();
        assertEquals(View.VISIBLE, view(R.id.scrollEffects).getVisibility());
        // The effects panel is opened first because the None entry lives in it.
        view(R.id.effect_none).performClick();
        assertSame(original, shown());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(progress.isShowing());
    }

    @Test
    public void flipMirrorsAndNoneKeepsTheMirror() {
        open();
        view(R.id.ivFlip).performClick();
        assertEquals(Color.BLUE, shown().getPixel(10, 500));
        assertEquals(Color.RED, shown().getPixel(990, 500));
        Bitmap flipped = shown();
        view(R.id.ivEffects).performClick();
        view(R.id.effect_none).performClick();
        // None builds a new bitmap, yet the colours stay swapped, so the effect works on the
        // flipped picture.
        assertNotSame(flipped, shown());
        assertEquals(Color.BLUE, shown().getPixel(10, 500));
        assertEquals(Color.RED, shown().getPixel(990, 500));
    }

    @Test
    public void overlayShowsAtThePictureHeightAndNoneHidesIt() {
        open();
        view(R.id.ivOverlay).performClick();
        RecyclerView strip = view(R.id.mRecycleview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Six entries: position 0 hides the overlay and position 1 shows ol1.
        assertEquals(6, strip.getAdapter().getItemCount());
        item(R.id.mRecycleview, 1).performClick();
        idle();
        ImageView overlay = view(R.id.bgOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay view is exactly as tall as ivFrame was measured.
        assertEquals(view(R.id.ivFrame).getMeasuredHeight(), overlay.getHeight());
        // The bitmap is as wide as the decoded ol1 resource, so the picture is not rescaled before
        // it is shown.
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ol1).getWidth(),
                ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth());
        item(R.id.mRecycleview, 0).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Covers three sticker actions: a down touch on the picture's top-left corner removes the
     * sticker, a drag moves it, and a tap on a lower sticker brings it to the front.
     */
    @Test
    public void stickerTapAddsDeleteRemovesDragMoves() {
        open();
        ViewGroup rlMain = view(R.id.rlMain);
        // Taken before any sticker is added; removing a sticker must bring the count back to this
        // number.
        int children = rlMain.getChildCount();
        view(R.id.ivSticker).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_bottomview).getVisibility());
        item(R.id.rv_sticker, 0).performClick();
        idle();
        StickerView sticker = sticker();
        assertNotNull(sticker);
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker1);
        float[] c = corner(sticker, art.getWidth(), art.getHeight());
        touch(rlMain, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The sticker added from entry 0 is gone again, since the count equals the count from
        // before it was added.
        assertEquals(children, rlMain.getChildCount());

        item(R.id.rv_sticker, 0).performClick();
        idle();
        sticker = sticker();
        // Example: for a sticker 900 wide, cx = 450 and dx = 300, so the drag runs from x=450 to
        // x=750.
        int cx = sticker.getWidth() / 2, cy = sticker.getHeight() / 2, dx = sticker.getWidth() / 3;
        Bitmap before = draw(sticker);
        touch(rlMain, MotionEvent.ACTION_DOWN, cx, cy);
        touch(rlMain, MotionEvent.ACTION_MOVE, cx + dx, cy);
        touch(rlMain, MotionEvent.ACTION_UP, cx + dx, cy);
        Bitmap after = draw(sticker);
        // The centre must be drawn, not transparent, or the equality check after the drag would
        // prove nothing.
        assertNotEquals(0, Color.alpha(before.getPixel(cx, cy)));
        assertEquals(before.getPixel(cx, cy), after.getPixel(cx + dx, cy));
        // Half a drag to the left of the centre is now transparent, so the picture moved rather
        // than grew.
        assertEquals(0, Color.alpha(after.getPixel(cx - dx / 2, cy)));

        // Entry 1 adds a second sticker above the moved one.
        item(R.id.rv_sticker, 1).performClick();
        idle();
        touch(rlMain, MotionEvent.ACTION_DOWN, cx + dx, cy); // the lower sticker, clear of the new one
        touch(rlMain, MotionEvent.ACTION_UP, cx + dx, cy);
        // After the tap, the moved sticker is last in rlMain again.
        assertSame(sticker, sticker());
        assertEquals(before.getPixel(cx, cy), draw(rlMain).getPixel(cx + dx / 2, cy)); // drawn over the new one
    }

    /**
     * OK with an empty field only shows a toast. A filled field with a font, bold style and a
     * colour becomes one new sticker drawn in that colour. Cancel adds nothing.
     */
    @Test
    public void textOkNeedsTextThenAddsStyledColouredSticker() {
        open();
        ViewGroup rlMain = view(R.id.rlMain);
        int children = rlMain.getChildCount();
        view(R.id.ivText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals(activity.getString(R.string.please_write_text), ShadowToast.getTextOfLatestToast());
        // The dialog must stay open after the refused OK so the user can type.
        assertTrue(dialog.isShowing());

        EditText text = dialog.findViewById(R.id.tatootext);
        text.setText("Noel");
        Spinner fonts = dialog.findViewById(R.id.buttonchange);
        // Choosing font 1 and then font 0 checks that going back to the first entry also resets
        // the family.
        fonts.setSelection(1);
        idle();
        fonts.setSelection(0);
        idle();
        dialog.findViewById(R.id.textstypebold).performClick();
        assertEquals(Typeface.DEFAULT_BOLD, text.getTypeface()); // the default family, not font 1
        dialog.findViewById(R.id.imgtextcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        // The picker's custom view holds rows of swatches; the fifth swatch of the first row is
        // the one the next check expects to be Color.GREEN.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(4).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        dialog.findViewById(R.id.llokbutton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(children + 1, rlMain.getChildCount());
        // Bold still holds after OK has closed the dialog.
        assertTrue(text.getTypeface().isBold());
        Bitmap drawn = draw(sticker());
        // Counts only pixels that are exactly green. Antialiased edges blend colours, so only a
        // floor of more than 20 is checked.
        int green = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) if (drawn.getPixel(x, y) == Color.GREEN) green++;
        }
        assertTrue(green > 20);

        view(R.id.ivText).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        idle();
        second.findViewById(R.id.llcancelbutton).performClick();
        assertFalse(second.isShowing());
        // Cancel leaves the count where the first OK put it.
        assertEquals(children + 1, rlMain.getChildCount());
    }

    @Test
    public void saveWritesJpegTellsOpensSaveAndListsInMyCreations() throws Exception {
        open();
        View rlMain = view(R.id.rlMain);
        // Captured before saving; the JPEG is compared with what the screen showed.
        Bitmap asShown = draw(rlMain);
        shadowOf(activity).clickMenuItem(R.id.save);
        // Polls with idleUntil rather than a single idle, so work that finishes off the main
        // looper is waited for too.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(activity.getString(R.string.save_image), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // The path arrives in the filepath123 extra.
        File saved = new File(next.getStringExtra("filepath123"));
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME);
        assertEquals(folder.getAbsolutePath(), saved.getParentFile().getAbsolutePath());
        assertTrue(saved.getName().matches("ChristmasBlend\\d+\\.jpg"));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which is enough to fill outMimeType.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), opts);
        assertEquals("image/jpeg", opts.outMimeType);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(asShown.getWidth(), jpeg.getWidth());
        // Example: for a view 1000 wide, x = 250 lies in the red half and 3 * x = 750 in the blue
        // half.
        int x = asShown.getWidth() / 4, y = asShown.getHeight() / 2;
        assertEquals(Color.RED, asShown.getPixel(x, y));
        // JPEG is lossy, so the saved pixels are checked against ranges rather than exact colours.
        assertTrue(Color.red(jpeg.getPixel(x, y)) > 200 && Color.blue(jpeg.getPixel(x, y)) < 50);
        assertEquals(Color.BLUE, asShown.getPixel(3 * x, y));
        assertTrue(Color.blue(jpeg.getPixel(3 * x, y)) > 200 && Color.red(jpeg.getPixel(3 * x, y)) < 50);

        Activity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.rvGallery);
        idle();
        // One entry, since the folder holds only the file just saved.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(saved.getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("filepath123"));

        // A file where the folder should be: the failed write is told, and the editor stays.
        assertTrue(saved.delete() && folder.delete() && folder.createNewFile());
        // The start from the first save was already taken at the getNextStartedActivity call
        // above, so any start seen now would come from this save.
        shadowOf(activity).clickMenuItem(R.id.save);
        TestSupport.idleUntil(() -> activity.getString(R.string.save_image_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void backClosesOnePanelPerPressThenLeaves() {
        open();
        // Each pair holds an icon and the panel it opens.
        int[][] panels = {{R.id.ivEffects, R.id.scrollEffects}, {R.id.ivSticker, R.id.ll_bottomview},
                {R.id.ivOverlay, R.id.mRecycleview}};
        for (int[] panel : panels) {
            view(panel[0]).performClick();
            assertEquals(View.VISIBLE, view(panel[1]).getVisibility());
            activity.onBackPressed();
            assertEquals(View.GONE, view(panel[1]).getVisibility());
            assertFalse(activity.isFinishing());
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelsCloseEachOtherAndATapOnThePictureEndsStickerEdit() {
        // Opening one panel closes another, and a second tap on its icon closes it. A tap on the
        // picture ends sticker editing, so the corner no longer removes the sticker.
        open();
        view(R.id.ivEffects).performClick();
        view(R.id.ivOverlay).performClick();
        assertEquals(View.GONE, view(R.id.scrollEffects).getVisibility());
        // A second tap on the same icon closes the panel it opened.
        view(R.id.ivOverlay).performClick();
        assertEquals(View.GONE, view(R.id.mRecycleview).getVisibility());

        view(R.id.ivSticker).performClick();
        item(R.id.rv_sticker, 0).performClick();
        idle();
        ViewGroup rlMain = view(R.id.rlMain);
        // Counted after the sticker is added, so it already includes the sticker.
        int children = rlMain.getChildCount();
        // (1, 1) lies away from the sticker's picture, which is centred.
        touch(rlMain, MotionEvent.ACTION_DOWN, 1, 1);
        touch(rlMain, MotionEvent.ACTION_UP, 1, 1);
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sticker1);
        float[] c = corner(sticker(), art.getWidth(), art.getHeight());
        touch(rlMain, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // The sticker stays, because editing ended with the tap at (1, 1).
        assertEquals(children, rlMain.getChildCount());
    }

    @Test
    public void flipWithoutAPictureDoesNothing() {
        // With no picture stored, Flip has nothing to mirror, and ivFrame still holds no bitmap.
        AppConfig.selectedBitmap = null;
        activity = Robolectric.buildActivity(BlendEditorActivity.class).setup().get();
        view(R.id.ivFlip).performClick();
        assertNull(shown());
    }
}
