/*
 * Holds an activity reference that release drops to null, so the bridge no longer keeps the
 * activity reachable once the page is done.
 */
package com.lanrovex.utils;

import android.app.Activity;

/**
 * The object the web screens add to their pages as "Android". No page calls it yet; it holds its
 * activity until released.
 */
public class JsBridge {

    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }
}
