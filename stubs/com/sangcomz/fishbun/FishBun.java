// Stand-in for FishBun's entry point: a small working replacement written from this app's callers.
package com.sangcomz.fishbun;

import android.app.Activity;
import com.sangcomz.fishbun.adapter.image.ImageAdapter;

/** Starts configuring the album picker for an activity. */
public class FishBun {
    /** The request code the album answers with; its result holds "intent_path". */
    public static final int FISHBUN_REQUEST_CODE = 27;

    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /** The device's picker draws its own thumbnails, so the adapter is not needed later. */
    public FishBunCreator setImageAdapter(ImageAdapter imageAdapter) {
        return new FishBunCreator(activity);
    }
}
