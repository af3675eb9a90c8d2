// Plain stand-in for the Google Mobile Ads SDK (an ad service is not rebuilt): it fetches nothing
// and no ad ever loads. A request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
