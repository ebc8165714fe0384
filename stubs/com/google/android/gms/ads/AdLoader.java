// Stand-in for the Google Mobile Ads SDK's AdLoader: a plain stand-in written from this app's callers;
// instead of fetching, it hands out one fixed native ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads. */
public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private AdLoader(Builder builder) {
        this.listener = builder.listener;
    }

    /**
     * Posts one stand-in ad (headline "Stand-in ad", call to action "Open", no icon, rating or
     * advertiser) to the listener on the main looper.
     */
    public void loadAd(AdRequest request) {
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                    private final VideoController videoController = new VideoController();

                    @Override
                    public String getHeadline() {
                        return "Stand-in ad";
                    }

                    @Override
                    public String getCallToAction() {
                        return "Open";
                    }

                    @Override
                    public String getAdvertiser() {
                        return null;
                    }

                    @Override
                    public NativeAd.Image getIcon() {
                        return null;
                    }

                    @Override
                    public Double getStarRating() {
                        return null;
                    }

                    @Override
                    public VideoController getVideoController() {
                        return videoController;
                    }

                    /** Nothing was fetched, so there is nothing to release. */
                    @Override
                    public void destroy() {
                    }
                });
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        /**
         * The context and ad unit ID are ignored here; the SDK uses the unit ID to choose which
         * ads to request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Loading never fails here, so the listener is not called. */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        /** The stand-in ad has no video, so the options change nothing. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
