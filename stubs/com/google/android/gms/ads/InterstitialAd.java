/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad service is reached. Only
 * what the app calls is here.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A load completes at once; show closes at once and calls the listener's onAdClosed, after which
 * the ad is no longer loaded.
 */
public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loaded at once with no request here; the real ad loads asynchronously.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
