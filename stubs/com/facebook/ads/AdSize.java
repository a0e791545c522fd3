package com.facebook.ads;

/** Plain stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): banner sizes. */
public enum AdSize {
    /**
     * An enum here, while the SDK's AdSize is a class holding these sizes as constants.
     */
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
