package com.facebook.notifications;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Plain stand-in for Facebook's in-app notification cards (a push service, not rebuilt): there is
 * no card service, so there is never a card to present.
 */
public class NotificationsManager {

    public static void presentCardFromNotification(Activity activity) {
        Log.i("NotificationsManager", "no card to present for " + activity.getIntent());
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
