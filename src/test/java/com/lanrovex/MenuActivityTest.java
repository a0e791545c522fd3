/*
 * Robolectric tests that drive MenuActivity and the screens it opens. They cover permissions, the
 * ad area and promo carousel, the start button's routing through categories and collections, and
 * the player and PDF screens. They also cover the menu buttons, back, and push launches. Each test
 * begins with freshStart from the shared Tests helpers, and the screens that are opened are read
 * back through those helpers. Native graphics mode lets bitmaps really encode and decode for the
 * icon test.
 */
package com.lanrovex;

import static com.lanrovex.Tests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovex.utils.AppStore;
import com.libwork.libcommon.data.ContentDatabase;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

    /**
     * The test application; system services and preferences come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshStart();
    }

    private void goOffline() {
        // A null active network is how the shadow reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void savePromoApps(int count, String link, String iconUrl) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = 0; i < count; i++)
            apps.put(new JSONObject().put("name", "Promo " + i).put("downloadText", "Free download").put("description", "A good app")
                    .put("link", link).put("iconUrl", iconUrl));
        // Writes straight into the library's preferences under the promo_apps key, so no fetch is
        // needed; commit rather than apply so the write is done before the menu starts.
        app.getSharedPreferences("libcommon", Context.MODE_PRIVATE).edit().putString("promo_apps", apps.toString()).commit();
    }

    private ViewGroup carouselPages(MenuActivity menu) {
        // The carousel's first child is the page container, and its children are the pages.
        return (ViewGroup) ((ViewGroup) menu.findViewById(R.id.carouselView)).getChildAt(0);
    }

    @Test
    public void openingAsksForStorageThenChecksContentShowsTheAdAreaAndSchedulesTheReminder() throws Exception {
        // Denying storage up front makes the menu request it, so there is a request to answer.
        shadowOf(app).denyPermissions(STORAGE);
        MenuActivity menu = start(MenuActivity.class, null);
        assertNotNull(menu.findViewById(R.id.startBtn));

        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // Both permissions are expected in one request.
        assertEquals(2, request.requestedPermissions.length);
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs queued main-looper work so the check can show its dialog and close it.
        idle();
        ProgressDialog check = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.checkingnew), shadowOf(check).getMessage());
        // The checking dialog was shown and already dismissed once the check finished.
        assertFalse(check.isShowing());
        // online, the fallback ad fails and the launcher icon takes its place
        ViewGroup adHolder = menu.findViewById(R.id.adHolder);
        assertEquals(1, adHolder.getChildCount());
        assertNotNull(((ImageView) adHolder.getChildAt(0)).getDrawable());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
        // The trigger must be in the future, matching scheduleNotification's roll to the next day.
        assertTrue(reminder.getTriggerAtMs() > System.currentTimeMillis());
        // Sending the PendingIntent delivers the broadcast to NotificationReceiver; idle lets it
        // run.
        reminder.operation.send();
        idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Tapping the posted notification must open the menu.
        assertEquals(MenuActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDeniedStoragePermissionClosesTheMenu() {
        shadowOf(app).denyPermissions(STORAGE);
        MenuActivity menu = start(MenuActivity.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(menu.isFinishing());
    }

    @Test
    public void offlineTheAdAreaShowsSavedPromoAppsOrElseTheDefaultCarousel() throws Exception {
        goOffline();
        MenuActivity plain = start(MenuActivity.class, null);
        // With no saved promo apps, a single default image page shows and the ad holder stays
        // empty.
        assertEquals(1, carouselPages(plain).getChildCount());
        assertTrue(carouselPages(plain).getChildAt(0) instanceof ImageView);
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.adHolder)).getChildCount());

        // with cross promotion at most five pages show
        savePromoApps(8, "https://play.google.com/store/apps/details?id=x", "");
        // Eight saved apps are capped at five pages, while three show all three.
        assertEquals(5, carouselPages(start(MenuActivity.class, null)).getChildCount());
        savePromoApps(3, "https://play.google.com/store/apps/details?id=x", "");
        assertEquals(3, carouselPages(start(MenuActivity.class, null)).getChildCount());
    }

    @Test
    public void aPromoPageShowsTheAppWithItsIconAndOpensItsStoreLinkWithTheReferrer() throws Exception {
        File icon = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // A real PNG on disk lets the icon load from a file url without a network.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        savePromoApps(1, "https://play.google.com/store/apps/details?id=promo.one", "file://" + icon.getAbsolutePath());
        goOffline();
        MenuActivity menu = start(MenuActivity.class, null);
        View page = carouselPages(menu).getChildAt(0);
        assertEquals("Promo 0", ((TextView) page.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Free download", ((TextView) page.findViewById(R.id.download)).getText().toString());
        assertEquals("A good app", ((TextView) page.findViewById(R.id.description)).getText().toString());
        ImageView appIcon = page.findViewById(R.id.app_icon);
        // The icon loads asynchronously, so this polls for up to ten seconds and runs main-looper
        // work between sleeps so the result can reach the view.
        for (long end = System.currentTimeMillis() + 10000; appIcon.getDrawable() == null && System.currentTimeMillis() < end; idle())
            Thread.sleep(20);
        assertNotNull(appIcon.getDrawable());
        // The progress bar is hidden once the icon is in place.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progress_bar).getVisibility());

        page.findViewById(R.id.app_name).performClick();
        Intent store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        // Store links open in the store app with a referrer of utm_source= plus the package name,
        // percent-encoded into the url.
        assertEquals("https://play.google.com/store/apps/details?id=promo.one&referrer=utm_source%3D" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void aPromoLinkOffTheStoreOpensAsAPageInANewTask() throws Exception {
        savePromoApps(1, "http://example.org/app?x=1", "");
        goOffline();
        View page = carouselPages(start(MenuActivity.class, null)).getChildAt(0);
        // A link off the store gets the alternate button label.
        assertEquals("Learn More!!!", ((TextView) page.findViewById(R.id.btn_promote)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.progress_bar).getVisibility());
        page.findViewById(R.id.promote_layout).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The flags must match exactly, so no other flag may be added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, view.getFlags());
    }

    @Test
    public void startWithCategoriesWalksDownToALeafAndOpensItsItem() throws Exception {
        MenuActivity menu = start(MenuActivity.class, null);
        menu.findViewById(R.id.startBtn).performClick();
        // Pressing start sets the top-title category as current before the first list opens.
        assertEquals(app.getString(R.string.chapter_top_title), AppStore.getInstance(app).getCurrentCategory().title);
        // The category screen is built from the intent the menu sent, so it reads the store as
        // just set.
        CategoryActivity root = (CategoryActivity) startNext();
        assertEquals(2, listOf(root).getCount());
        // Position 1 is the second root category; it has children, so another category screen
        // opens.
        listOf(root).performItemClick(null, 1, 0);
        CategoryActivity hands = (CategoryActivity) startNext();
        assertEquals("Hands and arms", hands.getTitle().toString());
        assertEquals(3, listOf(hands).getCount());

        // Position 0 is a leaf; its first item's markup routes to the web screen, and the store
        // now holds the leaf as current.
        listOf(hands).performItemClick(null, 0, 0);
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Hegu (LI4): the web of the hand", AppStore.getInstance(app).getCurrentCategory().title);
        assertTrue(AppStore.getInstance(app).getCurrentItem().content.contains("<img src=\"http"));
        // Position 2's first item routes to the video screen, so its content starts with the
        // video- marker.
        listOf(hands).performItemClick(null, 2, 0);
        assertEquals(VideoViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startWithOneItemOpensItByItsLinkAndWithManyListsThem() throws Exception {
        // Each row pairs a single item's content with the screen start must open; the PDF row is
        // upper-case to check the case-insensitive match, and plain markup expects the collection
        // list.
        String[][] routes = {
                {"tube-abc", YoutubeWebViewActivity.class.getName()},
                {"video-http://h/v.mp4", VideoViewActivity.class.getName()},
                {"nativevid-http://h/v.mp4", ViewPlayerActivity.class.getName()},
                {"fbvid-http://h/v", ViewPlayerActivity.class.getName()},
                {"tubevid-abc", ViewPlayerActivity.class.getName()},
                {"http://h/guide.PDF", PDFViewActivity.class.getName()},
                {"https://h/page", WebViewActivity.class.getName()},
                {"<p>plain</p>", CollectionActivity.class.getName()},
        };
        MenuActivity menu = start(MenuActivity.class, null);
        for (String[] route : routes) {
            // Content is seeded again before each press, so each row is routed on its own.
            oneLevelContent("Only", route[0]);
            menu.findViewById(R.id.startBtn).performClick();
            assertEquals(route[0], route[1], nextStarted().getComponent().getClassName());
        }

        // Two title and content pairs give more than one item, so a list opens instead of a
        // viewer.
        oneLevelContent("First", "<p>one</p>", "Guide", "http://h/guide.pdf");
        menu.findViewById(R.id.startBtn).performClick();
        CollectionActivity list = (CollectionActivity) startNext();
        assertEquals("Guide", listOf(list).getItemAtPosition(1));
        listOf(list).performItemClick(null, 1, 0);
        assertEquals(PDFViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // open stores the item unchanged before routing it.
        assertEquals("http://h/guide.pdf", AppStore.getInstance(app).getCurrentItem().content);
    }

    @Test
    public void thePlayerHandsEachVideoKindToItsScreenWithoutItsMarker() {
        String[][] kinds = {
                {"nativevid-http://h/v.mp4", VideoViewActivity.class.getName(), "http://h/v.mp4"},
                {"tubevid-abc", YoutubeWebViewActivity.class.getName(), "abc"},
                {"fbvid-http://fb/v/1", WebViewActivity.class.getName(), "https://www.facebook.com/plugins/video.php?href=http%3A%2F%2Ffb%2Fv%2F1"},
        };
        for (String[] kind : kinds) {
            oneLevelContent("Only", kind[0]);
            // The player reads the current item from the store, so it is set here straight from
            // the database.
            AppStore.getInstance(app).setCurrentItem(ContentDatabase.getInstance(app).getItems().get(0));
            // The player finishes itself inside onCreate.
            assertTrue(start(ViewPlayerActivity.class, null).isFinishing());
            assertEquals(kind[1], nextStarted().getComponent().getClassName());
            // The stored item itself was rewritten, so the stripped value is still visible after
            // the screen is gone.
            assertEquals(kind[2], AppStore.getInstance(app).getCurrentItem().content);
        }
    }

    @Test
    public void aPdfThatCannotBeFetchedShowsTheDataFailure() throws Exception {
        // An unreachable local url makes the fetch fail without using the network.
        oneLevelContent("Guide", "http://127.0.0.1:1/guide.pdf");
        AppStore.getInstance(app).setCurrentItem(ContentDatabase.getInstance(app).getItems().get(0));
        PDFViewActivity screen = start(PDFViewActivity.class, null);
        // The fetch runs on a background thread with retries, so this polls for the dialog for up
        // to ten seconds.
        for (long end = System.currentTimeMillis() + 10000; ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end; idle())
            Thread.sleep(20);
        // OK on the failure dialog finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMenuButtonsShareCheckOpenTheStoreAndThePages() {
        MenuActivity menu = start(MenuActivity.class, null);
        String appUrl = app.getString(R.string.apphttp_url);

        menu.findViewById(R.id.sharebtn).performClick();
        // The chooser carries the share intent as EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(appUrl));

        menu.findViewById(R.id.newcontentbtn).performClick();
        // Online, the new-content button shows a progress dialog, which is kept for the comparison
        // at the end.
        ProgressDialog check = (ProgressDialog) ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.moreAppsBtn).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Acupressure%20Apps", nextStarted().getDataString());
        menu.findViewById(R.id.rateusbtn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextStarted().getDataString());
        menu.findViewById(R.id.likeusbtn).performClick();
        assertEquals(appUrl, nextStarted().getDataString());
        menu.findViewById(R.id.gplusbtn).performClick();
        // Expects the same encoded link that Toaster.openGooglePlus builds for a null url.
        assertEquals("https://plus.google.com/share?url=" + android.net.Uri.encode(appUrl), nextStarted().getDataString());

        // offline the new-content button does nothing
        goOffline();
        menu.findViewById(R.id.newcontentbtn).performClick();
        // Offline, no new dialog appears, so the latest dialog is still the earlier one.
        assertSame(check, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeClosing() {
        MenuActivity menu = start(MenuActivity.class, null);
        menu.onBackPressed();
        // Back alone only opens a confirmation dialog.
        assertFalse(menu.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aPushLaunchIsLoggedAndANewIntentGoesToTheNotifications() {
        Bundle push = new Bundle();
        push.putString("campaign", "spring");
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent("push.open").putExtra("push", push)).setup();
        // The logged text includes the bundle's toString and the intent's action.
        assertTrue(log("AppEventsLogger").contains("push opened Bundle[{campaign=spring}] push.open"));
        // newIntent delivers the intent to the running menu, which passes its action on to the
        // notifications manager's log.
        menu.newIntent(new Intent("card.open"));
        assertTrue(log("NotificationsManager").contains("card.open"));
    }
}
