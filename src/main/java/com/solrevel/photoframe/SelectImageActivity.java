/*
 * Home screen that lets the user pick one photo, crop it, and go on to a landscape blend screen or
 * a portrait frame-selection screen, alongside a native ad and share, rate, more-apps and
 * creations buttons. A landscape or portrait tap sets a matching flag and opens a picker. The
 * picked file or URI goes to uCrop, and the cropped URI is stored in imagePath. When AdManager
 * reports its ad finished, the flag that is set decides which screen receives imagePath under
 * "imageUri". Back presses pass through a one-time rate prompt saved in this activity's
 * preferences.
 */
package com.solrevel.photoframe;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.sangcomz.fishbun.FishBun;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.backgroundblend.BlendActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class SelectImageActivity extends AppCompatActivity implements  View.OnClickListener {
    private FrameLayout adContainer;
    /**
     * Cleared on the first back press and never set again, so every later press finishes the
     * activity.
     */
    private boolean firstBackPress = true;
    /**
     * Set to the picked image first, then replaced by the cropped output's URI string before it is
     * passed on.
     */
    private String imagePath;
    /**
     * landscapeSelected and portraitSelected are set as an exclusive pair by the two pick buttons
     * and cleared when the post-ad navigation uses them.
     */
    private boolean landscapeSelected = false;
    private ImageView prevImage;
    /**
     * Kept so onDestroy can destroy it; stays null if no ad has loaded.
     */
    private UnifiedNativeAd nativeAd;
    private boolean portraitSelected = false;

    /**
     * Only asks EasyImage whether the device can handle a gallery request; no permission is
     * checked here.
     */
    private boolean hasStoragePermission() {
        return EasyImage.canDeviceHandleGallery(this);
    }

    private void openCreations() {
        startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
    }

/**
 * Requests one unified native ad with the ad unit ID from resources; video ads are set to start
 * with sound.
 */
private void loadNativeAd() {
    VideoOptions.Builder videoOptionBuilder = new VideoOptions.Builder();
    videoOptionBuilder.setStartMuted(false);


    VideoOptions videoOptions = videoOptionBuilder.build();
    NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
nativeAdOptionsBuilder.setVideoOptions(videoOptions);

    NativeAdOptions nativeAdOptions = nativeAdOptionsBuilder.build();

    AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.native_ad_unit_id));
    // On success the ad is kept, the placeholder image is hidden, and a filled ad view is added to
    // adContainer.
    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
            SelectImageActivity.this.nativeAd = nativeAd;
            SelectImageActivity.this.prevImage.setVisibility(View.GONE);
            SelectImageActivity.this.populateNativeAd(nativeAd);
        }
    });
    // Load failures are ignored, which leaves the placeholder image showing.
    builder.withAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
    });
    builder.withNativeAdOptions(nativeAdOptions);
    builder.build().loadAd(new AdRequest.Builder().build());
}

    /**
     * The answer is stored under "isRate": RATE NOW saves "Y" and opens the store page while
     * keeping this screen open; NO, THANKS saves "N" and exits; REMIND ME LATER exits without
     * saving, so the prompt comes back on a later first back press.
     */
    private void showRateDialog() {
        // One editor is shared by the button handlers; each handler writes only its own value.
        final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog rateDialog = builder.create();
        rateDialog.setTitle("Rate This app");
        rateDialog.setMessage("Hii, take a minutes to rate this app and help support to improve more features. ;)");
        rateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "RATE NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                editor.putString("isRate", "Y");
                editor.apply();
                SelectImageActivity.this.rateApp();
            }
        });
        rateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO, THANKS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                editor.putString("isRate", "N");
                editor.commit();
                SelectImageActivity.this.finish();
            }
        });
        rateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "REMIND ME LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SelectImageActivity.this.finish();
            }
        });
        rateDialog.show();
    }




    /**
     * Tries EasyImage's gallery first and returns when openGallery returns true; if the device
     * can't handle a gallery request or the call returns false, the FishBun album picker opens
     * instead.
     */
    private void pickImages() {
        if (hasStoragePermission()) {



            if (EasyImage.openGallery(this, 1)) return;

        }
        // FishBun is limited to exactly one image, with the camera off, GIFs allowed, a
        // four-column picker and no detail view.
        FishBun.with(this)
                .setImageAdapter(new com.sangcomz.fishbun.adapter.image.impl.GlideAdapter())

                .setIsUseDetailView(false)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(4)
                .setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), false)
                .setActionBarTitleColor(Color.WHITE)
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(false)
                .setCamera(false)
                .exceptGif(false)

                .setAllViewTitle(getResources().getString(R.string.all))
                .setActionBarTitle(getResources().getString(R.string.image_library))
                .textOnImagesSelectionLimitReached(getResources().getString(R.string.more_than_one))
                .textOnNothingSelected(getResources().getString(R.string.nothing_selected))
                .startAlbum();
    }

    /**
     * Navigation waits for AdManager's finish callback. Each flag is cleared before use, so a
     * repeated callback opens nothing, and if neither flag is set nothing opens.
     */
    private void showAdThenNavigate() {
        AdManager.getInstance().showAd(new AdManager.AdListener() {
            @Override
            public void onAdFinished() {
                if (SelectImageActivity.this.landscapeSelected) {
                    SelectImageActivity.this.landscapeSelected = false;
                    SelectImageActivity.this.openBlendActivity();
                } else if (SelectImageActivity.this.portraitSelected) {
                    SelectImageActivity.this.portraitSelected = false;
                    SelectImageActivity.this.openSelectFrame();
                }
            }
        });
    }

    /**
     * Output always goes to the same file in the cache directory, so each crop overwrites the
     * last. Free-style cropping lets the user change the crop box's shape. The result comes back
     * through onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri imageUri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "NightCropImage.jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        UCrop.of(imageUri, destinationUri).withOptions(options).start(this);

    }

    /**
     * The ad layout is inflated without a parent and added to adContainer only after every asset
     * is filled.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd) {
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unifiednativeads, null);
        VideoController videoController = nativeAd.getVideoController();
        // The video end callback only calls its superclass.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Asset views are registered by ID first, so the getters below return them for filling.
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        // Missing optional assets are hidden with INVISIBLE, keeping the layout space; present
        // ones are made VISIBLE.
        if (icon == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called after every asset view is registered and filled, which binds the
        // ad to this view.
        unifiedNativeAdView.setNativeAd(nativeAd);
        this.adContainer.addView(unifiedNativeAdView);
    }

    /**
     * A missing output URI shows a toast and leaves imagePath at the uncropped source, with no
     * navigation.
     */
    private void handleCropResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);

        if (resultUri != null) {
            this.imagePath = resultUri.toString();
            showAdThenNavigate();
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, the web URL for the same
     * package opens instead.
     */
    private void rateApp() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to EasyImage first, and the switch below then runs as well.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first file is used; its path is stored before cropping and is replaced
                // only if the crop returns a URI.
                if (imageFiles.size() > 0) {
                    imagePath = imageFiles.get(0).toString();
                    startCrop(Uri.fromFile(imageFiles.get(0)));
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }
        });
        switch (requestCode) {
            // Reads the picked URIs from the "intent_path" extra and crops the first one; an empty
            // list does nothing.
            case 27:
                if (resultCode == RESULT_OK) {
                    ArrayList<Uri> uriList = data.getParcelableArrayListExtra("intent_path");
                    if (uriList.size() > 0) {
                        this.imagePath = uriList.get(0).toString();
                        startCrop(uriList.get(0));
                    }
                    return;
                }
            // A case 27 result other than RESULT_OK falls through to here, fails the same result
            // check, and returns.
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: if "isRate" is "N", choice becomes 1 and the toast shows; an empty value gives
        // 0 and the rate dialog; "Y" leaves -1 and also gets the toast. Either way firstBackPress
        // is already false, so the next press exits.
        if (this.firstBackPress) {
            this.firstBackPress = false;
            String rate = getPreferences(MODE_PRIVATE).getString("isRate", "");
            int choice = -1;
            switch (rate) {
                case "":
                    choice = 0;
                    break;
                case "N":
                    choice = 1;
                    break;
            }
            switch (choice) {
                case 0:
                    showRateDialog();
                    return;
                default:
                    Toast.makeText(getApplicationContext(), "Press again to exit.", Toast.LENGTH_SHORT).show();
                    return;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch returns, so no case falls into the next.
        switch (v.getId()) {
            // The two pick buttons set opposite flags before picking; those flags decide the
            // destination once cropping finishes.
            case R.id.imgland:
                this.landscapeSelected = true;
                this.portraitSelected = false;
                pickImages();
                return;
            case R.id.imgmoreapp:
                // Opens the publisher search page on the store; a toast is shown when no activity
                // can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Publisher&c=apps")));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.imgpotrait:
                this.portraitSelected = true;
                this.landscapeSelected = false;
                pickImages();
                return;
            case R.id.imgrateus:
                rateApp();
                return;
            case R.id.imgshareapp:
                // Shares the app name and its store link as plain text; the system resolves which
                // app receives it.
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey guys look at this awesome app for " + getResources().getString(R.string.app_name) + ", Please download and review it.==>  https://play.google.com/store/apps/details?id=" + getPackageName());

                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                    return;
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.mycreation:
                openCreations();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found and listeners wired before the ad load starts, because the load callback
        // uses prevImage and adContainer.
        setContentView(R.layout.select_image);
        ImageView myCreation = findViewById(R.id.mycreation);
        ImageView imgland = findViewById(R.id.imgland);
        ImageView imgpotrait = findViewById(R.id.imgpotrait);
        ImageView imgshareapp = findViewById(R.id.imgshareapp);
        ImageView imgrateus = findViewById(R.id.imgrateus);
        ImageView imgmoreapp = findViewById(R.id.imgmoreapp);
        prevImage = findViewById(R.id.imgprev);
        adContainer = findViewById(R.id.fl_adplaceholder);
        imgshareapp.setOnClickListener(this);
        imgmoreapp.setOnClickListener(this);
        imgrateus.setOnClickListener(this);
        myCreation.setOnClickListener(this);
        imgland.setOnClickListener(this);
        imgpotrait.setOnClickListener(this);
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        // The loaded native ad and its video controller are released with this screen.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }





    /**
     * Landscape path: passes the cropped URI string under "imageUri".
     */
    public void openBlendActivity() {
        Intent in = new Intent(getApplicationContext(), BlendActivity.class);
        in.putExtra("imageUri", imagePath);
        startActivity(in);
    }








    /**
     * Portrait path: sends the same extra to the frame chooser, which forwards it to MainActivity.
     */
    public void openSelectFrame() {
        Intent i = new Intent(getApplicationContext(), SelectFrameActivity.class);
        i.putExtra("imageUri", imagePath);
        startActivity(i);
    }


}
