package com.google.android.gms.ads;

/** Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): sizes under their short names. */
public class d {
    public static final AdSize c = AdSize.LARGE_BANNER;
    public static final AdSize e = AdSize.MEDIUM_RECTANGLE;
    public static final AdSize g = AdSize.SMART_BANNER;
}
