package com.google.android.gms.ads;

/** Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): banner sizes. */
public enum AdSize {
    /**
     * An enum here, while the SDK's AdSize is a class with these as constants that also builds
     * custom sizes.
     */
    BANNER, FULL_BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, SMART_BANNER, FLUID
}
