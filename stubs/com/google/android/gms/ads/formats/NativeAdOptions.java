// Stand-in for the Google Mobile Ads SDK's NativeAdOptions, written from this app's callers. The stand-in ads play no video.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/** Options for native ads. */
public class NativeAdOptions {
    public static class Builder {
        /**
         * The options are ignored.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
