// Stand-in for the Google Mobile Ads entry point, which no registry here serves: starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
