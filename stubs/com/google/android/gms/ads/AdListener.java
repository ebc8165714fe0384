// Stand-in for the Google Mobile Ads SDK's AdListener, written from this app's callers.
package com.google.android.gms.ads;

/** Ad events; override the ones of interest. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
