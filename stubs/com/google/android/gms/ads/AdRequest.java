/*
 * Stand-in for Google Mobile Ads, which no registry here serves: no ad service is reached. Only
 * what the app calls is here.
 */
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, as no ad service is asked.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Ignores the id; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
