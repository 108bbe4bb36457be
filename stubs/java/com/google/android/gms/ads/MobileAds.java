/*
 * Stand-in for Google Mobile Ads, which is not served and, as an ad service, is not rebuilt. It takes
 * requests and listeners like an ad network with no ad to serve: each request is logged under the tag
 * "Ads", and nothing ever loads or shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Starts the ad service for the given app id; there is none to start.
     */
    public static void initialize(Context context, String appId) {
    }
}
