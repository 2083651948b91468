/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server, so no ad ever fills. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
