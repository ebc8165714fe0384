// Stand-in for the Google Mobile Ads SDK's VideoController, written from this app's callers. The stand-in
// ads have no video, so the callbacks never fire.
package com.google.android.gms.ads;

/** Controls an ad's video. */
public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
