package com.libwork.libcommon;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.facebook.ads.AdSize;
import com.libwork.libcommon.ads.AdNetworkSelector;

/**
 * Plain stand-in for the maker's banner ads (com.libwork.libcommon, not served anywhere), one per
 * screen: it asks the network selector which networks it would load, logs the banner it would
 * ask for and serves no ad.
 */
public class AdsManager {

    static final String TAG = "AdsManager";

    public interface NetworkSelector {
        boolean isAdmobEnabled();

        boolean isFacebookEnabled();
    }

    private com.google.android.gms.ads.AdSize admobSize;
    private AdSize facebookSize;
    private NetworkSelector selector;

    public void setupBanner(Activity activity, com.google.android.gms.ads.AdSize admobSize, AdSize facebookSize, String key, View holder, View other) {
        this.admobSize = admobSize;
        this.facebookSize = facebookSize;
    }

    public void setNetworkSelector(NetworkSelector selector) {
        this.selector = selector;
    }

    public void setNetworkSelector(final AdNetworkSelector selector) {
        setNetworkSelector(new NetworkSelector() {
            @Override
            public boolean isAdmobEnabled() {
                return selector.isAdmobEnabled();
            }

            @Override
            public boolean isFacebookEnabled() {
                return selector.isFanEnabled();
            }
        });
    }

    public void loadAds() {
        Log.i(TAG, "banner " + admobSize + "/" + facebookSize
                + (selector == null ? "" : ": admob=" + selector.isAdmobEnabled() + " facebook=" + selector.isFacebookEnabled())
                + ", no ad to serve");
    }

    public void loadBanner() {
        loadAds();
    }
}
