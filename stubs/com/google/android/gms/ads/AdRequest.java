// Stand-in for the ad SDK's AdRequest (Google Mobile Ads), which no registry here serves.
// It carries nothing: no ad network exists here (see InterstitialAd).
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
