// Stand-in for the Google Mobile Ads SDK's VideoController, written from this app's callers. The stand-in
// ads have no video, so the callbacks are kept but never fire.
package com.google.android.gms.ads;

/** Controls an ad's video. */
public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
