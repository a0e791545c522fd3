package com.lanrovex;

import android.app.Activity;

import com.libwork.libcommon.AdsManager;

/**
 * The app's screens: each has its own banner ads manager.
 */
public class BaseActivity extends Activity {

    private AdsManager adsManager;

    public AdsManager getAdsManager() {
        if (adsManager == null)
            adsManager = new AdsManager();
        return adsManager;
    }
}
