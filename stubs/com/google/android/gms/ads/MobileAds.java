// Plain stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt): it fetches nothing
// and no ad ever loads. initialize only lets the app's ad set-up run.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
