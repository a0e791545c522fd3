/*
 * Checks the page screen, which shows an item of a leaf category in a WebView, under Robolectric
 * with a shadow that reports every page as 2000 px high. Tests set the category and item in
 * AppStore, start the screen, and read what the shadow web view loaded. They call its
 * WebViewClient callbacks by hand and inspect the database, cache files on external storage,
 * dialogs, started intents and ad logs. Between them they cover HTML and address content, media
 * caching and fetching, the offline prompt, stepping through sibling categories, the kept scroll
 * position, link handling and the choice of banner size.
 */
package com.lanrovex;

import static com.lanrovex.Tests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.JsBridge;
import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Item;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The shadows entry makes every WebView in these tests use LaidOutWebView instead of the plain
 * shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.LaidOutWebView.class)
public class WebViewActivityTest {

    /** A page 2000 px high, as a loaded page would be. */
    @Implements(WebView.class)
    public static class LaidOutWebView extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            // A fixed content height gives the page room to scroll, so scrollTo and the restored
            // position can take values other than zero.
            return 2000;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper database = DatabaseHelper.getInstance(app);
    private Category hegu;

    @Before
    public void setUp() {
        freshStart();
        // hegu is the first category getCategories(2) returns from the bundled database; the
        // sibling walk below starts from it.
        hegu = database.getCategories(2).get(0);
    }

    /** Opens the leaf with this item, as CategoryActivity does. */
    private WebViewActivity open(Category leaf, Item item) {
        // Both values are read by the screen while it starts, so they must be set before start is
        // called.
        AppStore.getInstance(app).setCurrentCategory(leaf);
        AppStore.getInstance(app).setCurrentItem(item);
        return start(WebViewActivity.class, null);
    }

    private Item item(String content) {
        // Takes the first stored item of hegu and replaces only its content in memory; the stored
        // row changes only if the screen writes it back.
        Item item = database.getItems(hegu.id).get(0);
        item.content = content;
        return item;
    }

    private static ShadowWebView web(WebViewActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.mWebView));
    }

    @Test
    public void showsHtmlAndUrlsUnderTheCategoryTitleAndFailsWithoutAnItem() {
        WebViewActivity page = open(hegu, database.getItems(hegu.id).get(0));
        // HTML content is loaded as data with a base URL, and the heading shows the category's
        // title.
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.contains("Hegu is on the back of the hand"));
        assertEquals(hegu.title, ((android.widget.TextView) page.findViewById(R.id.currentqtv)).getText().toString());

        assertTrue(web(page).getJavascriptInterface("Android") instanceof JsBridge);
        // Content that is an address is loaded as a URL: the query keeps a=1, both markers are
        // cut, and no bridge is attached.
        ShadowWebView remote = web(open(hegu, item("http://h/page?a=1&show-ad&&no-ad&")));
        assertEquals("http://h/page?a=1", remote.getLastLoadedUrl());
        assertNull(remote.getJavascriptInterface("Android"));

        WebViewActivity none = open(hegu, null);
        // With no item, the alert carries data_fail_msg, and its positive button finishes the
        // screen.
        assertEquals(app.getString(R.string.data_fail_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void cachedMediaIsPointedAtItsFileAndSavedBack() throws Exception {
        // The directory and file names are the fixed ones the screen is expected to use for these
        // two sources. Empty files are enough for them to count as cached.
        File cache = new File(Environment.getExternalStorageDirectory(), ".4e3caedd835ce83abbaf1e85b2f8d18c");
        File image = new File(cache, "6c1fd52c961019f29e4aff02e2387768.jpg");
        File sound = new File(cache, "ed422b93ca66432073adc0b608a56c43.mp3");
        cache.mkdirs();
        image.createNewFile();
        sound.createNewFile();
        Item item = item("<img src=\"http://example.com/a.jpg\"><audio><source src=\"http://example.com/s.mp3\"></audio>");
        open(hegu, item);
        String saved = database.getItems(hegu.id).get(0).content;
        assertEquals("<img src=\"file://" + image + "\"><audio><source src=\"file://" + sound + "\"></audio>", saved);
    }

    @Test
    public void missingMediaIsFetchedWhenThePageLoadsIt() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/point.png", exchange -> {
            // Exactly four bytes are sent, so fetched() can tell a finished download from a
            // partial one by its length.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/point.png";
            WebViewActivity page = open(hegu, item("<img src=\"" + url + "\">"));
            // The fetch starts from onLoadResource, called by hand because the shadow web view
            // loads nothing. The download finishes off the test thread, so the test polls for the
            // file.
            web(page).getWebViewClient().onLoadResource((WebView) page.findViewById(R.id.mWebView), url);
            File cache = new File(Environment.getExternalStorageDirectory(), ".4e3caedd835ce83abbaf1e85b2f8d18c");
            // Polls every 20 ms for at most 10 seconds, then asserts once either way.
            for (long end = System.currentTimeMillis() + 10000; !fetched(cache) && System.currentTimeMillis() < end; )
                Thread.sleep(20);
            assertTrue(fetched(cache));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            server.stop(0);
        }
    }

    private static boolean fetched(File cache) throws Exception {
        File[] files = cache.listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles returns null while the directory does not exist yet; success needs exactly one
        // .png file of 4 bytes.
        return files != null && files.length == 1 && Files.readAllBytes(files[0].toPath()).length == 4;
    }

    @Test
    public void offlineWithMediaMissingThePageOffersTheWifiSettings() {
        // A null active network means offline. The page still loads, but with its media not cached
        // the screen asks for the resource, and the positive button opens the Wi-Fi settings.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebViewActivity page = open(hegu, database.getItems(hegu.id).get(0));
        assertNotNull(web(page).getLastLoadDataWithBaseURL());
        assertEquals(app.getString(R.string.need_resource_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void nextAndPreviousWalkTheSiblingCategories() {
        WebViewActivity page = open(hegu, database.getItems(hegu.id).get(0));
        // At the first sibling, previous is disabled and next enabled.
        assertFalse(page.findViewById(R.id.prev_btn).isEnabled());
        assertTrue(page.findViewById(R.id.next_btn).isEnabled());

        // Next moves AppStore's current category to the following sibling and reloads the page in
        // the same activity.
        page.findViewById(R.id.next_btn).performClick();
        assertEquals("Neiguan (PC6): the inner forearm", AppStore.getInstance(app).getCurrentCategory().title);
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.contains("Neiguan is on the inner forearm"));
        assertTrue(page.findViewById(R.id.prev_btn).isEnabled());

        // the last sibling holds a video, which opens on the video screen
        page.findViewById(R.id.next_btn).performClick();
        // The third sibling is the last one: next becomes disabled and VideoViewActivity is
        // started for it.
        assertFalse(page.findViewById(R.id.next_btn).isEnabled());
        assertEquals(VideoViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A further click leaves the video sibling current, as there is no later one; two previous
        // clicks then lead back to hegu with previous disabled.
        page.findViewById(R.id.next_btn).performClick();
        assertEquals("Video: a short hand massage", AppStore.getInstance(app).getCurrentCategory().title);

        page.findViewById(R.id.prev_btn).performClick();
        page.findViewById(R.id.prev_btn).performClick();
        assertEquals(hegu.title, AppStore.getInstance(app).getCurrentCategory().title);
        assertFalse(page.findViewById(R.id.prev_btn).isEnabled());
    }

    @Test
    public void theReadingPositionIsKeptForTheCategory() {
        AppStore.getInstance(app).setCurrentCategory(hegu);
        AppStore.getInstance(app).setCurrentItem(database.getItems(hegu.id).get(0));
        // Built directly instead of through start so it can be paused, stopped and destroyed, the
        // steps after which the scroll position must survive.
        ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebView web = first.get().findViewById(R.id.mWebView);
        // The web view's top offset is the allowed error, since the restored position may differ
        // from 600 by the space above the view.
        int top = web.getTop();
        web.scrollTo(0, 600);
        first.pause().stop().destroy();

        WebViewActivity again = open(hegu, database.getItems(hegu.id).get(0));
        WebView againWeb = again.findViewById(R.id.mWebView);
        // onPageFinished is called by hand to trigger the restore; 300 ms of looper time then lets
        // the delayed scroll run.
        web(again).getWebViewClient().onPageFinished(againWeb, "about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int restored = againWeb.getScrollY();
        assertTrue("restored at " + restored, restored > 0 && Math.abs(restored - 600) <= top);
    }

    @Test
    public void linksGoToTheStoreTheBrowserTheDialerOrAViewer() {
        WebViewActivity page = open(hegu, database.getItems(hegu.id).get(0));
        WebView web = page.findViewById(R.id.mWebView);
        WebViewClient client = web(page).getWebViewClient();
        String[][] links = {
                {"https://play.google.com/store/apps/details?id=x", "android.intent.action.VIEW"},
                {"http://example.com/", "android.intent.action.VIEW"},
                {"tel:123", "android.intent.action.DIAL"},
                {"mailto:a@b.c", "android.intent.action.VIEW"},
        };
        for (String[] link : links) {
            // Each link must be taken over by the screen (true) and start an intent with the
            // expected action and the link as its data: tel links dial, the others view.
            assertTrue(client.shouldOverrideUrlLoading(web, link[0]));
            android.content.Intent started = nextStarted();
            assertEquals(link[1], started.getAction());
            assertEquals(link[0], started.getDataString());
        }
        // checkActivities(true) makes starting an intent that no activity resolves throw. The
        // unknown scheme must still return true, so the screen has to handle that failure itself.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "x:y"));
    }

    @Test
    public void aHiddenWebviewBannerInputPicksTheBannerSizes() {
        // Each pair is a value for the hidden webview_banner input and the size and height
        // expected in the banner log; an unknown value falls back to SMART_BANNER.
        String[][] sizes = {
                {"BANNER", "BANNER/BANNER_HEIGHT_50"},
                {"FULL_BANNER", "FULL_BANNER/BANNER_HEIGHT_50"},
                {"LARGE_BANNER", "LARGE_BANNER/BANNER_HEIGHT_90"},
                {"MEDIUM_RECTANGLE", "MEDIUM_RECTANGLE/RECTANGLE_HEIGHT_250"},
                {"SMART_BANNER", "SMART_BANNER/BANNER_HEIGHT_50"},
                {"FLUID", "FLUID/BANNER_HEIGHT_50"},
                {"unknown", "SMART_BANNER/BANNER_HEIGHT_50"},
        };
        for (String[] size : sizes) {
            // The log is cleared before each open, so only that page's banner request is read.
            ShadowLog.clear();
            open(hegu, item("<p>x</p><input type=\"hidden\" name=\"webview_banner\" value=\"" + size[0] + "\">"));
            assertTrue(size[0], log("AdsManager").startsWith("banner " + size[1]));
        }
        ShadowLog.clear();
        // Without the input, the banner defaults to SMART_BANNER at the 50 height.
        open(hegu, item("<p>x</p>"));
        assertTrue(log("AdsManager").startsWith("banner SMART_BANNER/BANNER_HEIGHT_50"));
        ShadowLog.clear();
        // The no-ad marker suppresses the banner even when the input names a size.
        open(hegu, item("<p>x</p><input type=\"hidden\" name=\"webview_banner\" value=\"BANNER\">&no-ad&"));
        assertEquals("", log("AdsManager"));
    }
}
