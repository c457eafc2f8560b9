/* Stand-in for Google Mobile Ads (not rebuilt). */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
