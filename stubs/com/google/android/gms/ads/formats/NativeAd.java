// Stand-in for the Google Mobile Ads SDK's NativeAd, written from this app's callers.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Base of native ads; holds the image asset type. */
public abstract class NativeAd {
    /** An image asset of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
