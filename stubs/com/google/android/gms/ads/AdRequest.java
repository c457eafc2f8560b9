/* Stand-in for Google Mobile Ads (not rebuilt): an ad request that is never sent anywhere. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
