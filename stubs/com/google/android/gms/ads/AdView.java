// Stand-in for the Google Mobile Ads banner, which no registry here serves: a view that shows
// nothing and earns nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Real banners stay visible.
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
    }
}
