/*
 * Stand-in for Google Mobile Ads, which is not served and, as an ad service, is not rebuilt. It takes
 * requests and listeners like an ad network with no ad to serve: each request is logged under the tag
 * "Ads", and nothing ever loads or shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * A banner slot. It stays empty.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner request");
    }

    public void setAdListener(AdListener listener) {
    }
}
