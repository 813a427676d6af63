// Stand-in for the Google Mobile Ads interstitial, which no registry here serves: it never loads,
// so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, unlike real.
        return false;
    }

    public void show() {
    }
}
