/*
 * Stand-in for Google Mobile Ads, which is not served and, as an ad service, is not rebuilt. It takes
 * requests and listeners like an ad network with no ad to serve: each request is logged under the tag
 * "Ads", and nothing ever loads or shows.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Names a test device; there are no ads to test.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
