/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server, so no ad ever fills. */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
