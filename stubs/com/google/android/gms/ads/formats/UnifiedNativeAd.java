/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server, so no ad ever fills. */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
