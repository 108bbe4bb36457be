/*
 * Stand-in for Google Mobile Ads, which is not served and, as an ad service, is not rebuilt. It takes
 * requests and listeners like an ad network with no ad to serve: each request is logged under the tag
 * "Ads", and nothing ever loads or shows.
 */
package com.google.android.gms.ads;

/**
 * A request, built by c_2.a_2.a().
 */
public class c_2 {

    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
