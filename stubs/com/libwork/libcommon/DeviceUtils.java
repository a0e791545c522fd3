package com.libwork.libcommon;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): device facts.
 */
public class DeviceUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
