// Plain stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt): it fetches nothing
// and no ad ever loads. The banner is an empty View that a layout can hold.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
