// Stand-in for FishBun's FishBunCreator: a small working replacement written from this app's callers.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

/**
 * Builder for the album picker. The album here hands off to the device's picker, so only the
 * title is kept; the other settings are accepted for the callers' sake.
 */
public class FishBunCreator {
    private final Activity activity;
    private String actionBarTitle;

    FishBunCreator(Activity activity) {
        this.activity = activity;
    }

    public FishBunCreator setIsUseDetailView(boolean useDetailView) {
        return this;
    }

    public FishBunCreator setMaxCount(int count) {
        // Ignored: the album returns one image, whatever count FishBun would allow.
        return this;
    }

    public FishBunCreator setMinCount(int count) {
        return this;
    }

    public FishBunCreator setPickerSpanCount(int spanCount) {
        return this;
    }

    public FishBunCreator setActionBarColor(int actionbarColor, int statusbarColor, boolean isStatusBarLight) {
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int actionbarTitleColor) {
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean isButton) {
        return this;
    }

    public FishBunCreator setCamera(boolean isCamera) {
        return this;
    }

    public FishBunCreator exceptGif(boolean isExcept) {
        // GIFs are not filtered out here, unlike FishBun.
        return this;
    }

    public FishBunCreator setAllViewTitle(String allViewTitle) {
        return this;
    }

    public FishBunCreator setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String text) {
        return this;
    }

    public FishBunCreator textOnNothingSelected(String text) {
        return this;
    }

    /** Opens the album for request 27. */
    public void startAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        if (actionBarTitle != null) intent.putExtra(AlbumActivity.EXTRA_TITLE, actionBarTitle);
        activity.startActivityForResult(intent, FishBun.FISHBUN_REQUEST_CODE);
    }
}
