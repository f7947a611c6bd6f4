// Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here. It shows a
// plain "Ad" placeholder once an ad is loaded, and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
