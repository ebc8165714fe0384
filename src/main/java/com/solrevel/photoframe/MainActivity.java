/*
 * Runs a photo-framing editor: a picked image is shown in collageView beneath a frame overlay, and
 * the user can swap frames, apply GPUImage filters, change brightness, mirror the photo, and place
 * image or text stickers on canvasLayout. onCreate loads the frame first, and that load's Glide
 * callback then loads the photo, which fills three bitmap fields: originalBitmap, baseBitmap that
 * filters read from, and workingBitmap that the "none" effect and the flip use. Toolbar taps go
 * through onClick, which hides the other panels and toggles one, while stickerViews and
 * activeSticker track the placed stickers so that at most one is in edit mode. Saving snapshots
 * canvasLayout's drawing cache, writes it as a JPEG in SaveBitmapTask, and after an ad opens
 * SaveActivity with the file path. progressDialog is shared by the filter and save flows through
 * showProgress and dismissProgress.
 */
package com.solrevel.photoframe;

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
import android.graphics.drawable.Drawable;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solrevel.photoframe.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Drawable id of the frame drawn over the photo; it starts as the "Drawable" intent extra, or
     * frame1 when that extra is absent, and is replaced when a tile in the frame list is tapped.
     */
    private int frameResId;
    /**
     * originalBitmap is the decoded picked image, baseBitmap is the input every filter starts
     * from, and workingBitmap is what the "none" effect puts back on screen; loadImageFromUri sets
     * all three, and the flip branch of onClick reassigns all three.
     */
    private Bitmap originalBitmap;
    private Bitmap baseBitmap;
    private Bitmap workingBitmap;

    /**
     * The save snapshot is taken from this layout's drawing cache, and stickers are added to it as
     * full-size children, so the photo, frame and stickers all end up in the saved JPEG.
     */
    private RelativeLayout canvasLayout;
    private ImageView frameImage;
    private CollageView collageView;
    private SeekBarCompat brightnessSeekBar;

    private ImageView effectsButton, brightnessButton, frameSelectButton, galleryButton,
            flipButton, textButton, stickerButton;

    /**
     * Frame drawables in display order; onCreate fills it and hands the same list object to
     * FrameAdapter.
     */
    public ArrayList<FrameItem> frames = new ArrayList<>();

    private RecyclerView frameList;
    private LinearLayout bottomView;
    private HorizontalScrollView effectsScroll;
    private StickerView activeSticker;
    /**
     * Mirrors the StickerView children of canvasLayout in drawing order, last entry frontmost;
     * onDelete and onBringToFront keep both in step.
     */
    private ArrayList<View> stickerViews;
    /**
     * Source handed to Glide in loadImageFromUri; it comes from the "imageUri" intent extra, an
     * EasyImage file path, or a Uri returned by the FishBun album.
     */
    private String imageUri;

    /**
     * Delegates to EasyImage's gallery check; a false result makes openImagePicker fall through to
     * the FishBun album.
     */
    private boolean hasPickerPermission() {
        return EasyImage.canDeviceHandleGallery(this);
    }

    /**
     * Clearing the field matters because showProgress builds a dialog only when progressDialog is
     * null; leaving a dismissed dialog in the field would make every later showProgress call do
     * nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Slides the view in from one parent width to the right (fromX 1.0 of the parent) to its own
     * place (toX 0), with Y unchanged, over 500 ms with acceleration.
     */
    private Animation slideInAnimation() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500L);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * Mirror of slideInAnimation: moves from its place (fromX 0) to one parent width to the right
     * (toX 1.0) in 500 ms.
     */
    private Animation slideOutAnimation() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500L);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * EasyImage's gallery is tried first with request code 1; when the device has no gallery
     * handler or openGallery returns false, the FishBun album is configured and started instead.
     * Either way the result arrives in onActivityResult.
     */
    private void openImagePicker() {
        if (hasPickerPermission() && EasyImage.openGallery(this, 1)) return;
        com.sangcomz.fishbun.FishBunCreator builder = com.sangcomz.fishbun.FishBun.with(this).setImageAdapter(new com.sangcomz.fishbun.adapter.image.impl.GlideAdapter());
        builder.setIsUseDetailView(false);
        // Min and max count of 1 make the album a single-image picker, matching onActivityResult,
        // which reads the first entry only.
        builder.setMaxCount(1);
        builder.setMinCount(1);
        builder.setPickerSpanCount(4);
        // The same colorAccent value is passed for both action bar colors.
        builder.setActionBarColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), com.solrevel.christmasphotoframe.R.color.colorAccent),
                androidx.core.content.ContextCompat.getColor(getApplicationContext(), com.solrevel.christmasphotoframe.R.color.colorAccent), false);
        builder.setActionBarTitleColor(Color.WHITE);
        builder.setAlbumSpanCount(2, 4);
        builder.setButtonInAlbumActivity(false);
        builder.setCamera(false);
        builder.exceptGif(false);
        builder.setAllViewTitle(getResources().getString(com.solrevel.christmasphotoframe.R.string.all));
        builder.setActionBarTitle(getResources().getString(com.solrevel.christmasphotoframe.R.string.image_library));
        builder.textOnImagesSelectionLimitReached(getResources().getString(com.solrevel.christmasphotoframe.R.string.more_than_one));
        builder.textOnNothingSelected(getResources().getString(com.solrevel.christmasphotoframe.R.string.nothing_selected));
        builder.startAlbum();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Both result paths run on every callback: EasyImage filters by its own request codes, and
        // the FishBun branch below checks for request code 27.
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int requestCode) {
                e.printStackTrace();
            }
            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int requestCode) {
                // Only the first picked file is used; an empty list leaves the current photo as it
                // is.
                if (imageFiles.size() > 0) {
                    imageUri = imageFiles.get(0).toString();
                    if (imageUri != null) {
                        // Setting the slider back to 0 means a new photo does not start at the
                        // previous brightness; when the value actually changes, the listener from
                        // onCreate rebuilds the color filter for 0.
                        brightnessSeekBar.setProgress(0);
                        loadImageFromUri();
                    }
                }
            }
            @Override
            public void onCanceled(EasyImage.ImageSource source, int requestCode) {
                // For a camera source, the file returned by lastlyTakenButCanceledPhoto is deleted if there is one.
                if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(MainActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });

        // With request code 27 and RESULT_OK, the picked Uris are read from the "intent_path"
        // extra; as with EasyImage, only the first one is loaded.
        if (requestCode == 27 && resultCode == RESULT_OK) {
            List<Uri> uriList = data.getParcelableArrayListExtra("intent_path");
            if (uriList.size() > 0) {
                imageUri = uriList.get(0).toString();
                if (imageUri != null) {
                    brightnessSeekBar.setProgress(0);
                    loadImageFromUri();
                }
            }
        }
        // Runs after both pickers, so the gallery button's background is reset whatever the
        // outcome, including a cancel.
        galleryButton.setBackgroundColor(getResources().getColor(com.solrevel.christmasphotoframe.R.color.white));
    }

    /**
     * Back closes one open panel per press, checked in this order: sticker bar, brightness slider,
     * effects strip, frame list; the activity finishes through super only when none of them is
     * visible. Panels are hidden here without the slide animation.
     */
    @Override
    public void onBackPressed() {
        if (bottomView.getVisibility() == View.VISIBLE) bottomView.setVisibility(View.GONE);
        else if (brightnessSeekBar.getVisibility() == View.VISIBLE) brightnessSeekBar.setVisibility(View.GONE);
        else if (effectsScroll.getVisibility() == View.VISIBLE) effectsScroll.setVisibility(View.GONE);
        else if (frameList.getVisibility() == View.VISIBLE) frameList.setVisibility(View.GONE);
        else super.onBackPressed();
    }
    /**
     * Passes the whole of original through an identity matrix (scale 1, 1), so the result has the
     * same width, height and orientation as the input.
     */
    public static Bitmap copyBitmap(Bitmap original) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f);
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    // 1 flips vertically, 2 flips horizontally; any other direction yields null
    public static Bitmap flipBitmap(Bitmap bitmap, int flipDirection) {
        Matrix matrix = new Matrix();
        if (flipDirection == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (flipDirection == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // createBitmap applies the negative scale and shifts the result back into positive
        // coordinates, so the size stays the same; for direction 2 in a 100-pixel-wide image,
        // column 0 ends up at column 99.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * drawableResId is read only when bitmap is null; text stickers pass 0 along with a rendered
     * bitmap. The new sticker is added at MATCH_PARENT on top of canvasLayout, appended to
     * stickerViews, and made the active sticker, which takes edit mode from the previous one.
     */
    private void addSticker(int drawableResId, Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        if (bitmap == null) {
            sticker.setImageResource(drawableResId);
        } else {
            sticker.setBitmap(bitmap);
        }
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removing it from both the list and the layout keeps stickerViews matching the
                // children of canvasLayout.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // The touched sticker becomes canvasLayout's last child, so it is drawn on top and
                // gets touches first; stickerViews follows. A sticker already last returns early.
                stickerView.bringToFront();
                int pos = stickerViews.indexOf(stickerView);
                if (pos == stickerViews.size() - 1) return;
                // Worked example: with stickerViews [A, B, C], touching A gives pos 0; A is
                // removed and appended, giving [B, C, A], the same order bringToFront produced in
                // the layout.
                StickerView front = (StickerView) stickerViews.remove(pos);
                stickerViews.add(stickerViews.size(), front);
            }

            @Override
            public void onActivate(StickerView stickerView) {
                // activeSticker cannot be null here, because the sticker reporting activation was
                // made active in setActiveSticker when it was added, and nothing sets the field
                // back to null.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
        });
        canvasLayout.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setActiveSticker(sticker);
    }

    /**
     * Does nothing for a view that is already hidden; unlike toggleView, it leaves the toolbar
     * button's background as it is.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(slideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Closing a panel also resets its toolbar button's background to white; opening leaves the
     * background alone, and the caller sets the selected icon.
     */
    private void toggleView(View view, View toolbarButton) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(slideOutAnimation());
            view.setVisibility(View.GONE);
            toolbarButton.setBackgroundColor(getResources().getColor(com.solrevel.christmasphotoframe.R.color.white));
        } else {
            view.startAnimation(slideInAnimation());
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check covers the first sticker ever added, when no previous sticker has to leave
     * edit mode.
     */
    private void setActiveSticker(StickerView activeSticker) {
        if (this.activeSticker != null) this.activeSticker.setInEdit(false);
        this.activeSticker = activeSticker;
        this.activeSticker.setInEdit(true);
    }

    /**
     * Builds a "package:drawable/name" lookup; getIdentifier returns 0 when no drawable has that
     * name.
     */
    private int getDrawableId(String name) {
        return getResources().getIdentifier(getPackageName() + ":drawable/" + name, null, null);
    }

    /**
     * Only the screen changes: none of the three bitmap fields is updated, so the next filter
     * starts again from baseBitmap rather than stacking on this preview.
     */
    private void showPreview(Bitmap bitmap) {
        collageView.setImageBitmap(bitmap);
    }

    /**
     * Puts the unselected art back on the five tool icons that have a selected state; the effects,
     * brightness, sticker, flip and text branches of onClick then set their own selected icon, so
     * at most one of those shows selected.
     */
    private void resetToolbarIcons(View buttonToKeep) {
        effectsButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.effectunselected);
        brightnessButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.ivbrightnesunselected);
        stickerButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.stickerunselected);
        flipButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.flipunselected);
        textButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.textsunelected);
    }

    /**
     * Feeds the horizontal sticker bar from the names given by StickerList; each name is turned
     * into a drawable id when it is bound, and a tap adds that drawable as a new sticker.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> imageNames;

        private StickerAdapter(ArrayList<String> stickerImageNames) {
            imageNames = stickerImageNames;
        }

        @Override
        public int getItemCount() {
            return imageNames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.solrevel.christmasphotoframe.R.layout.displayview, parent, false);
            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof StickerViewHolder) {
                StickerViewHolder stickerHolder = (StickerViewHolder) holder;
                // Same lookup as getDrawableId; Glide loads the resulting drawable id with
                // centerInside so the whole sticker fits the tile.
                int drawableId = getResources().getIdentifier(getPackageName() + ":drawable/" + imageNames.get(position), null, null);
                Glide.with(MainActivity.this)
                        .load(drawableId)
                        .apply(new RequestOptions().centerInside())
                        .into(stickerHolder.imageView);
            }
        }

        private class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            private StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(com.solrevel.christmasphotoframe.R.id.img_display);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at tap time, so the sticker matches the
                        // tile's current position even after the list has rebound.
                        addSticker(getDrawableId(imageNames.get(getAdapterPosition())), null);
                    }
                });
            }
        }
    }
    /**
     * When a dialog is already showing, nothing happens and the new message is dropped, so a
     * second caller does not stack a second dialog.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * SaveActivity receives the saved file's absolute path under the "filepath123" extra;
     * savedPath is set in SaveBitmapTask.onPostExecute before this is reached.
     */
    private void startSaveActivity() {
        Intent saveIntent = new Intent(MainActivity.this, SaveActivity.class);
        saveIntent.putExtra("filepath123", savedPath);
        startActivity(saveIntent);
    }

    /**
     * Enabling the drawing cache renders canvasLayout (photo, frame, stickers and their color
     * filter) into a bitmap; if none is produced, no task starts and no progress dialog appears.
     * The cache is turned off in onPostExecute, after the background write has used drawingCache.
     */
    private void saveCollage() {
        canvasLayout.setDrawingCacheEnabled(true);
        drawingCache = canvasLayout.getDrawingCache();
        if (drawingCache != null) new SaveBitmapTask().execute();
    }

    /**
     * A new GPUImage is built per call and runs on the calling thread; it reads baseBitmap,
     * applies the filter that FilterFactory builds for the type, and shows the result. Before any
     * photo has loaded, baseBitmap is null and nothing happens.
     */
    public void applyFilter(FilterFactory.FilterType filterType) {
        if (baseBitmap != null) {
            jp.co.cyberagent.android.gpuimage.GPUImage gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(this);
            gpuImage.setImage(baseBitmap);
            gpuImage.setFilter(FilterFactory.createFilter(this, filterType));
            showPreview(gpuImage.getBitmapWithFilterApplied());
        }
    }

    /**
     * Binds each FrameItem's drawable into a tile through Glide. Both listener callbacks return
     * false, so Glide goes on with its usual handling of the target, placing the image or the
     * failure drawable.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<FrameItem> frames;

        private FrameAdapter(ArrayList<FrameItem> list) {
            frames = list;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.solrevel.christmasphotoframe.R.layout.displayview, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder frameHolder = (FrameViewHolder) holder;
            FrameItem item = frames.get(position);
            RequestBuilder<Drawable> builder = Glide.with(MainActivity.this)
                    .load(item.resId);
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            builder.into(frameHolder.imageView);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            private FrameViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(com.solrevel.christmasphotoframe.R.id.img_display);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == com.solrevel.christmasphotoframe.R.id.img_display) {
                    // Swaps the overlay at once and records the id in frameResId.
                    frameImage.setImageResource(frames.get(getAdapterPosition()).resId);
                    frameResId = frames.get(getAdapterPosition()).resId;
                }
            }
        }
    }

    /**
     * Shows "Applying Effect", hides the brightness slider, then maps the tapped view's id to one
     * filter type; effect_none puts workingBitmap back instead. Because applyFilter finishes
     * before this method returns, the dialog is closed by a fixed 1000 ms timer rather than by the
     * filter itself. An id not listed here still shows the dialog for that second.
     */
    public void buttonClicked(View view) {
        showProgress("Applying Effect");
        brightnessSeekBar.setVisibility(View.GONE);

        if (view.getId() == com.solrevel.christmasphotoframe.R.id.effect_none) {
            // workingBitmap skips filtering entirely, so this undoes filters but keeps any flip
            // made through the flip tool.
            showPreview(workingBitmap);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_amatorka) {
            applyFilter(FilterFactory.FilterType.LOOKUP_AMATORKA);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_colorbalance) {
            applyFilter(FilterFactory.FilterType.COLOR_BALANCE);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_contrast) {
            applyFilter(FilterFactory.FilterType.CONTRAST);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_emboss) {
            applyFilter(FilterFactory.FilterType.EMBOSS);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_exposure) {
            applyFilter(FilterFactory.FilterType.EXPOSURE);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_falsecolor) {
            applyFilter(FilterFactory.FilterType.FALSE_COLOR);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_gamma) {
            applyFilter(FilterFactory.FilterType.GAMMA);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_haze) {
            applyFilter(FilterFactory.FilterType.HAZE);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_hightlightshadow) {
            applyFilter(FilterFactory.FilterType.HIGHLIGHT_SHADOW);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_hue) {
            applyFilter(FilterFactory.FilterType.HUE);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_kuwahra) {
            applyFilter(FilterFactory.FilterType.KUWAHARA);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_monochrome) {
            applyFilter(FilterFactory.FilterType.MONOCHROME);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_posterize) {
            applyFilter(FilterFactory.FilterType.POSTERIZE);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_saturation) {
            applyFilter(FilterFactory.FilterType.SATURATION);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_sepia) {
            applyFilter(FilterFactory.FilterType.SEPIA);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_sharpness) {
            applyFilter(FilterFactory.FilterType.SHARPEN);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_tonecurve) {
            applyFilter(FilterFactory.FilterType.TONE_CURVE);
        } else if (view.getId() == com.solrevel.christmasphotoframe.R.id.e_vintage) {
            applyFilter(FilterFactory.FilterType.VIGNETTE);
        }

        // new Handler() binds to the calling thread's looper, here the UI thread, so
        // dismissProgress runs on the UI thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 1000L);
    }

    /**
     * Loads imageUri with both Glide caches bypassed, so each call decodes the source again. The
     * listener fills the bitmap fields, and returning false lets Glide still place the drawable
     * into collageView. A load failure or a drawable that is not a BitmapDrawable produces the
     * "image not found" toast.
     */
    public void loadImageFromUri() {
        try {
            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(imageUri)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true));
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                    try {
                        // The cast throws for a drawable that is not a BitmapDrawable, for example
                        // an animated image; the catch turns that into a toast and leaves the
                        // previous bitmaps in place.
                        originalBitmap = ((BitmapDrawable) resource).getBitmap();
                        baseBitmap = copyBitmap(originalBitmap);
                        // workingBitmap and baseBitmap point to the same object at this point;
                        // later changes reassign one field or the other rather than editing the
                        // pixels.
                        workingBitmap = baseBitmap;
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getResources().getString(com.solrevel.christmasphotoframe.R.string.image_not_found), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Toast.makeText(getApplicationContext(), getResources().getString(com.solrevel.christmasphotoframe.R.string.image_not_found), Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            builder.into(collageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The nested checks form a dispatch on the toolbar id: brightness, effects, flip, frame
        // select, gallery, sticker and text, read from the innermost branch outward. Most branches
        // take the active sticker out of edit mode, reset the tool icons, hide the other panels,
        // and then toggle or open their own.
        int id = view.getId();
        if (id != com.solrevel.christmasphotoframe.R.id.ivBraightness) {
            if (id != com.solrevel.christmasphotoframe.R.id.ivEffeccts) {
                if (id != com.solrevel.christmasphotoframe.R.id.ivFlip) {
                    if (id != com.solrevel.christmasphotoframe.R.id.ivFrameSelect) {
                        if (id != com.solrevel.christmasphotoframe.R.id.ivGallery) {
                            if (id != com.solrevel.christmasphotoframe.R.id.ivSticker) {
                                if (id == com.solrevel.christmasphotoframe.R.id.ivText) {
                                    // Editing is closed first so the handles of the current
                                    // sticker do not compete with the text dialog.
                                    if (activeSticker != null) activeSticker.setInEdit(false);
                                    resetToolbarIcons(textButton);
                                    hideView(frameList);
                                    hideView(bottomView);
                                    hideView(brightnessSeekBar);
                                    hideView(effectsScroll);
                                    TextEditorDialog textDialog = new TextEditorDialog(this);
                                    // Not cancelable, so back and outside taps leave the dialog
                                    // open; its OK and Cancel buttons close it.
                                    textDialog.setCancelable(false);
                                    textDialog.show();
                                    textButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.textselected);
                                }
                            } else {
                                resetToolbarIcons(stickerButton);
                                hideView(frameList);
                                hideView(effectsScroll);
                                hideView(brightnessSeekBar);
                                // The sticker bar is toggled, so a second tap on the sticker tool
                                // closes it and whitens the button's background.
                                toggleView(bottomView, stickerButton);
                                if (activeSticker != null) activeSticker.setInEdit(false);
                                stickerButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.stickerselected);
                            }
                        } else {
                            if (activeSticker != null) activeSticker.setInEdit(false);
                            resetToolbarIcons(galleryButton);
                            hideView(frameList);
                            hideView(bottomView);
                            hideView(effectsScroll);
                            hideView(brightnessSeekBar);
                            // The gallery button background is reset in onActivityResult once the
                            // picker returns.
                            openImagePicker();
                        }
                    } else {
                        if (activeSticker != null) activeSticker.setInEdit(false);
                        resetToolbarIcons(frameSelectButton);
                        hideView(effectsScroll);
                        hideView(bottomView);
                        hideView(brightnessSeekBar);
                        // Unlike the effects, brightness and sticker tools, frame select gets no
                        // selected icon after resetToolbarIcons.
                        toggleView(frameList, frameSelectButton);
                    }
                } else if (collageView != null && collageView.getDrawable() != null) {
                    if (activeSticker != null) activeSticker.setInEdit(false);
                    hideView(effectsScroll);
                    hideView(bottomView);
                    hideView(brightnessSeekBar);
                    hideView(frameList);
                    resetToolbarIcons(flipButton);
                    flipButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.flipselected);
                    // The copy is taken from what collageView currently shows, which may be a
                    // filtered preview, and is mirrored left to right for display.
                    Bitmap bmp = Bitmap.createBitmap(((BitmapDrawable) collageView.getDrawable()).getBitmap());
                    // workingBitmap is mirrored separately, so the "none" effect afterwards shows
                    // the unfiltered photo with the same orientation as the screen.
                    workingBitmap = flipBitmap(workingBitmap, 2);
                    collageView.setImageBitmap(flipBitmap(bmp, 2));
                    // The shown, possibly filtered, flipped image becomes both originalBitmap and
                    // baseBitmap, so later filters start from it and a filter applied before the
                    // flip stays baked in.
                    originalBitmap = Bitmap.createBitmap(((BitmapDrawable) collageView.getDrawable()).getBitmap());
                    baseBitmap = originalBitmap;
                }
            } else {
                if (activeSticker != null) activeSticker.setInEdit(false);
                resetToolbarIcons(effectsButton);
                hideView(frameList);
                hideView(bottomView);
                hideView(brightnessSeekBar);
                // Toggles the effects strip; filters are then applied through buttonClicked.
                toggleView(effectsScroll, effectsButton);
                effectsButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.effectselected);
            }
        } else {
            if (activeSticker != null) activeSticker.setInEdit(false);
            resetToolbarIcons(brightnessButton);
            hideView(frameList);
            hideView(bottomView);
            hideView(effectsScroll);
            // Toggles the slider; its value is applied live by the listener set in onCreate.
            toggleView(brightnessSeekBar, brightnessButton);
            brightnessButton.setImageResource(com.solrevel.christmasphotoframe.R.drawable.ivbrightnessselected);
        }
    }

    /**
     * Backs the font spinner in the text dialog: entry 0 of the list is shown as written in the
     * default typeface, and later entries are font file names under assets/fonts, each shown in
     * its own face.
     */
    private class FontAdapter extends BaseAdapter {
        Context context;
        List<String> fontNames;

        private FontAdapter(Context ctx, List<String> fonts) {
            context = ctx;
            fontNames = fonts;
        }

        @Override
        public int getCount() {
            return fontNames.size();
        }

        @Override
        public Object getItem(int position) {
            return fontNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontViewHolder holder;
            View row;
            // A new row is inflated only when there is no row to reuse; its holder is stored as
            // the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new FontViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(com.solrevel.christmasphotoframe.R.layout.spinneritem, parent, false);
                holder.label = row.findViewById(com.solrevel.christmasphotoframe.R.id.txttype);
                row.setTag(holder);
            } else {
                holder = (FontViewHolder) convertView.getTag();
                row = convertView;
            }
            if (position == 0) {
                // The typeface is reset as well, because a reused row may still carry a font from
                // another entry.
                holder.label.setTypeface(null, Typeface.NORMAL);
                holder.label.setText(fontNames.get(position));
            } else {
                // entries after the first are font file names; the label drops the 4-character extension
                holder.label.setText(fontNames.get(position).substring(0, fontNames.get(position).length() - 4));
                // The font file is loaded from assets again each time a row binds; the same
                // "fonts/" path is used when the dialog applies the choice, so the label and the
                // applied font match.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(position));
                holder.label.setTypeface(tf);
            }
            return row;
        }

        class FontViewHolder {
            TextView label;
        }
    }

    /**
     * The text is styled in a preview layout, drawn into a bitmap, and added as a sticker.
     * typeface is null until a font is picked and again after entry 0, so style buttons then apply
     * the style to the default family.
     */
    public class TextEditorDialog extends Dialog implements View.OnClickListener {
        /**
         * Font picked in the spinner; the style buttons pass it along with their style.
         */
        private Typeface typeface;
        private EditText editText;
        /**
         * Preview layout around the text; its drawn pixels become the sticker bitmap, so the
         * sticker has the layout's on-screen size.
         */
        private RelativeLayout layoutView;

        /**
         * Opens a flower-style wheel with density 12, starting at white. Live selections are
         * ignored; only the "ok" button applies a color, and "cancel" leaves the text color
         * unchanged.
         */
        private void showColorPicker() {
            com.flask.colorpicker.builder.ColorPickerDialogBuilder colorPicker = com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(MainActivity.this);
            colorPicker.setTitle("Choose color");
            colorPicker.initialColor(Color.WHITE);
            colorPicker.wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER);
            colorPicker.density(12);
            colorPicker.setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {}
            });
            colorPicker.setPositiveButton("ok", new com.flask.colorpicker.builder.ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    applyTextColor(selectedColor);
                }
            });
            colorPicker.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            colorPicker.build().show();
        }

        private void applyTextColor(int color) {
            editText.setTextColor(color);
        }

        /**
         * Draws layoutView at its current size into an ARGB_8888 bitmap. The layout must already
         * be measured and laid out, since a zero width or height makes createBitmap throw
         * IllegalArgumentException.
         */
        private Bitmap renderTextBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(layoutView.getWidth(), layoutView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layoutView.draw(canvas);
            return bitmap;
        }

        private TextEditorDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void onClick(View v) {
            // Style buttons change only the style on top of the current typeface; the alignment
            // buttons set the EditText's gravity, which moves the text inside the rendered bitmap
            // too.
            int id = v.getId();
            if (id == com.solrevel.christmasphotoframe.R.id.textstypebold) editText.setTypeface(typeface, Typeface.BOLD);
            else if (id == com.solrevel.christmasphotoframe.R.id.textstypeitalik) editText.setTypeface(typeface, Typeface.ITALIC);
            else if (id == com.solrevel.christmasphotoframe.R.id.textstypebolditalik) editText.setTypeface(typeface, Typeface.BOLD_ITALIC);
            else if (id == com.solrevel.christmasphotoframe.R.id.textstypenormal) editText.setTypeface(typeface, Typeface.NORMAL);
            else if (id == com.solrevel.christmasphotoframe.R.id.alignleft) editText.setGravity(Gravity.START);
            else if (id == com.solrevel.christmasphotoframe.R.id.acenter) editText.setGravity(Gravity.CENTER);
            else if (id == com.solrevel.christmasphotoframe.R.id.aright) editText.setGravity(Gravity.END);
            else if (id == com.solrevel.christmasphotoframe.R.id.llokbutton) {
                // An empty field only shows a toast; the dialog stays open so the user can type.
                if (editText.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please write text.", Toast.LENGTH_LONG).show();
                } else {
                    // The cursor is hidden before rendering so the caret is not drawn into the
                    // sticker bitmap.
                    editText.setCursorVisible(false);
                    // resId 0 is never looked up, because addSticker uses a non-null bitmap
                    // instead.
                    addSticker(0, renderTextBitmap());
                    dismiss();
                    textButton.setBackgroundColor(getResources().getColor(com.solrevel.christmasphotoframe.R.color.white));
                }
            } else if (id == com.solrevel.christmasphotoframe.R.id.llcancelbutton) {
                dismiss();
                textButton.setBackgroundColor(getResources().getColor(com.solrevel.christmasphotoframe.R.color.white));
            } else if (id == com.solrevel.christmasphotoframe.R.id.imgtextcolor) {
                showColorPicker();
            }
        }

        /**
         * The title feature is turned off before setContentView. The spinner is filled from the
         * fontcategory array, and the same list feeds both the row labels and the font loaded on
         * selection, so a position refers to the same entry in both.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(com.solrevel.christmasphotoframe.R.layout.popupdialogtext);

            List<String> fontCategories = Arrays.asList(getResources().getStringArray(com.solrevel.christmasphotoframe.R.array.fontcategory));
            layoutView = findViewById(com.solrevel.christmasphotoframe.R.id.imglayout);
            TextView okButton = findViewById(com.solrevel.christmasphotoframe.R.id.llokbutton);
            editText = findViewById(com.solrevel.christmasphotoframe.R.id.tatootext);
            ImageView textColorButton = findViewById(com.solrevel.christmasphotoframe.R.id.imgtextcolor);
            TextView cancelButton = findViewById(com.solrevel.christmasphotoframe.R.id.llcancelbutton);
            ImageView boldBtn = findViewById(com.solrevel.christmasphotoframe.R.id.textstypebold);
            ImageView italicBtn = findViewById(com.solrevel.christmasphotoframe.R.id.textstypeitalik);
            ImageView boldItalicBtn = findViewById(com.solrevel.christmasphotoframe.R.id.textstypebolditalik);
            ImageView normalBtn = findViewById(com.solrevel.christmasphotoframe.R.id.textstypenormal);
            ImageView alignLeftBtn = findViewById(com.solrevel.christmasphotoframe.R.id.alignleft);
            ImageView alignCenterBtn = findViewById(com.solrevel.christmasphotoframe.R.id.acenter);
            ImageView alignRightBtn = findViewById(com.solrevel.christmasphotoframe.R.id.aright);
            Spinner fontSpinner = findViewById(com.solrevel.christmasphotoframe.R.id.buttonchange);

            fontSpinner.setAdapter(new FontAdapter(getApplicationContext(), fontCategories));
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        // Position 0 clears the stored typeface, so later style buttons apply
                        // their style to the default family.
                        typeface = null;
                        editText.setTypeface(null, Typeface.NORMAL);
                    } else {
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontCategories.get(position));
                        editText.setTypeface(typeface);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            alignRightBtn.setOnClickListener(this);
            alignLeftBtn.setOnClickListener(this);
            alignCenterBtn.setOnClickListener(this);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            textColorButton.setOnClickListener(this);
            boldBtn.setOnClickListener(this);
            italicBtn.setOnClickListener(this);
            boldItalicBtn.setOnClickListener(this);
            normalBtn.setOnClickListener(this);

            SeekBar textSizeSeekBar = findViewById(com.solrevel.christmasphotoframe.R.id.borderSeekbar);
            // The progress of 25 is set before the listener is attached, so the EditText keeps its
            // layout text size until the slider moves; progress values are then applied through
            // setTextSize, and 0 makes the text invisible.
            textSizeSeekBar.setProgress(25);
            textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    editText.setTextSize(progress);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        }
    }

    /**
     * Writes drawingCache off the UI thread as a JPEG and hands the path to the UI thread through
     * the filePath field rather than the task result, which is null; filePath set to null marks a
     * failed write.
     */
    private class SaveBitmapTask extends AsyncTask<Void, Void, String> {
        String filePath = "";

        @Override
        protected String doInBackground(Void... params) {
            // The result of mkdirs is not checked; if the folder cannot be made, the file creation
            // below throws and lands in the catch, which marks the save as failed.
            File outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConfig.FOLDER_NAME);
            outputDir.mkdirs();
            // The millisecond timestamp keeps the names of separate saves apart inside the same
            // folder.
            File outputFile = new File(outputDir, AppConfig.FILE_PREFIX + System.currentTimeMillis() + ".jpg");
            filePath = outputFile.getAbsolutePath();
            if (outputFile.exists()) outputFile.delete();
            try {
                if (!outputFile.exists()) outputFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(outputFile);
                // Quality 100 is the JPEG maximum; JPEG has no alpha, so transparent areas of the
                // snapshot do not stay transparent.
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The media scan broadcast asks the system to index the new file so it shows up in
                // gallery apps.
                Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScan.setData(Uri.fromFile(new File(filePath)));
                sendBroadcast(mediaScan);
            } catch (Exception e) {
                e.printStackTrace();
                filePath = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // When the activity is finishing, the cache is left enabled, the dialog is not
            // dismissed, and no save screen opens.
            if (isFinishing()) return;
            canvasLayout.setDrawingCacheEnabled(false);
            dismissProgress();
            // A failed write is told to the user, and the editor stays open.
            if (filePath == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(com.solrevel.christmasphotoframe.R.string.save_image_failed), Toast.LENGTH_LONG).show();
                return;
            }
            // savedPath is what startSaveActivity sends on, so it is set before the ad flow
            // starts.
            savedPath = filePath;
            showAdThenSave();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getResources().getString(com.solrevel.christmasphotoframe.R.string.save_image_progress));
        }
    }

    /**
     * SaveActivity is started from the ad callback, so the save screen follows the ad rather than
     * opening at once.
     */
    private void showAdThenSave() {
        AdManager.getInstance().showAd(new AdManager.AdListener() {
            @Override
            public void onAdFinished() {
                startSaveActivity();
            }
        });
    }

    /**
     * Shared by the filter and save flows; null means no dialog is currently tracked, and
     * showProgress and dismissProgress keep it that way.
     */
    ProgressDialog progressDialog;
    private String savedPath;
    /**
     * Set on the UI thread in saveCollage and read by SaveBitmapTask on its worker thread.
     */
    private Bitmap drawingCache;

    /**
     * Order matters here: the frame is loaded first and its Glide success callback calls
     * loadImageFromUri, so the photo is requested only after the frame is ready; if the frame
     * fails to load, a toast is shown and the photo is not loaded from here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solrevel.christmasphotoframe.R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(com.solrevel.christmasphotoframe.R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");
        canvasLayout = findViewById(com.solrevel.christmasphotoframe.R.id.rlMain);
        frameImage = findViewById(com.solrevel.christmasphotoframe.R.id.ivFrame);
        collageView = findViewById(com.solrevel.christmasphotoframe.R.id.ivPhto);
        effectsButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivEffeccts);
        brightnessButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivBraightness);
        galleryButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivGallery);
        flipButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivFlip);
        frameSelectButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivFrameSelect);
        textButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivText);
        brightnessSeekBar = findViewById(com.solrevel.christmasphotoframe.R.id.brightnessSeekbar);
        bottomView = findViewById(com.solrevel.christmasphotoframe.R.id.ll_bottomview);
        RecyclerView stickerRecyclerView = findViewById(com.solrevel.christmasphotoframe.R.id.rv_sticker);
        stickerButton = findViewById(com.solrevel.christmasphotoframe.R.id.ivSticker);
        effectsScroll = findViewById(com.solrevel.christmasphotoframe.R.id.scrollEffects);


        // frame1 is used when the "Drawable" extra is missing; the id is set directly and then
        // reloaded through Glide, which also triggers the photo load.
        frameResId = getIntent().getIntExtra("Drawable", com.solrevel.christmasphotoframe.R.drawable.frame1);
        frameImage.setImageResource(frameResId);
        imageUri = getIntent().getStringExtra("imageUri");

        RequestBuilder<Drawable> frameBuilder = Glide.with(this)
                .load(frameResId);
        frameBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                loadImageFromUri();
                return false;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(getApplicationContext(), getResources().getString(com.solrevel.christmasphotoframe.R.string.image_not_found), Toast.LENGTH_LONG).show();
                return false;
            }
        });
        frameBuilder.into(frameImage);
        collageView.setOnTouchListener(new com.thuytrinh.android.collageviews.MultiTouchListener());
        frameList = findViewById(com.solrevel.christmasphotoframe.R.id.mRecycleview);
        // Touching the frame takes the current sticker out of edit mode; returning false leaves
        // the event unconsumed so normal dispatch goes on, which lets touches reach views beneath
        // the frame.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (activeSticker != null) activeSticker.setInEdit(false);
                return false;
            }
        });

        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(frameLayoutManager);
        // The same pixel spacing from the dimen resource "two" is used between tiles of the frame
        // list and of the sticker bar.
        int dim = getResources().getDimensionPixelSize(com.solrevel.christmasphotoframe.R.dimen.two);
        frameList.addItemDecoration(new SpacingItemDecoration(dim));
        // Insertion order here is the order of tiles in the frame list.
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame1));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame2));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame33));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame34));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame3));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame5));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame31));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame6));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame7));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame9));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame10));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame11));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame12));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame13));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame15));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame17));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame18));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame19));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame21));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame23));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame25));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame26));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame28));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame29));
        frames.add(new FrameItem(com.solrevel.christmasphotoframe.R.drawable.frame30));
        FrameAdapter frameAdapter = new FrameAdapter(this.frames);
        frameList.setAdapter(frameAdapter);
        // The frame list starts hidden and is opened through the frame select tool.
        frameList.setVisibility(View.GONE);
        stickerRecyclerView.setAdapter(new StickerAdapter(StickerList.getStickerNames()));
        stickerRecyclerView.addItemDecoration(new SpacingItemDecoration(dim));

        ((AdView) findViewById(com.solrevel.christmasphotoframe.R.id.adView)).loadAd(new AdRequest.Builder().build());

        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        // Every slider change builds a new brightness color filter from ColorFilterUtils and sets
        // it on collageView; no bitmap field changes, but the saved snapshot draws the view with
        // the filter, so the brightness shows in the JPEG.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                collageView.setColorFilter(ColorFilterUtils.createBrightnessFilter(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        brightnessButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        frameSelectButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        ImageView templateImg = findViewById(com.solrevel.christmasphotoframe.R.id.setImageText);
        // templateImg gets its own instance of the same multi-touch listener type as the photo
        // view.
        templateImg.setOnTouchListener(new com.thuytrinh.android.collageviews.MultiTouchListener());
        // Created here at the end of onCreate; addSticker, which uses it, runs only after a later
        // user tap.
        stickerViews = new ArrayList<>();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.solrevel.christmasphotoframe.R.menu.menu_save, menu);
        return true;
    }


    /**
     * Home goes through onBackPressed, so it closes one open panel or finishes the activity. Save
     * takes the active sticker out of edit mode and hides the panels without animation before
     * saveCollage snapshots the layout.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == com.solrevel.christmasphotoframe.R.id.save) {
            if (activeSticker != null) activeSticker.setInEdit(false);
            frameList.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            effectsScroll.setVisibility(View.GONE);
            brightnessSeekBar.setVisibility(View.GONE);
            saveCollage();
        }
        return super.onOptionsItemSelected(item);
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
     * Holds one frame drawable id; as a non-static inner class it is created through an activity
     * instance, as onCreate does.
     */
    public class FrameItem {
        int resId;

        FrameItem(int resId) {
            this.resId = resId;
        }
    }
}
