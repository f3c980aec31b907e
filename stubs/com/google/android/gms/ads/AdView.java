/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad service is reached. Only
 * what the app calls is here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner's place in a layout. It loads at once and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
