/*
 * Shows one stored item in a WebView, either its inline HTML or a web address, with optional
 * previous/next stepping through sibling categories. onCreate configures the WebView and a
 * download queue, then calls loadContent and loadNavigation. loadContent lets preloadMedia point
 * remote audio and image sources at already cached files, then hands the content to
 * loadWebContent. The current item and category live in the shared AppStore singleton, so navigate
 * updates them before reloading. The scroll position is saved per category in onDestroy and
 * restored in onPageFinished, while ResourceWebViewClient caches media on resource loads and sends
 * clicked links out to other apps.
 */
package com.lanrovex;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Priority;
import com.coolerfall.download.URLDownloader;
import com.facebook.ads.AdSize;
import com.facebook.notifications.NotificationsManager;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.PreferenceStore;
import com.libwork.libcommon.ads.AdNetworkSelector;
import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Item;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;
import com.lanrovex.listeners.DataFailureListener;
import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.FileNameHelper;
import com.lanrovex.utils.JsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    /**
     * Fraction of the content height to return to. loadContent reads it from preferences, and
     * onPageFinished applies it only when it is greater than 0.
     */
    private float scrollRatio;
    private PlusOneButton plusOneButton;
    private ProgressDialog progressDialog = null;
    /**
     * dataFailed is set when there is no current item or content. returningFromSettings is set
     * when the user opens Wi-Fi settings from the offline dialog, so onPostResume reloads the page
     * once.
     */
    private boolean dataFailed = false, returningFromSettings = false;
    private FileNameHelper fileNameHelper;
    /**
     * Parallel lists filled by preloadMedia: index i of pendingUrls is a remote source, and index
     * i of pendingPaths is its cache file path. Both are cleared at the start of every
     * loadContent.
     */
    private ArrayList<String> pendingUrls, pendingPaths;
    /**
     * Download queue with two worker threads, fed by downloadFile and released in onDestroy.
     */
    private DownloadManager requestQueue;
    /**
     * Cache folder name shared by preloadMedia and onLoadResource, so both build file paths under
     * the same folder.
     */
    private String cacheDirName;
    private JsBridge jsBridge;
    private List<Category> categoryList;
    /**
     * categoryPos is the index of the current category in categoryList. -1 means no position is
     * known, which hides the navigation and makes hasNext and hasPrev false.
     */
    private int categoryPos = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are also forwarded to NotificationsManager after the normal handling.
        NotificationsManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdetail_screen);

        findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.plusOneButton = findViewById(R.id.plus_one_button);

        this.fileNameHelper = new FileNameHelper();
        this.pendingUrls = new ArrayList<String>();
        this.pendingPaths = new ArrayList<String>();
        // Two-thread downloader backed by URLDownloader; every download request from this screen
        // goes through this one queue.
        this.requestQueue = new DownloadManager.Builder().context(this).downloader(URLDownloader.create()).threadPoolSize(2).build();

        // The leading dot gives the cache folder a hidden name on the device storage.
        cacheDirName = "." + fileNameHelper.encodeName(getApplicationContext().getPackageName());

        webView = findViewById(R.id.mWebView);
        // The bridge is exposed to page scripts as "Android". loadWebContent removes it for remote
        // URLs and adds it back for inline HTML.
        jsBridge = new JsBridge(this);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new ResourceWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        webView.addJavascriptInterface(jsBridge, "Android");

        // The file-URL access settings exist only from API 16 on, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        
        // Content loads first. loadNavigation then reads the navigation state for the current
        // category and only adjusts the buttons.
        loadContent();

        loadNavigation();
		
    }

    /**
     * Resets the position, then reads the stored navigation state for the current category:
     * "cat_list" holds the category list and "cat_pos" the index. The buttons are shown only when
     * the webview_next_prev resource is "yes", hasNavigation holds, and the current item is not a
     * web address. Any exception while deciding visibility, such as a missing current item, leaves
     * the buttons as the layout defines them.
     */
    public void loadNavigation(){
        categoryPos = -1;

        SimpleArrayMap<String, Object> catMap = DatabaseHelper.getInstance(this).getNavigationState(AppStore.getInstance(this).getCurrentCategory());

        if(catMap != null){
            if(catMap.containsKey("cat_list"))
                categoryList = (List<Category>) catMap.get("cat_list");

            if(catMap.containsKey("cat_pos"))
                categoryPos = (Integer) catMap.get("cat_pos");
        }

        try {
            if (getString(R.string.webview_next_prev).equalsIgnoreCase("yes")) {
                if (hasNavigation() && !AppStore.getInstance(this).getCurrentItem().content.startsWith("http")) {
                    findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.prev_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.next_btn).setVisibility(View.GONE);
                    findViewById(R.id.prev_btn).setVisibility(View.GONE);
                }
            }else{
                findViewById(R.id.next_btn).setVisibility(View.GONE);
                findViewById(R.id.prev_btn).setVisibility(View.GONE);
            }
        }catch(Exception ignored){}

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(true);
            }
        });

        findViewById(R.id.prev_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(false);
            }
        });

        // When neither hasNext nor hasPrev holds, as with a single category or an unknown
        // position, no branch runs and both buttons keep their earlier enabled state.
        if (hasNext() && hasPrev()) {
            findViewById(R.id.next_btn).setEnabled(true);
            findViewById(R.id.prev_btn).setEnabled(true);
        }
        else if (hasNext() && !hasPrev()) {
            findViewById(R.id.next_btn).setEnabled(true);
            findViewById(R.id.prev_btn).setEnabled(false);
        }
        else if (!hasNext() && hasPrev()) {
            findViewById(R.id.next_btn).setEnabled(false);
            findViewById(R.id.prev_btn).setEnabled(true);
        }
    }

    /**
     * True only when there are at least two categories and a known position.
     */
    public boolean hasNavigation(){
        return categoryList != null && categoryList.size() > 1 && categoryPos != -1;
    }

    public boolean hasNext(){
        // Example: with 3 categories and position 2, 3 > 3 is false, so the last index has no
        // next.
        return categoryList != null && categoryList.size() > 1 && categoryPos >= 0 && categoryList.size() > categoryPos + 1;
    }

    public boolean hasPrev(){
        // Example: at position 0, -1 >= 0 is false, so the first index has no previous.
        return categoryList != null && categoryList.size() > 1 && categoryPos >= 0 && categoryPos - 1 >= 0;
    }

    /**
     * Steps categoryPos by one and clamps it to 0..size-1. It then refreshes the buttons, makes
     * the new category current in AppStore and opens that category's first item. Any exception,
     * for example from a null categoryList, is printed and swallowed.
     */
    public void navigate(boolean next){
        try {
            // Navigate to category by array index
            if (categoryPos > -1 && categoryList.size() > 1 && categoryPos >= 0 && categoryPos <= categoryList.size()) {

                if(next)
                    categoryPos++;
                else
                    categoryPos--;

                // Clamp example: with 3 categories at position 2, next gives 3, which is pulled
                // back to 2, so pressing next at the end reloads the last category.
                if (categoryPos == categoryList.size())
                    categoryPos = categoryList.size() - 1;
                else if (categoryPos == -1)
                    categoryPos = 0;

                if (hasNext() && hasPrev()) {
                    findViewById(R.id.next_btn).setEnabled(true);
                    findViewById(R.id.prev_btn).setEnabled(true);
                } else if (hasNext() && !hasPrev()) {
                    findViewById(R.id.next_btn).setEnabled(true);
                    findViewById(R.id.prev_btn).setEnabled(false);
                } else if (!hasNext() && hasPrev()) {
                    findViewById(R.id.next_btn).setEnabled(false);
                    findViewById(R.id.prev_btn).setEnabled(true);
                }

                // The category must be set first, because the item query on the next line reads
                // its id back from AppStore.
                AppStore.getInstance(this).setCurrentCategory(categoryList.get(categoryPos));

                List<Item> list = DatabaseHelper.getInstance(this).getItems(AppStore.getInstance(this).getCurrentCategory().id.longValue());
                // Only the first item of the category is used. An empty or null list opens
                // nothing, but the category stays current.
                Item newItem = null;
                if (list != null && list.size() > 0) {
                    if(list.size() >= 1){
                        newItem = list.get(0);
                        // Plain content opens here; other entries open on their own screens
                        if (newItem != null && newItem.content != null && newItem.content.length() > 0 && !(newItem.content.startsWith("tube-") || newItem.content.startsWith("video-") ||  newItem.content.startsWith("nativevid-") || newItem.content.startsWith("fbvid-") || newItem.content.startsWith("tubevid-")) && CommonUtils.isWebContent(newItem.content)) {
                            AppStore.getInstance(this).setCurrentItem(newItem);
                            loadContent();
                        } else
                            CollectionActivity.open(this, newItem);
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Resets the failure flag, restores the saved scroll ratio and title for the current category,
     * clears the pending lists and lets preloadMedia rewrite the content before loading. If some
     * media still has no cached file and there is no network, the page loads anyway with its
     * remote references and a dialog offers Wi-Fi settings. With no item or content, a failure
     * dialog appears whose confirm finishes the activity. The screen-action and content-shown
     * hooks run in every case.
     */
    public void loadContent(){
        dataFailed = false;

        scrollRatio = 0f;
        if(AppStore.getInstance(this).getCurrentCategory() != null) {
            // The key is the category id plus "_progress", for example id 12 gives "12_progress",
            // the same key onDestroy writes.
            scrollRatio = PreferenceStore.getInstance(this).getFloat(AppStore.getInstance(this).getCurrentCategory().id + "_progress");
            ((TextView) findViewById(R.id.currentqtv)).setText(AppStore.getInstance(this).getCurrentCategory().title);
        }

        pendingUrls.clear();
        pendingPaths.clear();

        if(AppStore.getInstance(this).getCurrentItem() != null && AppStore.getInstance(this).getCurrentItem().content != null){
            this.preloadMedia();
            if(this.pendingUrls.size() > 0){
                if (!CommonUtils.isNetworkAvailable(this)){
                    // The page is loaded before the dialog is built, so it already shows behind
                    // the dialog.
                    loadWebContent();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(getString(R.string.need_resource_txt));
                    builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag makes onPostResume reload the content once the user comes
                            // back from settings.
                            returningFromSettings = true;
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }else
                    loadWebContent();
            }else
                loadWebContent();
        }else
            dataFailed = true;

        if(dataFailed)
            DialogHelper.show(this, getResources().getString(R.string.data_fail_title), getResources().getString(R.string.data_fail_msg), getResources().getString(R.string.OK), null, new DataFailureListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });

        CommonUtils.onScreenAction(this);
        CommonUtils.onContentShown(this);
    }

    public void loadWebContent() {
        if (AppStore.getInstance(this).getCurrentItem() != null && AppStore.getInstance(this).getCurrentItem().content != null && AppStore.getInstance(this).getCurrentItem().content.length() > 0) {

            if (AppStore.getInstance(this).getCurrentItem().content.startsWith("http://") || AppStore.getInstance(this).getCurrentItem().content.startsWith("https://")) {
                String postData = AppStore.getInstance(this).getCurrentItem().content;
                // replaceAll takes a regular expression, but these markers hold no special
                // characters, so they match literally.
                postData = postData.replaceAll("&show-ad&", "");
                postData = postData.replaceAll("&no-ad&", "");
                webView.removeJavascriptInterface("Android");
                webView.loadUrl(postData);
            }else {
                webView.addJavascriptInterface(jsBridge, "Android");
                webView.loadDataWithBaseURL("", AppStore.getInstance(this).getCurrentItem().content, "text/html", "UTF-8", null);
            }
        }
    }

    // Points cached media at local files, queues missing media and sets up the banner
    public void preloadMedia(){
        // Records whether a banner configured by a hidden input was started. If none was, the
        // block after the parse sets up a default smart banner.
        boolean adShown = false;
        try {
            // Jsoup only locates the sources. The rewrite runs on the raw content string with
            // String.replace, so every occurrence of that src text changes, not just the element's
            // attribute.
            Document doc = Jsoup.parse(AppStore.getInstance(this).getCurrentItem().content);

            //Audio
            Elements audiosources = doc.select("source");
            // Set when any source is rewritten to a local file, so the changed content is written
            // back to the database through updateItem.
            boolean saved = false;
            for (Element link : audiosources) {
                String linkToFile;

                // Only <source> elements whose src contains "http" and ".ogg" or ".mp3" are
                // handled. ".ogg" is checked first, so a src containing both gets the .ogg name.
                if (link.attr("src").contains("http") && (link.attr("src").contains(".ogg") || link.attr("src").contains(".mp3"))) {
                    // onLoadResource builds audio cache paths the same way, so a file it
                    // downloaded is found here on a later load.
                    linkToFile = CommonUtils.getStorageDir(cacheDirName) + File.separator + this.fileNameHelper.fileNameFor(link.attr("src"), link.attr("src").contains(".ogg") ? ".ogg" : ".mp3");
                    File linkFile = new File(linkToFile);

                    if (linkFile.exists()) {
                        AppStore.getInstance(this).getCurrentItem().content = AppStore.getInstance(this).getCurrentItem().content.replace(link.attr("src"), Uri.fromFile(linkFile).toString());
                        saved = true;
                    } else {
                        this.pendingUrls.add(link.attr("src"));
                        this.pendingPaths.add(linkToFile);
                    }
                }
            }

            //Image
            Elements imagesources = doc.select("img");
            for (Element link : imagesources) {
                String finalFile;

                String src = link.attr("src");

                if (src.contains("http")) {
                    // The default is .png, so a src such as ".../pic.gif" is cached under a .png
                    // name. "a.jpeg" does not contain ".jpg", so it gets .jpeg.
                    String extension = ".png";

                    if (src.contains(".png"))
                        extension = ".png";
                    else if (src.contains(".jpg"))
                        extension = ".jpg";
                    else if (src.contains(".jpeg"))
                        extension = ".jpeg";
                    else if (src.contains(".webp"))
                        extension = ".webp";

                    finalFile = CommonUtils.getStorageDir(cacheDirName) + File.separator + this.fileNameHelper.fileNameFor(link.attr("src"), extension);
                    File linkFile = new File(finalFile);

                    if (linkFile.exists()) {
                        AppStore.getInstance(this).getCurrentItem().content = AppStore.getInstance(this).getCurrentItem().content.replace(link.attr("src"), Uri.fromFile(linkFile).toString());
                        saved = true;
                    } else {
                        this.pendingUrls.add(link.attr("src"));
                        this.pendingPaths.add(finalFile);
                    }
                }
            }
            // Persists the rewritten content only when at least one cached file was substituted.
            if (saved)
                DatabaseHelper.getInstance(this).updateItem(AppStore.getInstance(this).getCurrentItem());

            // "&no-ad&" anywhere in the content suppresses both the configured banner and the
            // fallback one.
            if (!AppStore.getInstance(this).getCurrentItem().content.contains("&no-ad&")) {
                // Each hidden input named webview_banner picks an AdMob size and a matching
                // facebook AdSize. Unknown values keep SMART_BANNER and BANNER_HEIGHT_50. If
                // several such inputs exist, each one sets up and loads a banner in turn.
                Elements adtypes = doc.select("input[type=hidden]");
                for (Element link : adtypes) {
                    if (link.attr("name").equalsIgnoreCase("webview_banner")) {
                        String adtype = link.attr("value");

                        com.google.android.gms.ads.AdSize adsize = com.google.android.gms.ads.AdSize.SMART_BANNER;
                        AdSize fbsize = AdSize.BANNER_HEIGHT_50;

                        if (adtype.equalsIgnoreCase("BANNER")) {
                            adsize = com.google.android.gms.ads.AdSize.BANNER;
                            fbsize = AdSize.BANNER_HEIGHT_50;
                        } else if (adtype.equalsIgnoreCase("FULL_BANNER")) {
                            adsize = com.google.android.gms.ads.AdSize.FULL_BANNER;
                            fbsize = AdSize.BANNER_HEIGHT_50;
                        } else if (adtype.equalsIgnoreCase("LARGE_BANNER")) {
                            adsize = com.google.android.gms.ads.AdSize.LARGE_BANNER;
                            fbsize = AdSize.BANNER_HEIGHT_90;
                        } else if (adtype.equalsIgnoreCase("MEDIUM_RECTANGLE")) {
                            adsize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
                            fbsize = AdSize.RECTANGLE_HEIGHT_250;
                        } else if (adtype.equalsIgnoreCase("SMART_BANNER")) {
                            adsize = com.google.android.gms.ads.AdSize.SMART_BANNER;
                            fbsize = AdSize.BANNER_HEIGHT_50;
                        } else if (adtype.equalsIgnoreCase("FLUID")) {
                            adsize = com.google.android.gms.ads.AdSize.FLUID;
                            fbsize = AdSize.BANNER_HEIGHT_50;
                        }

                        try {
                            // Any failure while setting up or loading is ignored and leaves
                            // adShown false, so the fallback banner is tried.
                            getAds().setupBanner(this, adsize, fbsize, null, findViewById(R.id.adHolder), null);

                            // Both selectors read the monetization_type resource. "admobonly"
                            // enables only AdMob, "fanonly" only the facebook network, and
                            // "admobminfan" or any other value enables both.
                            getAds().setNetworkSelector(new AdNetworkSelector() {
                                @Override
                                public boolean isAdmobEnabled() {
                                    boolean loadAd = true;
                                    if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly"))
                                        loadAd = true;
                                    else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly"))
                                        loadAd = false;
                                    else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"))
                                        loadAd = true;
                                    return loadAd;
                                }

                                @Override
                                public boolean isFanEnabled() {
                                    boolean loadAd = true;
                                    if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly"))
                                        loadAd = false;
                                    else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly"))
                                        loadAd = true;
                                    else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"))
                                        loadAd = true;
                                    return loadAd;
                                }
                            });

                            getAds().loadBanner();
                            adShown = true;
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

        }catch(Exception ignored){}

        // Fallback for content without a usable webview_banner input, including when parsing threw
        // before any banner was set up.
        if (!adShown && !AppStore.getInstance(this).getCurrentItem().content.contains("&no-ad&")) {
            try {
                getAds().setupBanner(this, com.google.android.gms.ads.AdSize.SMART_BANNER, AdSize.BANNER_HEIGHT_50, null, findViewById(R.id.adHolder), null);

                getAds().setNetworkSelector(new AdNetworkSelector() {
                    @Override
                    public boolean isAdmobEnabled() {
                        boolean loadAd = true;
                        if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly"))
                            loadAd = true;
                        else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly"))
                            loadAd = false;
                        else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"))
                            loadAd = true;
                        return loadAd;
                    }

                    @Override
                    public boolean isFanEnabled() {
                        boolean loadAd = true;
                        if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly"))
                            loadAd = false;
                        else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly"))
                            loadAd = true;
                        else if (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"))
                            loadAd = true;
                        return loadAd;
                    }
                });

                getAds().loadBanner();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Queues a high-priority download of url to finalFile with up to 5 retries 2 seconds apart and
     * progress reports every second. Errors while building or queueing are ignored, so a failed
     * request leaves no file and no trace.
     */
    public void downloadFile(final String url, final String finalFile){
        try {
            DownloadRequest request = new DownloadRequest.Builder()
                    .url(url)
                    .retry(5)
                    .retryInterval(2L, TimeUnit.SECONDS)
                    .progressInterval(1L, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(2)
                    .destinationFilePath(finalFile)
                    .build();

            requestQueue.add(request);
        }catch(Exception ignored){}
    }

    /**
     * Scroll offset below the view's top as a fraction of the content height. Example: scrollY
     * 1200, top 0 and content height 3000 give 0.4.
     */
    private float getScrollProgress(WebView webView) {
        final float y = webView.getTop();
        return (webView.getScrollY() - y) / (webView.getContentHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releasing the queue and bridge is best effort. An exception here is ignored and does
            // not stop the progress save below.
            this.requestQueue.release();
            this.jsBridge.release();
        }catch(Exception ignored){}

        // Saved under the same "<id>_progress" key that loadContent reads.
        if(AppStore.getInstance(this).getCurrentCategory() != null)
            PreferenceStore.getInstance(this).putFloat(AppStore.getInstance(this).getCurrentCategory().id + "_progress", getScrollProgress(webView));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The +1 button is pointed at this package's store listing on every resume.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);
        CommonUtils.trackResume(this);
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // One-shot flag: it is cleared first, so only the first resume after leaving for settings
        // reloads the page.
        if(returningFromSettings){
            returningFromSettings = false;
            loadWebContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        CommonUtils.onScreenAction(this);
        super.onBackPressed();
    }

    /**
     * Handles the WebView callbacks: caching media on resource loads, sending link clicks out of
     * the WebView, and restoring scroll once a page finishes.
     */
    private class ResourceWebViewClient extends WebViewClient{
        // Serves media from the local cache when present, otherwise downloads it
        @Override
        public void onLoadResource(final WebView view, final String url) {
            // finalUrl only changes what is passed to the superclass callback. A resource without
            // a cached file is queued for download under the same path preloadMedia checks.
            String finalUrl = url;
            String linkToFile;
            File linkFile;
            // Unlike preloadMedia, this check requires the URL to start with "http", not just
            // contain it.
            if(url.startsWith("http") && (url.contains(".ogg") || url.contains(".mp3"))){
                linkToFile = CommonUtils.getStorageDir(cacheDirName) + File.separator + fileNameHelper.fileNameFor(url, url.contains(".ogg") ? ".ogg" : ".mp3");
                linkFile = new File(linkToFile);

                if(!linkFile.exists()){
                    downloadFile(url, linkToFile);
                }else
                    finalUrl = Uri.fromFile(linkFile).toString();
            }else if(url.startsWith("http") && (url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg") || url.contains(".webp") || url.length() > 10)){
                String extension = ".png";

                if(url.contains(".png"))
                    extension = ".png";
                else if(url.contains(".jpg"))
                    extension = ".jpg";
                else if(url.contains(".jpeg"))
                    extension = ".jpeg";
                    else if(url.contains(".webp"))
                    extension = ".webp";

                linkToFile = CommonUtils.getStorageDir(cacheDirName) + File.separator + fileNameHelper.fileNameFor(url, extension);
                linkFile = new File(linkToFile);

                if(!linkFile.exists()){
                    downloadFile(url, linkToFile);
                }else
                    finalUrl =  Uri.fromFile(linkFile).toString();

            }

            super.onLoadResource(view, finalUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString());
        }

        private boolean handleUrl(WebView view, String url){
            if(url.contains("play.google.com")){
                try {
                    Uri uri = Uri.parse(url);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }catch (ActivityNotFoundException e) {
                    view.removeJavascriptInterface("Android");
                    view.loadUrl(url);
                }
            }else if(url != null && url.startsWith("http://") && !url.contains("play.google.com")){
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                }catch (ActivityNotFoundException ignored) {}
            }else if(url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException ignored) {}
                // Reloads the page after the dialer attempt, whether or not the dialer opened.
                view.reload();
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                }catch (ActivityNotFoundException ignored) {}
            }

            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Runs 300 ms after the page finishes and scrolls to y = top + (contentHeight - top) ×
            // ratio. Example: top 0, height 3000 and ratio 0.4 give 1200, the inverse of
            // getScrollProgress when top is 0.
            if (scrollRatio > 0f) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int y = Math.round((webView.getContentHeight() - webView.getTop()) * scrollRatio + webView.getTop());
                        webView.scrollTo(0, y);
                    }
                }, 300);
            }
            super.onPageFinished(view, url);
        }
    }
}
