// Stand-in for the Google Mobile Ads SDK's AdView (banner): a plain stand-in written from this app's
// callers; it stays an empty frame.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is fetched, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
