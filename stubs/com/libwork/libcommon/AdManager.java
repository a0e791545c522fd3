package com.libwork.libcommon;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.AdSize;

/**
 * Plain stand-in for the maker's ad manager (com.libwork.libcommon, not served anywhere), one per
 * screen: its banner is an AdsManager banner, which serves no ad; a fallback ad therefore always
 * fails.
 */
public class AdManager {

    public interface NetworkSelector {
        boolean isAdMobEnabled();

        boolean isFacebookEnabled();
    }

    public interface FailureListener {
        void onAdFailed();
    }

    private final AdsManager banner = new AdsManager();
    private FailureListener failureListener;

    public void loadBanner(Activity activity, com.google.android.gms.ads.AdSize admobSize, AdSize facebookSize, String key, View holder, View other) {
        banner.setupBanner(activity, admobSize, facebookSize, key, holder, other);
    }

    public void setNetworkSelector(final NetworkSelector selector) {
        banner.setNetworkSelector(new AdsManager.NetworkSelector() {
            @Override
            public boolean isAdmobEnabled() {
                return selector.isAdMobEnabled();
            }

            @Override
            public boolean isFacebookEnabled() {
                return selector.isFacebookEnabled();
            }
        });
    }

    public void setFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    public void load() {
        banner.loadAds();
    }

    /** There is no ad to fall back on: the failure listener hears at once. */
    public void loadFallbackAd() {
        if (failureListener != null)
            failureListener.onAdFailed();
    }

    /** Would fill the holder with promo apps from the maker's config server; there is none. */
    public void loadPromoApps(View holder, int layout, int count) {
    }
}
