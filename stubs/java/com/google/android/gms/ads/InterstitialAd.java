/*
 * Stand-in for Google Mobile Ads, which is not served and, as an ad service, is not rebuilt. It takes
 * requests and listeners like an ad network with no ad to serve: each request is logged under the tag
 * "Ads", and nothing ever loads or shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad, shown by show() once its listener hears that it has loaded.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial request");
    }

    public void show() {
    }
}
