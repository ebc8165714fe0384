package com.solrevel.photoframe;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one interstitial ad: showAd shows it when it is loaded and calls back once it closes,
 * otherwise calls back at once; either way the next ad is loaded.
 */
public class AdManager {
    /**
     * Google's published test interstitial unit.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * The one shared manager. getInstance replaces it whenever the application object changes.
     */
    private static AdManager instance;

    /**
     * Told when the ad has finished (closed, or none was shown).
     */
    public interface AdListener {
        void onAdFinished();
    }

    private final Context context;
    private final InterstitialAd interstitialAd;
    /**
     * Set only while an ad is on screen. onAdClosed clears it before calling back.
     */
    private AdListener pendingListener;
    /**
     * Keeps a second loadAd from starting while one is still running. A load that succeeds or
     * fails clears it.
     */
    private boolean loading;

    /**
     * A new manager is made when the application changes, so no ad outlives its application.
     */
    public static AdManager getInstance() {
        // This compares identity, so a new application object gives a new ad.
        if (instance == null || instance.context != ChristmasFrameApplication.instance) {
            instance = new AdManager(ChristmasFrameApplication.instance);
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
            }

            @Override
            public void onAdClosed() {
                // The listener is taken and cleared before the callback. A showAd made from inside
                // onAdFinished then sets its own listener, and nothing clears it afterwards.
                AdListener listener = pendingListener;
                pendingListener = null;
                load();
                if (listener != null) {
                    listener.onAdFinished();
                }
            }
        });
        load();
    }

    private void load() {
        if (!loading) {
            loading = true;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showAd(AdListener listener) {
        if (interstitialAd.isLoaded()) {
            pendingListener = listener;
            interstitialAd.show();
        } else {
            // This does nothing if a load is already running. The caller goes on at once, without
            // waiting for an ad.
            load();
            listener.onAdFinished();
        }
    }
}
