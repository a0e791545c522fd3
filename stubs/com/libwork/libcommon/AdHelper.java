package com.libwork.libcommon;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the maker's interstitial ads (com.libwork.libcommon, not served anywhere):
 * it asks the app-wide network selector which networks it would load, logs that and serves no ad.
 */
public class AdHelper {

    static final String TAG = "AdHelper";

    public static void showInterstitial(Activity activity) {
        AdManager.NetworkSelector selector = CommonUtils.networkSelector;
        Log.i(TAG, "interstitial for " + activity.getClass().getSimpleName()
                + (selector == null ? "" : ": admob=" + selector.isAdMobEnabled() + " facebook=" + selector.isFacebookEnabled())
                + ", no ad to serve");
    }

    public static void onScreenReady(Activity activity) {
    }

    public static void onActivityResumed(Activity activity) {
    }
}
