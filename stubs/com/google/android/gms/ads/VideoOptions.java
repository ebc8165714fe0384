// Stand-in for the Google Mobile Ads SDK's VideoOptions, written from this app's callers. The stand-in ads play no video.
package com.google.android.gms.ads;

/** How ad videos play. */
public class VideoOptions {
    public static class Builder {
        /**
         * The flag is ignored.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
