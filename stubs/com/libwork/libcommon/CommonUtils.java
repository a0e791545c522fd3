package com.libwork.libcommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere). The helpers work
 * for real; the ad, analytics and config calls at the bottom are plain stand-ins, as there is no
 * ad network, analytics service or config server here.
 */
public class CommonUtils {

    /** Where a config refresh keeps its promo apps: a JSON array of {name, downloadText, description, link, iconUrl}. */
    static final String PREFERENCES = "libcommon", PROMO_APPS = "promo_apps";
    static AdManager.NetworkSelector networkSelector;
    private static final Random random = new Random();
    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z!/][^>]*>");

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** Runs the task once, after the view's next layout, which it asks for. */
    public static void runAfterLayout(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
        view.requestLayout();
    }

    /** An id for this install, made on first use and kept. */
    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", id).apply();
        }
        return id;
    }

    public static boolean isWebUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /** A web url, or HTML (text holding a tag). */
    public static boolean isWebContent(String text) {
        return isWebUrl(text) || (text != null && HTML_TAG.matcher(text).find());
    }

    /** A folder of that name in external storage, made if missing. */
    public static String getStorageDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Opens a store link in the store app; false when it is no store link or no store app takes it. */
    public static boolean openStoreLink(Context context, String link) {
        if (link == null || !(link.startsWith("market://") || link.contains("play.google.com")))
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static String getMoreAppsUrl(Context context, String storeName) {
        return "https://play.google.com/store/apps/developer?id=" + Uri.encode(storeName);
    }

    public static void rateApp(Activity activity) {
        openStoreLink(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    /** Asks whether to leave; yes finishes the activity. No exit ad is shown, so adKey is unused. */
    public static void showExitDialog(final Activity activity, String adKey) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /** The promo apps that the last config refresh saved; none saved: empty. */
    public static List<PromoApp> getPromoApps(Context context) {
        List<PromoApp> apps = new ArrayList<PromoApp>();
        try {
            JSONArray saved = new JSONArray(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROMO_APPS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject app = saved.getJSONObject(i);
                apps.add(new PromoApp(app.optString("name"), app.optString("downloadText"), app.optString("description"),
                        app.optString("link"), app.optString("iconUrl")));
            }
        } catch (JSONException e) {
            apps.clear();
        }
        return apps;
    }

    /** No promo apps ship with the library. */
    public static List<PromoApp> getDefaultPromoApps(Context context) {
        return new ArrayList<PromoApp>();
    }

    // Plain stand-ins: no config server, ad network or analytics service is reached.

    /** Would fetch the maker's config (promo apps among it); there is no config server. */
    public static void refreshConfig(Context context) {
    }

    public static void setFullscreenAdFrequency(int frequency) {
    }

    /** The app-wide selector, asked by AdHelper which networks an interstitial would come from. */
    public static void setNetworkSelector(AdManager.NetworkSelector selector) {
        networkSelector = selector;
    }

    public static boolean isNativeAdEnabled(Context context) {
        return false;
    }

    public static AppEventsLogger getEventsLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void onScreenAction(Activity activity) {
    }

    public static void onContentShown(Activity activity) {
    }

    public static void trackResume(Activity activity) {
    }
}
