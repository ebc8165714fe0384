/*
 * Runs a photo editor screen. It shows the bitmap stored in AppConfig.selectedBitmap and lets the
 * user apply GPUImage filters, mirror the picture, lay a full-frame overlay image on it, and stack
 * image or text stickers on top. The bottom icons all go through onClick, which hides the other
 * slide-animated panels, toggles one panel and marks its icon selected. A back press closes an
 * open panel before it leaves the screen. Each sticker is both a child of canvasLayout and an
 * entry in stickerViews, and activeSticker keeps at most one of them in edit mode. Saving captures
 * canvasLayout's drawing cache, writes it as a JPEG on a background task, then shows an ad and
 * opens SaveActivity with the file path.
 */
package com.solrevel.photoframe.backgroundblend;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.AdManager;
import com.solrevel.photoframe.AppConfig;
import com.solrevel.photoframe.FilterFactory;
import com.solrevel.photoframe.SaveActivity;
import com.solrevel.photoframe.SpacingItemDecoration;
import com.solrevel.photoframe.StickerList;
import com.solrevel.photoframe.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class BlendEditorActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView stickerButton;
    private ImageView flipButton;
    private ImageView frameImage;
    /**
     * The sticker currently in edit mode. It is null until the first sticker is added. After that,
     * setActiveSticker and onActivate move edit mode so only this one is in edit mode.
     */
    private StickerView activeSticker;
    /**
     * Created at the end of onCreate. Its order follows the stacking order in canvasLayout, with
     * the last entry drawn on top.
     */
    private ArrayList<View> stickerViews;
    /**
     * Filled in onCreate and handed by reference to OverlayAdapter, which reads its resource ids
     * on bind and on click.
     */
    public ArrayList<OverlayItem> overlayItems = new ArrayList<>();
    /**
     * Set by SaveImageTask after a successful write, then sent to SaveActivity.
     */
    private String savedPath;
    private ImageView bgOverlayView;
    /**
     * Base image for every filter. applyFilter reads it but does not replace it, so a second
     * filter replaces the first on screen instead of stacking on it.
     */
    private Bitmap currentBitmap;
    /**
     * The image the "none" effect restores. A flip mirrors it together with the displayed image so
     * the two stay in the same orientation.
     */
    private Bitmap originalBitmap;
    /**
     * Snapshot of canvasLayout taken by saveImage and compressed by SaveImageTask on its
     * background thread.
     */
    private Bitmap savedBitmap;
    private RelativeLayout canvasLayout;
    private ImageView overlayButton;
    private ImageView effectButton;
    private HorizontalScrollView effectsScroll;
    private LinearLayout bottomLayout;
    /**
     * Non-null only while a dialog is showing. showProgress and dismissProgress use this to avoid
     * stacking a second dialog.
     */
    private ProgressDialog progressDialog;
    private RecyclerView overlayList;
    private ImageView textButton;

    /**
     * Slides a view in from one parent-width to the right to its own place, over 500 ms, speeding
     * up as it goes.
     */
    private Animation createSlideInAnimation() {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500L);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * Reverse of the slide-in: moves the view from its place to one parent-width to the right,
     * over 500 ms.
     */
    private Animation createSlideOutAnimation() {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500L);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * SaveActivity opens only from the ad listener's onAdFinished callback, so the ad always comes
     * before the save screen.
     */
    private void openSaveAfterAd() {
        AdManager.getInstance().showAd(new AdManager.AdListener() {
            @Override
            public void onAdFinished() {
                openSaveActivity();
            }
        });
    }

    // flipType 1 mirrors vertically, 2 mirrors horizontally; anything else yields null
    public static Bitmap flipBitmap(Bitmap source, int flipType) {
        // A scale of -1 on one axis reverses it. createBitmap applies the matrix to the whole
        // source and returns a new bitmap, so a 400x300 source flipped with type 2 gives a new
        // 400x300 bitmap with its columns in reverse order.
        Matrix matrix = new Matrix();
        if (flipType == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else {
            if (flipType != 2) return null;
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * drawableId is used only when bitmap is null. Text stickers pass 0 together with a rendered
     * bitmap. The listener keeps stickerViews, canvasLayout and activeSticker in step with what
     * the user does to the sticker.
     */
    private void addSticker(int drawableId, Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        if (bitmap == null) {
            sticker.setImageResource(drawableId);
        } else {
            sticker.setBitmap(bitmap);
        }
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Delete removes the sticker from both the list and the layout so the two never
                // disagree.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView view) {
                // The touched sticker becomes canvasLayout's last child, drawn on top and touched
                // first, and moves to the end of the list
                view.bringToFront();
                int index = stickerViews.indexOf(view);
                // A sticker that is already last needs no reordering. Otherwise, with list [A, B,
                // C] and A touched, index 0 is removed and A is appended, giving [B, C, A].
                if (index == stickerViews.size() - 1) return;
                StickerView topSticker = (StickerView) stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), topSticker);
            }

            @Override
            public void onActivate(StickerView view) {
                // activeSticker is non-null here because addSticker activates every new sticker
                // before it can be touched.
                activeSticker.setInEdit(false);
                activeSticker = view;
                activeSticker.setInEdit(true);
            }
        });
        // The height is only known after layout and is 0 before the first layout pass. The
        // sticker spans the frame's width and height.
        int frameHeight = frameImage.getMeasuredHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameHeight);
        // The sticker is added to the layout, then to the list, then made active, so the newest
        // sticker is on top and in edit mode and the previous one leaves edit mode.
        canvasLayout.addView(sticker, params);
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    private void setFrameBitmap(Bitmap bitmap) {
        frameImage.setImageBitmap(bitmap);
    }

    /**
     * Does nothing when the view is already hidden. This lets onClick and onBackPressed call it on
     * every other panel without checking first.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Slides a visible view out and sets it to GONE. Otherwise it slides the view in and sets it
     * to VISIBLE.
     */
    private void toggleView(View view, View iconView) {
        int visibility;
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            visibility = View.GONE;
        } else {
            view.startAnimation(createSlideInAnimation());
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }

    private void setActiveSticker(StickerView sticker) {
        // The null check covers the first sticker, when nothing was active yet.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }

    private int getDrawableId(String name) {
        // Looks up a drawable by its name in this app's package. getIdentifier returns 0 when no
        // drawable has that name.
        return getResources().getIdentifier(getPackageName() + ":drawable/" + name, null, null);
    }

    private void resetBottomIcons(View view) {
        // Sets all five bottom icons to their unselected image. onClick then sets only the clicked
        // one to its selected image.
        effectButton.setImageResource(R.drawable.effectunselected);
        stickerButton.setImageResource(R.drawable.stickerunselected);
        flipButton.setImageResource(R.drawable.flipunselected);
        textButton.setImageResource(R.drawable.textsunelected);
        overlayButton.setImageResource(R.drawable.themeunselected);
    }

    private void showProgress(String message) {
        // When a dialog already exists, nothing changes: its message is not updated and no second
        // dialog is created.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    private void openSaveActivity() {
        // Passes the path written by SaveImageTask, which sets savedPath just before this screen
        // is opened.
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("filepath123", savedPath);
        startActivity(intent);
    }

    private void saveImage() {
        // Turning on the drawing cache makes getDrawingCache render the whole layout (frame,
        // overlay and stickers) into one bitmap. onPostExecute of SaveImageTask turns the cache
        // off again.
        canvasLayout.setDrawingCacheEnabled(true);
        savedBitmap = canvasLayout.getDrawingCache();
        if (savedBitmap != null) {
            new SaveImageTask().execute();
        }
    }

    private void dismissProgress() {
        // Clearing the field after dismiss lets the next showProgress create a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void applyFilter(FilterFactory.FilterType filterType) {
        // With no base image nothing happens. The filter always starts from currentBitmap, not
        // from what is on screen, and only the displayed image changes.
        if (currentBitmap != null) {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(currentBitmap);
            gpuImage.setFilter(FilterFactory.createFilter(this, filterType));
            setFrameBitmap(gpuImage.getBitmapWithFilterApplied());
        }
    }

    /**
     * Shows a progress dialog, then handles the clicked effect. The "none" button restores
     * originalBitmap. Any other known id is mapped to a filter type and applied to currentBitmap.
     */
    public void buttonClicked(View view) {
        showProgress(getResources().getString(R.string.app_effect));
        if (view.getId() == R.id.effect_none) {
            setFrameBitmap(originalBitmap);
        }

        // Stays null for effect_none and for any id not listed, so no filter runs in those cases.
        FilterFactory.FilterType filterType = null;
        if (view.getId() == R.id.e_amatorka) filterType = FilterFactory.FilterType.LOOKUP_AMATORKA;
        else if (view.getId() == R.id.e_colorbalance) filterType = FilterFactory.FilterType.COLOR_BALANCE;
        else if (view.getId() == R.id.e_contrast) filterType = FilterFactory.FilterType.CONTRAST;
        else if (view.getId() == R.id.e_emboss) filterType = FilterFactory.FilterType.EMBOSS;
        else if (view.getId() == R.id.e_exposure) filterType = FilterFactory.FilterType.EXPOSURE;
        else if (view.getId() == R.id.e_falsecolor) filterType = FilterFactory.FilterType.FALSE_COLOR;
        else if (view.getId() == R.id.e_gamma) filterType = FilterFactory.FilterType.GAMMA;
        else if (view.getId() == R.id.e_haze) filterType = FilterFactory.FilterType.HAZE;
        else if (view.getId() == R.id.e_hightlightshadow) filterType = FilterFactory.FilterType.HIGHLIGHT_SHADOW;
        else if (view.getId() == R.id.e_hue) filterType = FilterFactory.FilterType.HUE;
        else if (view.getId() == R.id.e_kuwahra) filterType = FilterFactory.FilterType.KUWAHARA;
        else if (view.getId() == R.id.e_monochrome) filterType = FilterFactory.FilterType.MONOCHROME;
        else if (view.getId() == R.id.e_posterize) filterType = FilterFactory.FilterType.POSTERIZE;
        else if (view.getId() == R.id.e_saturation) filterType = FilterFactory.FilterType.SATURATION;
        else if (view.getId() == R.id.e_sepia) filterType = FilterFactory.FilterType.SEPIA;
        else if (view.getId() == R.id.e_sharpness) filterType = FilterFactory.FilterType.SHARPEN;
        else if (view.getId() == R.id.e_tonecurve) filterType = FilterFactory.FilterType.TONE_CURVE;
        else if (view.getId() == R.id.e_vintage) filterType = FilterFactory.FilterType.VIGNETTE;

        if (filterType != null) {
            applyFilter(filterType);
        }

        // The dialog closes one second after the click whatever the filter did, because
        // getBitmapWithFilterApplied has already returned by this point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 1000L);
    }

    @Override
    public void onBackPressed() {
        // Close an open panel before leaving the screen
        ViewGroup visibleView = null;
        // Checks the panels in a fixed order (effects, sticker panel, overlay list). Each press
        // hides only the first visible one.
        if (effectsScroll.getVisibility() == View.VISIBLE) {
            visibleView = effectsScroll;
        } else if (bottomLayout.getVisibility() == View.VISIBLE) {
            visibleView = bottomLayout;
        } else if (overlayList.getVisibility() == View.VISIBLE) {
            visibleView = overlayList;
        }

        if (visibleView != null) {
            hideView(visibleView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Both stay unset when no case matches, or when a flip is skipped for lack of an image. In
        // those cases no icon is changed at the end.
        ImageView target = null;
        int drawableRes = 0;

        switch (v.getId()) {
            case R.id.ivEffects:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                hideView(bottomLayout);
                hideView(overlayList);
                resetBottomIcons(effectButton);
                toggleView(effectsScroll, effectButton);
                target = effectButton;
                drawableRes = R.drawable.effectselected;
                break;

            case R.id.ivFlip:
                // A flip needs an image on screen and an original to mirror. Without them, nothing
                // changes, not even the icons.
                if (frameImage != null && originalBitmap != null && frameImage.getDrawable() != null) {
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                    hideView(effectsScroll);
                    hideView(bottomLayout);
                    resetBottomIcons(flipButton);
                    // The cast holds because frameImage only ever receives bitmaps through
                    // setImageBitmap. The shown image may already be filtered.
                    Bitmap bitmap = ((BitmapDrawable) frameImage.getDrawable()).getBitmap();
                    // Mirroring the original too means a later "none" effect restores the original
                    // in its mirrored orientation.
                    originalBitmap = flipBitmap(originalBitmap, 2);
                    frameImage.setImageBitmap(flipBitmap(bitmap, 2));
                    // currentBitmap becomes the mirrored displayed image. If a filter was showing,
                    // that filtered and mirrored image becomes the base for the next filter.
                    currentBitmap = ((BitmapDrawable) frameImage.getDrawable()).getBitmap();
                    target = flipButton;
                    drawableRes = R.drawable.flipselected;
                }
                break;

            case R.id.ivOverlay:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                hideView(bottomLayout);
                hideView(effectsScroll);
                resetBottomIcons(overlayButton);
                toggleView(overlayList, overlayButton);
                target = overlayButton;
                drawableRes = R.drawable.themeselected;
                break;

            case R.id.ivSticker:
                hideView(effectsScroll);
                hideView(overlayList);
                resetBottomIcons(stickerButton);
                // The sticker panel is toggled before edit mode is cleared. Only this case clears
                // edit mode after the panel change.
                toggleView(bottomLayout, stickerButton);
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                target = stickerButton;
                drawableRes = R.drawable.stickerselected;
                break;

            case R.id.ivText:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                hideView(bottomLayout);
                hideView(effectsScroll);
                hideView(overlayList);
                resetBottomIcons(textButton);
                // The dialog sets the text icon back to unselected when it is cancelled or
                // confirmed.
                new TextEditDialog(this).show();
                target = textButton;
                drawableRes = R.drawable.textselected;
                break;
        }

        if (target != null) {
            target.setImageResource(drawableRes);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button goes through onBackPressed, so it closes an open panel before leaving.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.save) {
            // Edit mode is cleared and every panel is hidden before the layout is captured in
            // saveImage.
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            hideView(overlayList);
            hideView(effectsScroll);
            hideView(bottomLayout);
            saveImage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the toolbar, views and ad banner, shows the selected bitmap, and wires up both
        // horizontal lists and the bottom buttons.
        setContentView(R.layout.blendeditoractivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.edit_photo));
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        canvasLayout = (RelativeLayout) findViewById(R.id.rlMain);
        frameImage = (ImageView) findViewById(R.id.ivFrame);
        effectButton = (ImageView) findViewById(R.id.ivEffects);
        overlayButton = (ImageView) findViewById(R.id.ivOverlay);
        textButton = (ImageView) findViewById(R.id.ivText);
        effectsScroll = (HorizontalScrollView) findViewById(R.id.scrollEffects);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottomview);
        RecyclerView stickerList = (RecyclerView) findViewById(R.id.rv_sticker);
        stickerButton = (ImageView) findViewById(R.id.ivSticker);
        flipButton = (ImageView) findViewById(R.id.ivFlip);
        overlayList = (RecyclerView) findViewById(R.id.mRecycleview);
        bgOverlayView = (ImageView) findViewById(R.id.bgOverlay);

        AdView adView = (AdView) findViewById(R.id.adView);
        // Loads a default ad request into the banner on the screen.
        adView.loadAd(new AdRequest.Builder().build());

        // The editor's input comes from AppConfig.selectedBitmap. currentBitmap and originalBitmap
        // start as the same object, and it is only replaced later, never changed in place.
        frameImage.setImageBitmap(AppConfig.selectedBitmap);
        currentBitmap = AppConfig.selectedBitmap;
        originalBitmap = currentBitmap;

        // A touch on the photo takes the active sticker out of edit mode. Returning false leaves
        // the event unconsumed, so the frame's normal touch handling still runs.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                return false;
            }
        });

        LinearLayoutManager horizontalLayout = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        overlayList.setLayoutManager(horizontalLayout);

        LinearLayoutManager stickerLayout = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(stickerLayout);

        // Sticker entries are drawable names from StickerList. Each one is resolved to a resource
        // id when it is bound and when it is tapped.
        StickerAdapter stickerListAdapter = new StickerAdapter(StickerList.getStickerNames());
        stickerList.setAdapter(stickerListAdapter);
        stickerList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.two)));

        // Entry 0 is the "none" choice; OverlayAdapter hides the overlay when it is tapped.
        overlayItems.add(new OverlayItem(R.drawable.enone));
        overlayItems.add(new OverlayItem(R.drawable.ol1));
        overlayItems.add(new OverlayItem(R.drawable.ol2));
        overlayItems.add(new OverlayItem(R.drawable.ol3));
        overlayItems.add(new OverlayItem(R.drawable.ol4));
        overlayItems.add(new OverlayItem(R.drawable.ol5));

        OverlayAdapter overlayAdapter = new OverlayAdapter(overlayItems);
        overlayList.setAdapter(overlayAdapter);
        overlayList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.two)));
        // The overlay list starts hidden. Only the overlay icon toggles it into view.
        overlayList.setVisibility(View.GONE);

        Toast.makeText(this, getResources().getString(R.string.processing), Toast.LENGTH_SHORT).show();

        overlayButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        // Created last. Sticker callbacks and addSticker rely on it being non-null, which holds
        // because stickers can only be added after onCreate returns.
        stickerViews = new ArrayList<>();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One overlay choice, holding the drawable resource id shown in the list and on the photo.
     */
    public class OverlayItem {
        int resId;

        OverlayItem(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Horizontal sticker picker. Each bind turns the entry's name into a drawable id and loads it
     * with Glide, scaled to fit inside the cell.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> fileNames;

        private StickerAdapter(ArrayList<String> fileNames) {
            this.fileNames = fileNames;
        }

        @Override
        public int getItemCount() {
            return this.fileNames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.displayview, parent, false);
            return new StickerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StickerHolder) {
                StickerHolder holderImpl = (StickerHolder) holder;
                int drawableId = BlendEditorActivity.this.getResources().getIdentifier(
                        BlendEditorActivity.this.getPackageName() + ":drawable/" + fileNames.get(position),
                        null, null);
                Glide.with(BlendEditorActivity.this).load(drawableId)
                        .apply(new RequestOptions().centerInside())
                        .into(holderImpl.imageView);
            }
        }

        private class StickerHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            private StickerHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.img_display);
                // The listener is attached once per holder. It reads getAdapterPosition at click
                // time, so a recycled holder adds whichever sticker it currently shows.
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing a null bitmap makes addSticker use the drawable id.
                        addSticker(getDrawableId(fileNames.get(getAdapterPosition())), null);
                    }
                });
            }
        }
    }

    /**
     * Horizontal overlay picker. Tapping an item shows that overlay over the photo, and tapping
     * the first item hides it.
     */
    public class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<OverlayItem> items;

        private OverlayAdapter(ArrayList<OverlayItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.displayview, parent, false);
            return new OverlayHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates OverlayHolder.
            OverlayHolder holderImpl = (OverlayHolder) holder;
            OverlayItem item = this.items.get(position);
            Glide.with(BlendEditorActivity.this).load(item.resId).into(holderImpl.imageView);
            // A new listener is attached on each bind. It reads the holder's position at click
            // time instead of using the bound position.
            holderImpl.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first item removes the overlay
                    if (holder.getAdapterPosition() == 0) {
                        bgOverlayView.setVisibility(View.GONE);
                        return;
                    }
                    bgOverlayView.setVisibility(View.VISIBLE);
                    // The overlay is sized to the photo's measured height, for example 900 px when
                    // the frame measures 900 px. requestLayout then applies the new height.
                    int frameHeight = frameImage.getMeasuredHeight();
                    bgOverlayView.getLayoutParams().height = frameHeight;
                    bgOverlayView.requestLayout();
                    bgOverlayView.setImageResource(items.get(holder.getAdapterPosition()).resId);
                }
            });
        }

        public class OverlayHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            private OverlayHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.img_display);
            }
        }
    }

    /**
     * Dialog where the user types text, picks font, style, alignment, color and size, and
     * confirms. The text layer is then rendered to a bitmap and added as a sticker. typeface is
     * null while the default font is chosen.
     */
    public class TextEditDialog extends Dialog implements View.OnClickListener {
        private RelativeLayout textLayer;
        private EditText textInput;
        private Typeface typeface;

        private TextEditDialog(Activity activity) {
            super(activity);
        }

        private void showColorPicker() {
            // The picker starts at white. Its live selection listener does nothing, so the text
            // color changes only when OK is pressed.
            ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(BlendEditorActivity.this);
            colorPicker.setTitle(BlendEditorActivity.this.getResources().getString(R.string.choose_color));
            colorPicker.initialColor(Color.WHITE);
            colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            colorPicker.density(12);
            colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                }
            });
            colorPicker.setPositiveButton(BlendEditorActivity.this.getResources().getString(R.string.ok), new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, Integer[] allSelectedColors) {
                    // The second argument of the positive-button callback is the color the user
                    // chose, and it becomes the text color.
                    applyTextColor(which);
                }
            });
            colorPicker.setNegativeButton(BlendEditorActivity.this.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            colorPicker.build().show();
        }

        private void applyTextColor(int color) {
            textInput.setTextColor(color);
        }

        private Bitmap renderTextBitmap() {
            // The bitmap matches the text layer's current size. ARGB_8888 keeps alpha, so areas
            // the layer does not paint stay transparent on the sticker.
            Bitmap textBitmap = Bitmap.createBitmap(textLayer.getWidth(), textLayer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitmap);
            textLayer.draw(canvas);
            return textBitmap;
        }

        @Override
        public void onClick(View v) {
            // Alignment and style buttons change only the EditText. OK and cancel close the dialog
            // and set the toolbar text icon back to unselected.
            switch (v.getId()) {
                case R.id.acenter:
                    textInput.setGravity(Gravity.CENTER);
                    break;
                case R.id.alignleft:
                    textInput.setGravity(Gravity.START);
                    break;
                case R.id.aright:
                    textInput.setGravity(Gravity.END);
                    break;
                case R.id.imgtextcolor:
                    showColorPicker();
                    break;
                case R.id.llcancelbutton:
                    dismiss();
                    textButton.setImageResource(R.drawable.textsunelected);
                    break;
                case R.id.llokbutton:
                    // An empty entry shows a toast and keeps the dialog open, so no blank sticker
                    // is created.
                    if (!textInput.getText().toString().equals("")) {
                        // The cursor is hidden first so it is not drawn into the rendered bitmap.
                        textInput.setCursorVisible(false);
                        addSticker(0, renderTextBitmap());
                        dismiss();
                        textButton.setImageResource(R.drawable.textsunelected);
                        break;
                    } else {
                        Toast.makeText(BlendEditorActivity.this.getApplicationContext(),
                                BlendEditorActivity.this.getResources().getString(R.string.please_write_text),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                case R.id.textstypebold:
                    // Each style is applied to the typeface field. When that field is null, the
                    // style is applied to the default family.
                    textInput.setTypeface(typeface, Typeface.BOLD);
                    break;
                case R.id.textstypebolditalik:
                    textInput.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    break;
                case R.id.textstypeitalik:
                    textInput.setTypeface(typeface, Typeface.ITALIC);
                    break;
                case R.id.textstypenormal:
                    textInput.setTypeface(typeface, Typeface.NORMAL);
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);
            // Entry 0 of this array is the default-font choice. Every later entry is a font file
            // name under assets/fonts.
            final List<String> fontList = Arrays.asList(BlendEditorActivity.this.getResources().getStringArray(R.array.fontcategory));
            textLayer = (RelativeLayout) findViewById(R.id.imglayout);
            TextView okButton = (TextView) findViewById(R.id.llokbutton);
            textInput = (EditText) findViewById(R.id.tatootext);
            ImageView textColor = (ImageView) findViewById(R.id.imgtextcolor);
            TextView cancelButton = (TextView) findViewById(R.id.llcancelbutton);
            ImageView bold = (ImageView) findViewById(R.id.textstypebold);
            ImageView italic = (ImageView) findViewById(R.id.textstypeitalik);
            ImageView boldItalic = (ImageView) findViewById(R.id.textstypebolditalik);
            ImageView normal = (ImageView) findViewById(R.id.textstypenormal);
            ImageView alignLeft = (ImageView) findViewById(R.id.alignleft);
            ImageView alignCenter = (ImageView) findViewById(R.id.acenter);
            ImageView alignRight = (ImageView) findViewById(R.id.aright);
            Spinner spinner = (Spinner) findViewById(R.id.buttonchange);

            FontAdapter fontAdapter = new FontAdapter(BlendEditorActivity.this.getApplicationContext(), fontList);
            spinner.setAdapter(fontAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Entry 0 is the default font, not an asset file. It clears the typeface field,
                    // so the style buttons apply their style to the default family.
                    if (position == 0) {
                        typeface = null;
                        textInput.setTypeface(null, Typeface.NORMAL);
                    } else {
                        typeface = Typeface.createFromAsset(BlendEditorActivity.this.getAssets(),
                                "fonts/" + fontList.get(position));
                        textInput.setTypeface(typeface);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            alignRight.setOnClickListener(this);
            alignLeft.setOnClickListener(this);
            alignCenter.setOnClickListener(this);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            textColor.setOnClickListener(this);
            bold.setOnClickListener(this);
            italic.setOnClickListener(this);
            boldItalic.setOnClickListener(this);
            normal.setOnClickListener(this);

            SeekBarCompat textSizeSeekBar = (SeekBarCompat) findViewById(R.id.borderSeekbar);
            // The bar starts at 25. The listener is attached afterwards, so the starting text size
            // is whatever the layout sets until the user drags.
            textSizeSeekBar.setProgress(25);
            textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used as the size in scaled pixels, so a progress of 40 gives
                    // 40sp text.
                    textInput.setTextSize(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        /**
         * Spinner adapter for the fonts. Entry 0 is shown as plain text, and every other entry is
         * drawn in its own font loaded from assets/fonts.
         */
        private class FontAdapter extends BaseAdapter {
            Context context;
            List<String> fontNames;

            private FontAdapter(Context context, List<String> fontNames) {
                this.context = context;
                this.fontNames = fontNames;
            }

            @Override
            public int getCount() {
                return this.fontNames.size();
            }

            @Override
            public Object getItem(int position) {
                return this.fontNames.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FontHolder holder;
                View view = convertView;
                // A new row is inflated only when nothing can be recycled. The holder kept in the
                // tag saves a findViewById on reuse.
                if (view == null) {
                    holder = new FontHolder();
                    view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.spinneritem, parent, false);
                    holder.label = (TextView) view.findViewById(R.id.txttype);
                    view.setTag(holder);
                } else {
                    holder = (FontHolder) convertView.getTag();
                }

                if (position == 0) {
                    holder.label.setTypeface(null, Typeface.NORMAL);
                    holder.label.setText(this.fontNames.get(position));
                } else {
                    // Show the font file name without its four-character extension
                    String displayName = this.fontNames.get(position).substring(0,
                            this.fontNames.get(position).length() - 4);
                    holder.label.setText(displayName);
                    Typeface customFont = Typeface.createFromAsset(this.context.getAssets(),
                            "fonts/" + this.fontNames.get(position));
                    holder.label.setTypeface(customFont);
                }
                return view;
            }

            class FontHolder {
                TextView label;
            }
        }
    }

    /**
     * Writes savedBitmap to external storage off the UI thread, then reports the result on the UI
     * thread. The outcome is carried in outputPath, not in the returned value.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        /**
         * Set to the file path before writing. It becomes null if any step of the write fails, and
         * onPostExecute reads that.
         */
        String outputPath = "";

        @Override
        protected String doInBackground(Void... voids) {
            // The save folder sits under external storage root. mkdirs creates any missing parent
            // folders and has no effect when the folder already exists.
            File saveDir = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/" + AppConfig.FOLDER_NAME);
            saveDir.mkdirs();
            // The millisecond timestamp gives each save its own file name, so an earlier save is
            // not overwritten.
            File outputFile = new File(saveDir, "ChristmasBlend" + System.currentTimeMillis() + ".jpg");
            this.outputPath = outputFile.getAbsolutePath();

            if (outputFile.exists()) {
                outputFile.delete();
            }

            try {
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                // JPEG at quality 100, the highest setting, so the image has no transparency.
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

                // The media-scan broadcast asks the system to index the new file so gallery apps
                // can list it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(new File(this.outputPath)));
                sendBroadcast(scanIntent);
            } catch (Exception e) {
                e.printStackTrace();
                this.outputPath = null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress dialog is visible
            // while the file is written.
            showProgress(getResources().getString(R.string.save_image_progress));
        }

        @Override
        protected void onPostExecute(String result) {
            // If the activity is closing, nothing more is done: no cache reset, no toast, no
            // navigation.
            if (isFinishing()) return;
            // Turns off the drawing cache that saveImage turned on for the capture.
            canvasLayout.setDrawingCacheEnabled(false);
            dismissProgress();
            // A failed write is told to the user, and the editor stays open.
            if (this.outputPath == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_image_failed), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.save_image),
                    Toast.LENGTH_LONG).show();
            savedPath = this.outputPath;
            // savedPath is set first because the ad callback later reads it when it opens
            // SaveActivity.
            openSaveAfterAd();
        }
    }
}
