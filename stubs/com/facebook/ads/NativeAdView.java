package com.facebook.ads;

/** Plain stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): native ad view kinds. */
public class NativeAdView {
    public enum Type {
        /**
         * Only one height here, while the SDK's Type offers several.
         */
        HEIGHT_300
    }
}
