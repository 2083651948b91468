/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server, so no ad ever fills. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded: with no ad server, a load never fills. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
