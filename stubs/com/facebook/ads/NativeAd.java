package com.facebook.ads;

/** Plain stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a native ad. */
public class NativeAd {
}
