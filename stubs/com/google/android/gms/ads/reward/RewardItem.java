// Stand-in for the Google Mobile Ads SDK's RewardItem, written from this app's callers.
package com.google.android.gms.ads.reward;

/** What a watched rewarded video grants. */
public interface RewardItem {
    String getType();

    int getAmount();
}
