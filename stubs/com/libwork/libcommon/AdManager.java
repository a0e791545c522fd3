package com.libwork.libcommon;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.AdSize;

/**
 * Plain stand-in for the maker's ad manager (com.libwork.libcommon, not served anywhere), one per
 * screen: it asks the network selector which networks it would load, logs that and serves no ad;
 * a fallback ad therefore always fails.
 */
public class AdManager {

    static final String TAG = "AdManager";

    public interface NetworkSelector {
        boolean isAdMobEnabled();

        boolean isFacebookEnabled();
    }

    public interface FailureListener {
        void onAdFailed();
    }

    private com.google.android.gms.ads.AdSize admobSize;
    private AdSize facebookSize;
    private NetworkSelector selector;
    private FailureListener failureListener;

    public void loadBanner(Activity activity, com.google.android.gms.ads.AdSize admobSize, AdSize facebookSize, String key, View holder, View other) {
        this.admobSize = admobSize;
        this.facebookSize = facebookSize;
    }

    public void setNetworkSelector(NetworkSelector selector) {
        this.selector = selector;
    }

    public void setFailureListener(FailureListener listener) {
        this.failureListener = listener;
    }

    public void load() {
        Log.i(TAG, "banner " + admobSize + "/" + facebookSize
                + (selector == null ? "" : ": admob=" + selector.isAdMobEnabled() + " facebook=" + selector.isFacebookEnabled())
                + ", no ad to serve");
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
