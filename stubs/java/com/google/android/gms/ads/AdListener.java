/*
 * Stand-in for Google Mobile Ads, which is not served and, as an ad service, is not rebuilt. It takes
 * requests and listeners like an ad network with no ad to serve: each request is logged under the tag
 * "Ads", and nothing ever loads or shows.
 */
package com.google.android.gms.ads;

/**
 * Listens for ads: onAdLoaded() is called when an ad has loaded, which never happens here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
