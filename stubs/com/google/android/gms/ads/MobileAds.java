/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad service is reached. Only
 * what the app calls is here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike the real SDK setup.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
