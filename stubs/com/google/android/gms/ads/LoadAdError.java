/* Stand-in for Google Mobile Ads (not rebuilt): the error every load ends with. */
package com.google.android.gms.ads;

public class LoadAdError {
    public String getMessage() {
        return "Ads are not available in this build";
    }
}
