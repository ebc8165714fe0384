// Stand-in for the Google Mobile Ads SDK's MobileAds: a plain stand-in written from this app's callers;
// no ad is ever fetched.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** SDK entry point. */
public class MobileAds {
    private MobileAds() {
    }

    /** There is no SDK to start, so this does nothing. */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
