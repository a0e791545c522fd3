package com.facebook.ads;

/** Plain stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): holds no ads. */
public class NativeAdsManager {

    public int getUniqueNativeAdCount() {
        // Always 0 here, while the SDK counts the ads it has loaded.
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
