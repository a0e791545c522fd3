/*
 * Base for the app's screens: it lazily creates one banner ads manager and one ad manager per
 * activity, and turns Android's runtime permission request into a single granted-or-denied
 * callback. checkPermissions stores the callback and sends the request. onRequestPermissionsResult
 * matches the request code, clears the stored callback before calling it, and reduces all results
 * to one verdict.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.libwork.libcommon.AdManager;
import com.libwork.libcommon.AdsManager;

import java.util.List;

/**
 * The app's screens: each has its own banner ads manager and ad manager, and asks for runtime
 * permissions.
 */
public class BaseActivity extends Activity {

    /**
     * Request code that ties the system's answer back to checkPermissions; answers carrying any
     * other code are ignored here.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    private AdsManager adsManager;
    private AdManager adManager;
    /**
     * The pending callback, set only while a request is outstanding and null otherwise.
     */
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public AdsManager getAdsManager() {
        if (adsManager == null)
            adsManager = new AdsManager();
        return adsManager;
    }

    public AdManager getAdManager() {
        if (adManager == null)
            adManager = new AdManager();
        return adManager;
    }

    public AdsManager getAds() {
        return getAdsManager();
    }

    /**
     * An empty list is granted at once; otherwise the permissions are requested, and the callback
     * hears onGranted only when all of them are granted.
     */
    public void checkPermissions(List<String> permissions, PermissionCallback callback) {
        if (permissions.isEmpty()) {
            callback.onGranted();
            return;
        }
        permissionCallback = callback;
        // A second call before the answer arrives replaces the stored callback, so only the latest
        // caller hears back.
        requestPermissions(permissions.toArray(new String[0]), PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST || permissionCallback == null)
            return;
        PermissionCallback callback = permissionCallback;
        // Cleared before the call, so a callback that starts a new check does not have its own
        // callback wiped afterwards.
        permissionCallback = null;
        // an empty result means the request was cancelled
        boolean granted = grantResults.length > 0;
        // Example: {GRANTED, DENIED} gives false, and an empty array stays false from the start.
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted)
            callback.onGranted();
        else
            callback.onDenied();
    }
}
