/*
 * Robolectric test that checks which ad networks each part of the app turns on for each
 * monetization_type string. It swaps in an Application whose Resources answer that one string from
 * a static field. It then starts screens and reads what the ad components logged under their tags.
 * freshStart runs before each row, and each screen start clears the log first, so one type's
 * output is not read under another.
 */
package com.lanrovex;

import static com.lanrovex.Tests.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Resources;

import com.lanrovex.utils.AppStore;
import com.libwork.libcommon.data.model.Item;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdNetworkSelectorTest.TypedApp.class)
public class AdNetworkSelectorTest {

    /** The app with the monetization_type setting that the test gives. */
    public static class TypedApp extends Application {
        /**
         * Static so each table row can set it before the screens that read it are started.
         */
        static String type;
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached, so the override holds for every later getResources call.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only this id is overridden; every other string resolves normally.
                        return id == R.string.monetization_type ? type : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    private static String opened(Class<? extends android.app.Activity> screen, String tag) {
        // Clearing first means the returned text comes only from this screen's start.
        ShadowLog.clear();
        start(screen, null);
        return log(tag);
    }

    @Test
    public void eachSelectorPicksTheNetworksForEachMonetizationType() {
        // type; the menu's ad manager; app-wide (interstitials); the banner screens
        String[][] table = {
                {"admobonly", "admob=true facebook=false", "admob=true facebook=false", "admob=true facebook=false"},
                {"FANONLY", "admob=false facebook=true", "admob=false facebook=true", "admob=false facebook=true"},
                {"admobminfan", "admob=true facebook=false", "admob=false facebook=false", "admob=true facebook=true"},
                {"mixed", "admob=true facebook=true", "admob=true facebook=true", "admob=true facebook=true"},
        };
        // 'admobminfan' is the one row whose columns differ, so it shows that each selector
        // decides on its own.
        for (String[] row : table) {
            TypedApp.type = row[0];
            freshStart();
            assertTrue(row[0], opened(MenuActivity.class, "AdsManager").contains(row[1]));
            assertTrue(row[0], opened(MyVaultActivity.class, "AdHelper").contains(row[2]));
            // Reads the log left by the vault start again, this time under the banner manager's
            // tag.
            assertTrue(row[0], log("AdsManager").contains(row[3]));
            Item item = new Item();
            item.content = "video-http://h/v.mp4&show-ad&";
            // Both screens read the current item in onCreate, so it is stored before they start.
            AppStore.getInstance(null).setCurrentItem(item);
            assertTrue(row[0], opened(VideoViewActivity.class, "AdsManager").contains(row[3]));
            // The same item object is changed in place, so the web screen sees plain markup.
            item.content = "<p>page</p>";
            assertTrue(row[0], opened(WebViewActivity.class, "AdsManager").contains(row[3]));
        }
    }
}
