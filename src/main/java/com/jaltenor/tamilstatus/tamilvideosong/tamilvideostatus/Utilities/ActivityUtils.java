/*
 * Six static entry points, one per kind of user action, all forward their context to
 * showInterstitialAd. Each call builds its own InterstitialAd, which shows itself from its
 * listener once its load succeeds. Nothing is shared between calls, so two calls in quick
 * succession make two requests and may show two ads.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * User actions that may bring up an interstitial ad. Every name asks through showInterstitialAd.
 */
public class ActivityUtils {

    public static void handleClick(Context context) {
        showInterstitialAd(context);
    }

    public static void trackAction(Context context) {
        showInterstitialAd(context);
    }

    public static void onUserAction(Context context) {
        showInterstitialAd(context);
    }

    public static void onVideoClick(Context context) {
        showInterstitialAd(context);
    }

    public static void onVideoItemClick(Context context) {
        showInterstitialAd(context);
    }

    public static void onScrollToTopClick(Context context) {
        showInterstitialAd(context);
    }

    /**
     * Requests an interstitial ad and shows it once it has loaded.
     */
    public static void showInterstitialAd(Context context) {
        // A new ad object per call; the final local lets the listener show this same object.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // The listener is set before loadAd, so a fast load can't call onAdLoaded before it is in
        // place.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
