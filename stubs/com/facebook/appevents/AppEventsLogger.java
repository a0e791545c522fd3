package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

/** Plain stand-in for Facebook's app events (an analytics service, not rebuilt): events are only logged. */
public class AppEventsLogger {

    static final String TAG = "AppEventsLogger";

    /**
     * Ignored here, while the SDK attaches this id to the app events logged after it.
     */
    public static void setUserID(String userId) {
    }

    public void logEvent(String event, double value) {
        Log.i(TAG, "event " + event + " " + value);
    }

    public void logPushNotificationOpen(Bundle payload, String action) {
        Log.i(TAG, "push opened " + payload + " " + action);
    }
}
