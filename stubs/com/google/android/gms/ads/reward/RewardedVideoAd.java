// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: a plain stand-in written from this app's
// callers; "watching" runs the callbacks of a complete viewing and grants the reward.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** A rewarded video ad (obtained from MobileAds.getRewardedVideoAdInstance). */
public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Marks the ad loaded and posts onRewardedVideoAdLoaded. */
    public void loadAd(String adUnitId, AdRequest request) {
        // Unlike the SDK, the ad is loaded at once, loading never fails, and the unit ID is
        // ignored.
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * When loaded: uses the ad up and posts, in order, opened, started, completed, onRewarded (one
     * "reward") and closed.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** No video plays, so there is nothing to pause. */
    public void pause(Context context) {
    }

    /** No video plays, so there is nothing to resume. */
    public void resume(Context context) {
    }

    /** Drops the listener and the loaded ad. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
