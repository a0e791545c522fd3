package com.libwork.libcommon;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

/**
 * Plain stand-in for the maker's native ads (com.libwork.libcommon, not served anywhere): there is
 * no ad network, so every load reports no ad and there is no ads manager.
 */
public class NativeAdHelper {

    public interface LoadListener {
        void onLoaded(boolean isSuccess, View nativeAdView);
    }

    public void setPlacementId(String placementId) {
    }

    public void loadAds(View holder, Activity activity, NativeAdView.Type type, LoadListener listener) {
        listener.onLoaded(false, null);
    }

    public NativeAdsManager getAdsManager() {
        return null;
    }

    public void bindAdView(Activity activity, LinearLayout holder, NativeAd ad, boolean showMedia) {
    }
}
