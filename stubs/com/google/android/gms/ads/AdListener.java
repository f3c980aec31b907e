/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad service is reached. Only
 * what the app calls is here.
 */
package com.google.android.gms.ads;

/**
 * Told when an interstitial closes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
