package com.libwork.libcommon.ads;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): which ad networks
 * a banner may come from.
 */
public interface AdNetworkSelector {
    boolean isAdmobEnabled();

    boolean isFanEnabled();
}
