// Plain stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt): it fetches nothing
// and no ad ever loads, so these callbacks are never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
