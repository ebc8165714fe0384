// Stand-in for FishBun's ImageAdapter: a small working replacement written from this app's callers.
package com.sangcomz.fishbun.adapter.image;

import android.net.Uri;
import android.widget.ImageView;

/** Loads a picture into a view. */
public interface ImageAdapter {
    void loadImage(ImageView target, Uri uri);
}
