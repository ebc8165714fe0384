/*
 * Builds a blended photo frame screen: a square canvas (saveLayout) holds a background image in
 * frameImage plus any number of blend layers. Each layer is made from a picked, cropped photo
 * turned into a base bitmap and an overlay bitmap. Backgrounds come from bundled assets, the
 * user's own cropped image, or a paged list of online items read from the Firebase node
 * "ChristmasBlend", where items flagged for ads stay locked until a rewarded video pays out. Picks
 * flow through EasyImage or FishBun, then uCrop, then onActivityResult, and pickingUserImage
 * decides whether the crop becomes the background or a new layer. Two seek bars act on the static
 * currentOverlay, and the Next menu item captures saveLayout, scales it and hands it to
 * BlendEditorActivity through AppConfig.selectedBitmap.
 */
package com.solrevel.photoframe.backgroundblend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.AppConfig;
import com.solrevel.photoframe.ChristmasFrameApplication;
import com.solrevel.photoframe.UnlockStore;
import com.yalantis.ucrop.UCrop;

import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for both seek bars and for the rewarded video ad, so those callbacks
 * share the activity's fields (currentOverlay, watchingAd, selectedGif) directly.
 */
public class BlendActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener {

    /**
     * One BlendSize per layer added by addBlendLayer, in the order added; a layer's base and
     * overlay views carry their index in this list as their tag. initViews recreates it empty.
     */
    public static ArrayList<BlendSize> imageSizes;
    /**
     * Source for rebuilding the current overlay in onProgressChanged; while it is null the size
     * bar refuses to act. Cleared when the user confirms leaving the screen.
     */
    public static Bitmap sourceBitmap;
    /**
     * The overlay view both seek bars act on; addBlendLayer points it at the newest layer before
     * dispatching its synthetic touch.
     */
    public static ImageView currentOverlay = null;
    public static SeekBarCompat opacitySeekBar;
    /**
     * canvasWidth and canvasHeight are passed with sourceBitmap to BlendUtils.createOverlayBitmap
     * when the size bar moves. overlayAlpha is written only on API 16 and lower, where
     * ImageView.setAlpha(int) is used instead of setImageAlpha.
     */
    public static int canvasWidth = 0, canvasHeight = 0, overlayAlpha = 0;
    public static SeekBarCompat borderSeekBar;
    private Activity activity = this;
    /**
     * Last overlay size applied: one sixth of the shorter side for a new layer, then whatever the
     * size bar sets, at least 1.
     */
    private int overlaySize;
    /**
     * Positions in the bottom list: index 0 opens the online panel and index 1 the user's own
     * image picker (see FrameClickListener); only indexes 2 and up are loaded as backgrounds, and
     * index 2 is shown at start.
     */
    private final String[] backgroundPaths = {"bg/moreframe.png", "bg/selectimage.png", "bg/background1.jpg", "bg/background2.jpg", "bg/background3.jpg", "bg/background4.jpg", "bg/background5.jpg"};
    private RelativeLayout saveLayout;
    private RewardedVideoAd rewardedAd;
    private GridLayoutManager gridLayoutManager;
    /**
     * True only while the user has asked to watch an ad from the dialog; it decides whether a
     * loaded ad is shown or just kept ready.
     */
    private boolean watchingAd = false;
    private RecyclerView onlineRecycler;
    private ProgressBar loadingProgress, dataProgress, reloadProgress;
    /**
     * Adapter position and item of the locked tile last tapped; onRewarded unlocks this item and
     * redraws this position.
     */
    private int selectedPosition = 0;
    private GifModel selectedGif;
    /**
     * Fid of the oldest item fetched so far, the endAt bound for the next page; "-1" means no page
     * has set it yet and makes loadMoreItems fall back to loadFirstPage.
     */
    private String nextCursor = "-1";
    /**
     * Set when a next-page request is sent and cleared when a page with new items arrives, so
     * scrolling during a request sends no second one.
     */
    private boolean loading = false;
    /**
     * Set false once a page request returns nothing beyond the cursor item; reset only when the
     * online panel is reopened.
     */
    private boolean hasMorePages = true;
    private int screenHeight;
    private int screenWidth;
    /**
     * Chooses where a finished crop goes: true sends it to the background (frameImage), false
     * turns it into a new blend layer.
     */
    private boolean pickingUserImage = false;
    private ImageView frameImage, tempFrameView;
    private RelativeLayout newFramePanel;
    /**
     * Backing list for the online grid; replaced by a new list on each first-page load and
     * appended to by loadMoreItems.
     */
    private ArrayList<GifModel> gifModels;
    private BlendAdapter blendAdapter;

    /**
     * Reports whether the device has an app that can open the gallery.
     */
    private boolean hasPickerPermission() {
        return EasyImage.canDeviceHandleGallery(this);
    }

    /**
     * Starts the slide-out and hides the panel in the same step.
     */
    private void hideNewFramePanel() {
        newFramePanel.startAnimation(createExitAnimation());
        newFramePanel.setVisibility(View.GONE);
    }

    /**
     * Makes frameImage and saveLayout the same square: two thirds of the screen height when the
     * screen is wider than tall, else the full width. On a 1920x1080 landscape screen the side is
     * 1080*2/3 = 720; on a 1080x1920 portrait screen it is 1080.
     */
    private void resizeFrameViews() {
        int newHeight = ((screenHeight < screenWidth) ? screenHeight * 2 / 3 : screenWidth);
        frameImage.getLayoutParams().height = newHeight;
        frameImage.getLayoutParams().width = newHeight;
        frameImage.requestLayout();
        saveLayout.getLayoutParams().height = newHeight;
        saveLayout.getLayoutParams().width = newHeight;
        saveLayout.requestLayout();
    }

    /**
     * Renders saveLayout, background plus every layer, to a bitmap through the drawing cache,
     * scales it so its longer side is at least 1000 pixels when it is under 1000 pixels wide, and
     * opens BlendEditorActivity with it. Any exception is printed and the editor is not opened.
     */
    private void openEditor() {
        try {
            saveLayout.setDrawingCacheEnabled(true);
            Bitmap bigBitmap = saveLayout.getDrawingCache();

            // Width over height, used to keep the proportions when one side is fixed at 1000.
            float aspectRatio = (float) bigBitmap.getWidth() / bigBitmap.getHeight();
            int newWidth = 1000;
            int newHeight;

            // A capture narrower than 1000 pixels is scaled so that its longer side is 1000 pixels
            if (bigBitmap.getWidth() >= 1000) {
                // Captures already 1000 or more pixels wide keep their size, so both scale factors
                // below are 1.
                newWidth = bigBitmap.getWidth();
                newHeight = bigBitmap.getHeight();
            } else if (bigBitmap.getWidth() < bigBitmap.getHeight()) {
                // Portrait: height becomes 1000 and width follows, e.g. 600x800 gives aspect 0.75
                // and 750x1000.
                newWidth = Math.round(aspectRatio * 1000);
                newHeight = 1000;
            } else {
                // Square or landscape: width stays 1000 and height follows, e.g. a 720x720 capture
                // gives 1000x1000, a scale of about 1.39.
                newHeight = Math.round(1000 / aspectRatio);
            }
            float scaleWidth = ((float) newWidth) / bigBitmap.getWidth();
            float scaleHeight = ((float) newHeight) / bigBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The scaled copy is built while the drawing cache is still enabled; the cache is
            // turned off only afterwards.
            Bitmap scaledBitmap = Bitmap.createBitmap(bigBitmap, 0, 0, bigBitmap.getWidth(), bigBitmap.getHeight(), matrix, true);
            saveLayout.setDrawingCacheEnabled(false);
            Intent intent = new Intent(activity, BlendEditorActivity.class);
            // The result is passed through the static AppConfig.selectedBitmap, not the Intent, so
            // it has to be set before startActivity.
            AppConfig.selectedBitmap = scaledBitmap;
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Slides a view in from one parent width to the right over 500 ms.
     */
    private Animation createEnterAnimation() {

        Animation enterRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        enterRight.setDuration(500);
        enterRight.setInterpolator(new AccelerateInterpolator());

        return enterRight;
    }

    /**
     * Fetches the 20 highest-keyed children of "ChristmasBlend" once, emptying the current grid
     * first and showing the dataProgress spinner until the reply. The reply arrives in ascending
     * key order, so it is reversed to show newest first. An empty reply leaves nextCursor as it
     * was and shows an empty grid.
     */
    private void loadFirstPage() {
        // Clears the old adapter's list so the grid empties while the new page loads.
        if (blendAdapter != null)
            blendAdapter.resetItems();
        dataProgress.setVisibility(View.VISIBLE);
        ChristmasFrameApplication.database.child("ChristmasBlend").limitToLast(20).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                                                                       @Override
                                                                       public void onDataChange(DataSnapshot snapshot) {
                                                                           gifModels = new ArrayList<>();
                                                                           ArrayList<GifModel> list = new ArrayList<>();
                                                                           boolean notset = true;
                                                                           GifModel gifModel;
                                                                           for (DataSnapshot child : snapshot.getChildren()) {
                                                                               gifModel = child.getValue(GifModel.class);
                                                                               // The first child in ascending key order is the
                                                                               // oldest on this page; its Fid becomes the endAt
                                                                               // bound used by loadMoreItems.
                                                                               if (notset) {
                                                                                   nextCursor = gifModel.getFid();
                                                                                   notset = false;
                                                                               }
                                                                               list.add(gifModel);
                                                                           }
                                                                           if (list.size() >= 1) {
                                                                               loading = false;
                                                                               reverseGifList(list);
                                                                               gifModels.addAll(list);
                                                                           }
                                                                           showOnlineList();
                                                                       }

                                                                       @Override
                                                                       public void onCancelled(DatabaseError error) {
                                                                           showLoadFailure();
                                                                       }
                                                                   }
        );
    }

    /**
     * Loads an ad when none is ready and shows one only when the user has asked for it. The
     * waiting toast appears only for a user request, since this is also called to preload when the
     * online panel opens and after an ad closes.
     */
    private void showRewardedAd() {
        if (rewardedAd != null && !rewardedAd.isLoaded()) {
            if (watchingAd)
                Toast.makeText(getApplicationContext(), getString(R.string.waiting_message), Toast.LENGTH_LONG).show();
            // When loading finishes, onRewardedVideoAdLoaded shows the ad if watchingAd is still
            // true.
            rewardedAd.loadAd(getString(R.string.videoadsid), new AdRequest.Builder().build());
        } else if (rewardedAd != null && rewardedAd.isLoaded()) {
            if (watchingAd)
                rewardedAd.show();
        }
    }

    /**
     * The panel is made visible before the slide-in starts so the animation has a visible view to
     * run on.
     */
    private void showNewFramePanel() {
        newFramePanel.setVisibility(View.VISIBLE);
        newFramePanel.startAnimation(createEnterAnimation());
    }

    /**
     * Mirror of createEnterAnimation: slides from its place out to one parent width on the right
     * over 500 ms.
     */
    private Animation createExitAnimation() {

        Animation exitRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        exitRight.setDuration(500);
        exitRight.setInterpolator(new AccelerateInterpolator());

        return exitRight;
    }

    /**
     * Tries EasyImage's gallery first when the device can handle it; if that opens, the result
     * returns through EasyImage.handleActivityResult in onActivityResult. Otherwise the FishBun
     * album is configured for exactly one image, with no camera and no detail view, and started.
     */
    private void openImagePicker() {
        FishBunCreator fishBun;
        if (hasPickerPermission()) {
            if (EasyImage.openGallery(this, 1)) {
                return;
            }
            fishBun = FishBun.with(this).setImageAdapter(new com.sangcomz.fishbun.adapter.image.impl.GlideAdapter());
        } else
            fishBun = FishBun.with(this).setImageAdapter(new com.sangcomz.fishbun.adapter.image.impl.GlideAdapter());
        // Configure the album picker, then open it
        fishBun.setIsUseDetailView(false);
        fishBun.setMaxCount(1);
        fishBun.setMinCount(1);
        fishBun.setPickerSpanCount(4);
        fishBun.setActionBarColor(ContextCompat.getColor(getApplicationContext(),
                R.color.colorAccent),
                ContextCompat.getColor(getApplicationContext(),
                        R.color.colorAccent),
                false);
        fishBun.setActionBarTitleColor(Color.WHITE);
        fishBun.setAlbumSpanCount(2, 4);
        fishBun.setButtonInAlbumActivity(false);
        fishBun.setCamera(false);
        fishBun.exceptGif(false);

        fishBun.setAllViewTitle(getResources().getString(R.string.all));
        fishBun.setActionBarTitle(getResources().getString(R.string.image_library));
        fishBun.textOnImagesSelectionLimitReached(getResources().getString(R.string.more_than_one));
        fishBun.textOnNothingSelected(getResources().getString(R.string.nothing_selected));
        fishBun.startAlbum();
    }

    /**
     * Hides the first-page spinner and attaches a new adapter over gifModels; the adapter keeps
     * that list itself, so later appends to gifModels show up after refreshList.
     */
    private void showOnlineList() {
        dataProgress.setVisibility(View.GONE);
        blendAdapter = new BlendAdapter(gifModels);
        onlineRecycler.setAdapter(blendAdapter);
    }

    /**
     * Asks for the next page when the last item comes into view. With 20 items in the two-column
     * grid, first visible position 14 and 6 visible children, 14 + 6 >= 20 triggers a request.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

            if (loading || !hasMorePages)
                return;
            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                // The more-than-12 check keeps a short or empty list from paging, and a negative
                // first position means nothing is laid out yet.
                if (pastVisiblesItems >= 0 && totalItemCount > 12) {
                    // Set before the request goes out so further scroll events return early until
                    // the page arrives.
                    loading = true;
                    loadMoreItems();
                }

            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Does nothing before the first adapter exists.
     */
    private void refreshList() {
        if (blendAdapter != null)
            blendAdapter.notifyDataSetChanged();
    }

    /**
     * Offers a rewarded video for the locked tile just tapped. Choosing to watch sets watchingAd
     * before showRewardedAd, which then shows a loaded ad or loads one and shows it in
     * onRewardedVideoAdLoaded; cancel only closes the dialog.
     */
    private void showVideoAdDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.customvideoadsdialog, null);
        alert.setView(dialogView);

        final AlertDialog dialog = alert.create();
        TextView txtwatchads = (TextView) dialogView.findViewById(R.id.txtwatchads);
        TextView txtcancel = (TextView) dialogView.findViewById(R.id.txtcancel);

        txtwatchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchingAd = true;
                dialog.dismiss();
                showRewardedAd();
            }
        });
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Stores the unlock for selectedGif's Fid, then redraws its position so getItemViewType now
     * returns the unlocked type and the tile is rebuilt with the unlocked layout.
     */
    private void unlockSelectedItem() {

        UnlockStore.unlock(getApplicationContext(), selectedGif.getFid(), true);
        blendAdapter.notifyItemChanged(selectedPosition);
    }

    /**
     * Crops into one fixed file in the cache directory, so each crop overwrites the previous one.
     * Background images are locked to 1:1, matching the square frame views; layer photos get a
     * free-style crop. uCrop replies through onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri, boolean userImage) {
        String destinationFileName = "NightCropImage";
        destinationFileName += ".jpg";
        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        if (userImage) {
            uCrop.withAspectRatio(1, 1);

        } else {
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            uCrop.withOptions(options);
        }

        uCrop.start(this);
    }

    /**
     * Turns the database's ascending key order into newest-first order for display.
     */
    private void reverseGifList(ArrayList<GifModel> models) {
        Collections.reverse(models);
    }

    /**
     * resize=true makes saveLayout a centered square of the screen width; false uses the stored
     * deviceWidth and deviceHeight, which initViews both sets to the screen width, so the result
     * is square either way.
     */
    private void updateFrameLayout(boolean resize) {
        FrameLayout.LayoutParams layoutParams;
        if (resize)
            layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        else {
            SharedPreferences settings = getSharedPreferences("nightBlender", Context.MODE_PRIVATE);
            deviceHeight = settings.getInt("deviceHeight", 0);
            deviceWidth = settings.getInt("deviceWidth", 0);
            layoutParams = new FrameLayout.LayoutParams(deviceWidth, deviceHeight);
        }
        layoutParams.gravity = Gravity.CENTER;
        saveLayout.setLayoutParams(layoutParams);
        saveLayout.requestLayout();
    }

    /**
     * Loads a picked image and turns it into a new blend layer once Glide delivers it;
     * tempFrameView is only the load target. Caches are skipped since every crop is written to the
     * same file URI, so a cached result could be an earlier crop.
     */
    private void loadBlendSource(String imageUri) {
        RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
        load.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = null;
                try {
                    // Only a BitmapDrawable gives a bitmap here; any other drawable type throws
                    // and the not-found toast is shown instead of adding a layer.
                    bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap != null)
                        addBlendLayer(bitmap);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }

                // Returning false lets Glide also set the image on tempFrameView.
                return false;
            }
        });
        load.into(tempFrameView);
    }

    /**
     * Sends the cropped file to the background when pickingUserImage is true, else makes it a new
     * layer; a null output URI only shows a toast.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            String selectedFrameUri = resultUri.toString();
            if (pickingUserImage) {
                loadFrameFromUri(selectedFrameUri);
            } else {
                loadBlendSource(selectedFrameUri);
            }

        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading spinner and loads the image into frameImage with Glide's normal caching;
     * both listener callbacks hide the spinner whether or not the load works.
     */
    private void loadBackgroundImage(String imageUri) {
        loadingProgress.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(imageUri);
        load.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                return false;
            }

        });
        load.into(frameImage);
    }

    /**
     * Used for the user's own cropped background: resizes the frame views, resets saveLayout to a
     * screen-width square, then loads with caches skipped, as the crop file URI repeats between
     * crops.
     */
    private void loadFrameFromUri(String imageUri) {
        resizeFrameViews();
        updateFrameLayout(true);
        loadingProgress.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(imageUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
        load.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingProgress.setVisibility(View.GONE);
                return false;
            }
        });
        load.into(frameImage);
    }

    /**
     * Called once from onCreate after setContentView: measures the screen, stores the canvas size,
     * binds views and listeners, sets up both lists and the rewarded ad, and loads the starting
     * images.
     */
    private void initViews() {
        imageSizes = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        SharedPreferences settings = getSharedPreferences("nightBlender", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Both keys get the screen width, so addBlendLayer and updateFrameLayout(false) work with
        // a square of that size.
        editor.putInt("deviceHeight", screenWidth);
        editor.putInt("deviceWidth", screenWidth);
        editor.apply();
        RecyclerView rvControl = (RecyclerView) findViewById(R.id.rvControl);
        borderSeekBar = (SeekBarCompat) findViewById(R.id.borderSeekbar);
        onlineRecycler = (RecyclerView) findViewById(R.id.onlinemRecycleview);
        dataProgress = (ProgressBar) findViewById(R.id.progressbarloaddata);
        reloadProgress = (ProgressBar) findViewById(R.id.progressbarReload);
        loadingProgress = (ProgressBar) findViewById(R.id.progressbar);
        opacitySeekBar = (SeekBarCompat) findViewById(R.id.opacitySeekbar);
        borderSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        frameImage = findViewById(R.id.frameImage);
        tempFrameView = (ImageView) findViewById(R.id.frametemp);
        saveLayout = findViewById(R.id.relSave);
        ImageView imgclodenewframe = (ImageView) findViewById(R.id.imgclodenewframe);
        newFramePanel = (RelativeLayout) findViewById(R.id.llnewframe);
        // Two columns; the scroll listener reads this manager's counts for paging.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        onlineRecycler.setLayoutManager(gridLayoutManager);
        onlineRecycler.addOnScrollListener(scrollListener);
        rvControl.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // FrameClickListener decides what each tapped background position does.
        rvControl.setAdapter(new BackgroundListAdapter(activity, backgroundPaths, new FrameClickListener()));

        // This activity receives all ad callbacks; the ad is released in onDestroy.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);

        if (getIntent() != null) {
            Intent intent = getIntent();
            String sourceUri = null;
            // A caller can pass an image through the "imageUri" extra to start with one blend
            // layer.
            if (intent.getExtras() != null) {
                sourceUri = intent.getStringExtra("imageUri");
                loadBlendSource(sourceUri);
            }
        }
        resizeFrameViews();
        // The starting background is backgroundPaths[2], the first entry that FrameClickListener
        // treats as a plain asset.
        RequestBuilder<Drawable> load = Glide.with(getApplicationContext()).load(AppConfig.assetPrefix + backgroundPaths[2]);
        load.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        load.into(frameImage);

        imgclodenewframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNewFramePanel();
            }
        });

    }

    /**
     * Resets the request flag, then calls showRewardedAd, which with watchingAd false can load the
     * next ad but never shows it.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        watchingAd = false;
        showRewardedAd();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Covers loads started by showRewardedAd: the ad appears only if the user asked while it was
     * loading.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        if (rewardedAd.isLoaded() && watchingAd) {
            rewardedAd.show();
        }
    }

    /**
     * Adds a layer to saveLayout: the picked bitmap, resized against the stored canvas size, as an
     * invisible base view, and above it an overlay bitmap built by BlendUtils from that base, both
     * in one RelativeLayout with a BlendTouchListener. The new overlay becomes currentOverlay,
     * then a synthetic touch is sent to the layer.
     */
    public void addBlendLayer(Bitmap bm) {
        int itemHeight, itemWidth;
        SharedPreferences settings = getSharedPreferences("nightBlender", Context.MODE_PRIVATE);
        deviceHeight = settings.getInt("deviceHeight", 0);
        deviceWidth = settings.getInt("deviceWidth", 0);

        // The resized bitmap's own width and height, not the canvas size, are what gets recorded
        // and used below.
        bm = BlendUtils.resizeBitmap(bm, deviceWidth, deviceHeight);
        itemWidth = bm.getWidth();
        itemHeight = bm.getHeight();

        BlendSize blendSize = new BlendSize();
        blendSize.setHeight(itemHeight);
        blendSize.setWidth(itemWidth);

        imageSizes.add(blendSize);

        RelativeLayout relLayout = new RelativeLayout(getApplicationContext());

        ImageView baseImage = new ImageView(getApplicationContext());
        baseImage.setImageBitmap(bm);
        // The tag is the layer's index in imageSizes; the overlay gets the same tag.
        baseImage.setTag(imageSizes.size() - 1);
        baseImage.setVisibility(View.INVISIBLE);

        relLayout.addView(baseImage);

        ImageView overlayImage = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        overlayParams.gravity = Gravity.CENTER;

        overlayImage.setLayoutParams(overlayParams);

        // One sixth of the shorter side, e.g. a 900x600 layer gives 600/3 = 200, then 200/2 = 100.
        overlaySize = ((itemHeight < itemWidth) ? itemHeight / 3 : itemWidth / 3) / 2;

        Bitmap overlayBitmap = BlendUtils.createOverlayBitmap(bm, overlaySize, itemWidth, itemHeight);
        overlayImage.setImageBitmap(overlayBitmap);
        overlayImage.setTag(imageSizes.size() - 1);
        // The overlay's current size travels as text in its content description; onProgressChanged
        // keeps it updated.
        overlayImage.setContentDescription(overlaySize + "");
        // Alpha 230 out of 255; API 16 and lower use setAlpha(int) and also record the value in
        // overlayAlpha.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            overlayAlpha = 230;
            overlayImage.setAlpha(230);
        } else {
            overlayImage.setImageAlpha(230);
        }

        relLayout.addView(overlayImage);

        relLayout.setOnTouchListener(new BlendTouchListener());
        saveLayout.addView(relLayout);
        // Set before the touch below so the seek bars act on this layer.
        currentOverlay = overlayImage;
        // Dispatch a synthetic touch so the new layer gets selected
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        int action = MotionEvent.ACTION_UP;
        float x = 0.0f;
        float y = 0.0f;
        int metaState = 0;
        // An ACTION_UP at (0,0) with no matching ACTION_DOWN, stamped 100 ms after its down time.
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, action, x, y, metaState);
        relLayout.dispatchTouchEvent(motionEvent);
    }

    /**
     * Fires when the ad grants its reward, and unlocks the tile recorded in selectedGif and
     * selectedPosition.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        unlockSelectedItem();
    }

    /**
     * Clears the request so a later successful load is not shown without a new tap.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        watchingAd = false;
        Toast.makeText(this, getString(R.string.videoloadfailed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * EasyImage.handleActivityResult is given every result; the switch then handles the FishBun
     * album reply and the uCrop reply. Whichever picker is used, the first picked image goes to
     * startCrop, and pickingUserImage decides the crop shape and where the crop ends up.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new pl.aprilapps.easyphotopicker.DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource type, int source) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource type, int source) {
                // Only the first file is used; an empty list shows a toast.
                if (imageFiles.size() > 0)
                    startCrop(Uri.fromFile(imageFiles.get(0)), pickingUserImage);
                else
                    Toast.makeText(BlendActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {

            }
        });

        switch (requestCode) {
            // Request code 27 carries the picked URIs under "intent_path"; a non-OK result or an
            // empty list does nothing.
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Uri> imageDataList = data.getParcelableArrayListExtra("intent_path");
                    Uri selectedImage = null;
                    if (imageDataList.size() > 0) {
                        selectedImage = imageDataList.get(0);
                        startCrop(selectedImage, pickingUserImage);
                    }
                }
                break;
            // Only a successful crop is passed on; a cancelled crop changes nothing.
            case UCrop.REQUEST_CROP:

                if (resultCode == Activity.RESULT_OK) {
                    handleCropResult(data);
                }

                break;
        }
    }

    /**
     * Back first closes the online panel if it is open; otherwise it asks before leaving, and the
     * dialog cannot be dismissed by tapping outside.
     */
    @Override
    public void onBackPressed() {
        if (newFramePanel.getVisibility() == View.VISIBLE)
            hideNewFramePanel();
        else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.alert_changes_dialog);
            alertDialog.setPositiveButton(R.string.yes, new ExitDialogListener());
            alertDialog.setNegativeButton(R.string.no, new CancelDialogListener());
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Sets up the toolbar as the action bar with an up button, then hands off to initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(R.string.back_blend);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_blend, menu);
        return true;
    }

    /**
     * Up behaves like Back, so it also asks before leaving. Add photo clears pickingUserImage, so
     * its crop becomes a new blend layer; Next captures the canvas and opens the editor.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.txtaddphto) {
            pickingUserImage = false;
            openImagePicker();
        } else if (id == R.id.txtNext) {
            openEditor();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses and resumes the rewarded ad together with the activity's lifecycle.
     */
    @Override
    public void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    /**
     * Both bars report here and are told apart by view id. The border bar sets the current
     * overlay's alpha in reverse; the opacity bar rebuilds the current overlay bitmap at the
     * chosen size from sourceBitmap.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
        int id = seekBar.getId();
        int progress;
        switch (id) {
            case R.id.borderSeekbar:
                try {
                    // Inverted so the bar's far end means transparent: with a max of 255, position
                    // 55 gives alpha 200 and position 255 gives 0. If no layer exists yet,
                    // currentOverlay is null and the exception is caught and printed.
                    progress = borderSeekBar.getMax() - progressValue;

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        overlayAlpha = progress;
                        currentOverlay.setAlpha(progress);
                    } else {
                        currentOverlay.setImageAlpha(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.opacitySeekbar:
                // Position 0 is mapped to an overlay size of 1, so the overlay bitmap is never
                // built with size 0. Before any layer is selected there is no source to build from.
                if (progressValue == 0 && sourceBitmap != null) {
                    currentOverlay.setImageBitmap(BlendUtils.createOverlayBitmap(sourceBitmap, 1, canvasWidth, canvasHeight));
                    currentOverlay.setContentDescription("1");
                    overlaySize = 1;
                } else if (sourceBitmap != null) {
                    opacitySeekBar.setEnabled(true);
                    currentOverlay.setImageBitmap(BlendUtils.createOverlayBitmap(sourceBitmap, progressValue, canvasWidth, canvasHeight));
                    currentOverlay.setContentDescription(progressValue + "");
                    overlaySize = progressValue;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.touch_image), Toast.LENGTH_LONG).show();
                    opacitySeekBar.setEnabled(false);
                }
                break;

        }
    }

    @Override
    public void onResume() {
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad lets go of this screen as its listener.
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Canvas size read back from preferences before each use in addBlendLayer and
     * updateFrameLayout(false).
     */
    int deviceWidth = 0, deviceHeight = 0;

    /**
     * Fetches the page ending at nextCursor: the 15 highest keys up to and including it. Because
     * the cursor item itself comes back, a reply of one item or fewer means there is nothing
     * older. Example: with keys k1..k30 shown down to k11, the query returns k1..k11; after
     * reversing, k11 is dropped and ten items are appended, and k1 becomes the cursor, so the next
     * query returns only k1 and paging stops.
     */
    public void loadMoreItems() {
        reloadProgress.setVisibility(View.VISIBLE);

        if (!nextCursor.equals("-1")) {
            ChristmasFrameApplication.database.child("ChristmasBlend").orderByKey().endAt(nextCursor).limitToLast(15).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    GifModel gifModel;
                    ArrayList<GifModel> pageModels = new ArrayList<>();
                    boolean notSet = true;
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // Null values are skipped, and the first non-null one sets the next
                        // cursor.
                        gifModel = child.getValue(GifModel.class);
                        if (gifModel != null) {
                            if (notSet) {
                                nextCursor = gifModel.getFid();
                                notSet = false;
                            }
                            pageModels.add(gifModel);
                        }
                    }

                    if (pageModels.size() > 1) {

                        loading = false;
                        reloadProgress.setVisibility(View.GONE);
                        reverseGifList(pageModels);
                        // After reversing, index 0 is the cursor item, which is already in the
                        // grid.
                        pageModels.remove(0);
                        gifModels.addAll(pageModels);
                        refreshList();
                    } else {
                        // loading stays true here; with hasMorePages false the scroll listener
                        // returns before checking it.
                        hasMorePages = false;
                        reloadProgress.setVisibility(View.GONE);
                        refreshList();
                        Toast.makeText(getApplicationContext(), R.string.nomoreitemsavailable, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    showLoadFailure();
                }
            });
        } else {
            // No cursor yet: load the first page instead.
            loadFirstPage();
        }
    }

    /**
     * Shown when a Firebase read is cancelled: closes the online panel and hides the first-page
     * spinner.
     */
    public void showLoadFailure() {
        Toast.makeText(getApplicationContext(), getString(R.string.dataloadfailed), Toast.LENGTH_LONG).show();
        hideNewFramePanel();
        dataProgress.setVisibility(View.GONE);
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Confirms leaving: drops the static sourceBitmap so it is not held past this screen, then
     * finishes.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            sourceBitmap = null;
            finish();
        }
    }

    /**
     * Position 0 needs a connection; it re-arms paging, opens the panel, fetches the first page
     * and preloads a rewarded ad. Position 1 picks and crops the user's own background; any other
     * position loads its bundled asset into frameImage.
     */
    class FrameClickListener implements BackgroundListAdapter.BackgroundClickListener {

        @Override
        public void onItemClick(View view, int position) {
            if (position == 0) {
                if (AppConfig.isOnline(BlendActivity.this)) {
                    hasMorePages = true;
                    loading = false;
                    showNewFramePanel();
                    loadFirstPage();
                    showRewardedAd();
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            } else if (position == 1) {
                pickingUserImage = true;
                openImagePicker();
            } else {
                loadBackgroundImage(AppConfig.assetPrefix + backgroundPaths[position]);
            }
        }
    }

    /**
     * Grid adapter for online items with two view types: a locked tile that offers a rewarded
     * video on tap, and an unlocked tile that sets the full image as the background on tap. The
     * type is recomputed from UnlockStore on every getItemViewType, which is how an unlock takes
     * effect after notifyItemChanged.
     */
    public class BlendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<GifModel> items;
        private int lockedViewType = 1;
        private int unlockedViewType = 2;

        /**
         * Keeps the passed list itself, so appends to gifModels by loadMoreItems appear after
         * notifyDataSetChanged.
         */
        private BlendAdapter(ArrayList<GifModel> items) {
            this.items = items;
        }


        /**
         * Empties the list this adapter was built on, the one gifModels pointed to when the
         * adapter was created.
         */
        private void resetItems() {

            this.items.clear();
            notifyDataSetChanged();
        }

        /**
         * getItemViewType only yields the two types handled here.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if (lockedViewType == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlineitemlist, parent, false);
                holder = new OnlineItemHolder(view);
            } else if (unlockedViewType == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
                holder = new ImageItemHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final GifModel model = items.get(position);

            if (holder instanceof OnlineItemHolder) {
                final OnlineItemHolder onlineItemHolder = (OnlineItemHolder) holder;
                RequestBuilder<Drawable> load = Glide.with(BlendActivity.this).load(model.getFthumburl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                load.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onlineItemHolder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onlineItemHolder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                load.into(onlineItemHolder.thumbnail);
                onlineItemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position is read at tap time, not bind time, so items added since
                        // binding do not shift the choice to the wrong item.
                        selectedPosition = holder.getAdapterPosition();
                        selectedGif = items.get(holder.getAdapterPosition());
                        showVideoAdDialog();
                    }
                });
            } else {
                final ImageItemHolder imgHolder = (ImageItemHolder) holder;

                RequestBuilder<Drawable> load = Glide.with(BlendActivity.this).load(model.getFthumburl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(25)));
                load.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgHolder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgHolder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                load.into(imgHolder.thumbnail);
                imgHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // NO_POSITION means the tile is leaving the grid; the tap then only shows
                        // a toast.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            imgHolder.loadingBar.setVisibility(View.VISIBLE);
                            // The full image is loaded into this tile's thumbnail view first; once
                            // it is ready, the same URL is loaded into frameImage through
                            // loadBackgroundImage and the panel closes.
                            RequestBuilder<Drawable> load = Glide.with(BlendActivity.this).load(items.get(pos).getFimgurl());
                            load.listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    imgHolder.loadingBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            imgHolder.loadingBar.setVisibility(View.GONE);
                                            loadBackgroundImage(items.get(pos).getFimgurl());
                                            hideNewFramePanel();
                                        }
                                    });
                                    return false;
                                }
                            });
                            load.into(imgHolder.thumbnail);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.dataloadfailed, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Items with Isshowads equal to 1 are locked until UnlockStore has their Fid; every other
         * item is unlocked.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).getIsshowads() == 1) {
                if (UnlockStore.isUnlocked(getApplicationContext(), items.get(position).getFid()))
                    return unlockedViewType;
                else
                    return lockedViewType;
            } else
                return unlockedViewType;
        }

        /**
         * Holder for unlocked tiles, inflated from image_item.
         */
        private class ImageItemHolder extends RecyclerView.ViewHolder {
            ProgressBar loadingBar;
            ImageView thumbnail;

            private ImageItemHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.ivImage);
                loadingBar = (ProgressBar) itemView.findViewById(R.id.progressbar);

            }
        }

        /**
         * Holder for locked tiles, inflated from onlineitemlist, with the same view ids as the
         * unlocked holder.
         */
        private class OnlineItemHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private ProgressBar loadingBar;

            private OnlineItemHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.ivImage);
                loadingBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            }
        }
    }
}
