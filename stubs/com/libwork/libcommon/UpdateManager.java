package com.libwork.libcommon;

import android.app.Activity;

/**
 * Plain stand-in for the maker's content update service (com.libwork.libcommon, not served
 * anywhere). There is no update server: a check finds nothing new, so the listener hears
 * onCheckStarted and then onCheckFinished.
 */
public class UpdateManager {

    private static final UpdateManager instance = new UpdateManager();
    private ContentUpdateListener listener;

    public static UpdateManager getInstance() {
        return instance;
    }

    public void start(ContentUpdateListener listener) {
        this.listener = listener;
        check();
    }

    public void checkForUpdates(Activity activity, boolean userAsked) {
        check();
    }

    private void check() {
        if (listener == null)
            return;
        listener.onCheckStarted();
        listener.onCheckFinished();
    }

    public void onStart() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy(Activity activity) {
    }
}
