/*
 * Stand-in for the ad service's AdRequest (no ad service is rebuilt here): a request that holds
 * nothing; AdView takes it and shows no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
