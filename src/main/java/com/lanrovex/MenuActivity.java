/*
 * Runs the app's launcher menu. It builds the screen, asks for storage permissions, and starts
 * UpdateManager once they are granted; the ContentUpdateListener callbacks then show a progress
 * dialog, load ads and fill the promo list. The start button picks a viewer from the content mode
 * and, for a single item, from its link prefix, and hands data over through the AppStore
 * singleton. The ad holder's CarouselView starts as a one-page launcher-icon slide. It is later
 * replaced by native ads and cross-promotion pages, a banner, a fallback ad or a placeholder,
 * chosen by the space left below the menu, the monetization_type string, bandwidth and
 * connectivity. The availableHeight, isBannerAd and adsLoaded fields carry state from the
 * post-layout pass into the carousel setup.
 */
package com.lanrovex;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.facebook.notifications.NotificationsManager;
import com.google.android.gms.plus.PlusOneButton;
import com.libwork.libcommon.AdManager;
import com.libwork.libcommon.CommonUtils;
import com.libwork.libcommon.ContentUpdateListener;
import com.libwork.libcommon.DeviceUtils;
import com.libwork.libcommon.NativeAdHelper;
import com.libwork.libcommon.PromoApp;
import com.libwork.libcommon.UpdateManager;
import com.libwork.libcommon.data.ContentDatabase;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.ContentItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.synnapps.carouselview.ViewListener;
import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.Toaster;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements ContentUpdateListener so the start, ready and finish callbacks of a content check
 * drive the progress dialog, ad loading and promo list.
 */
public class MenuActivity extends BaseActivity implements ContentUpdateListener {

    private static final String className = MenuActivity.class.getSimpleName();
    private CarouselView carouselView;
    /**
     * Holds at most one dialog, and is null whenever none is showing; both dialog methods keep to
     * this.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Filled once by the static initializer below and read in onCreate to work out which
     * permissions are not yet held.
     */
    private static final List<String> storagePermissions = new ArrayList<String>();
    private PlusOneButton plusOneButton;

    /**
     * Shared by every cross-promo page. It is built at the end of setupViews, and pages are only
     * created later, from loadNativeAds.
     */
    private DisplayImageOptions imageOptions;

    static {
        storagePermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        storagePermissions.add("android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Dismisses any dialog already showing before creating the new one, so repeated check starts
     * never stack dialogs.
     */
    public void showProgressDialog(String msg, boolean isCancelable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();

    }

    /**
     * Does nothing when no dialog is held, so onCheckFinished and onDestroy may both call it.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        NotificationsManager.presentCardFromNotification(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the notifications library after the base class has handled it.
        NotificationsManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, which initViews calls; Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sampling runs while the content check is in progress; onCheckFinished stops it, and
        // loadAdsForLayout reads the measured quality to decide on native ads.
        DeviceBandwidthSampler.getInstance().startSampling();
        initViews();

        // Depends on initViews having set the content view, since it looks up the buttons by id.
        setupViews();

        // Collects only the storage permissions not yet held, so checkPermissions is asked for
        // just the missing ones.
        List<String> permissions = new ArrayList<String>();

        for(String p:storagePermissions) {
            if (!DeviceUtils.hasPermission(this, p))
                permissions.add(p);
        }

        // UpdateManager is started only on grant; refusing finishes the menu activity.
        checkPermissions(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                try{
                    UpdateManager.getInstance().start(MenuActivity.this);

                } catch (Exception e){

                }
            }

            @Override
            public void onDenied() {
                finish();
            }
        });



    }


    public void initViews() {

        Intent intent = this.getIntent();
        // A "push" bundle is present only when the activity was opened from a push notification,
        // and only then is the open event logged.
        Bundle extras = intent.getBundleExtra("push");

        // check received push intent extras
        if (extras != null) {
            // push analytics
            CommonUtils.getEventsLogger(this).logPushNotificationOpen(extras, intent.getAction());
        }

        NotificationsManager.presentCardFromNotification(this);

        setContentView(R.layout.menu_screen);

        carouselView = findViewById(R.id.carouselView);
        plusOneButton = findViewById(R.id.plus_one_button);

        Calendar c = Calendar.getInstance();
        try {
            // Schedules a local notification at the current hour and minute when the
            // allow_local_notification string equals "yes" in any case; any failure is caught and
            // skips scheduling.
            if (getString(R.string.allow_local_notification).equalsIgnoreCase("yes")) {
                Toaster.scheduleNotification(this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        }catch (Exception e){

        }
    }

    public void setupViews() {

        String userid = CommonUtils.getUserId(this);
        // The user id is passed to AppEventsLogger only when it is non-empty.
        if (userid.length()>0)
        AppEventsLogger.setUserID(userid);

        try {
            // If fullscreenad_frequency does not parse as an integer, the exception also skips the
            // "user_opened_app" event, since both share one try block.
            CommonUtils.setFullscreenAdFrequency(Integer.parseInt(getString(R.string.fullscreenad_frequency)));
            CommonUtils.getEventsLogger(this).logEvent("user_opened_app",1);
        }catch (Exception e){

        }
        // Content mode 1 means a flat list of items; any other mode opens CategoryActivity at a
        // synthetic root category. An empty or null item list does nothing.
        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    CommonUtils.getEventsLogger(MenuActivity.this).logEvent("user_started_app", 1);
                }catch (Exception e){

                }

                // a single level of content opens directly, otherwise the category screen
                if (ContentDatabase.getInstance(MenuActivity.this).getContentMode() == 1) {
                    List<ContentItem> topics = ContentDatabase.getInstance(MenuActivity.this).getItems();
                    if (topics != null && topics.size() > 0){
                            Intent myIntent = new Intent();
                            if (topics.size() == 1){
                                ContentItem item = topics.get(0);
                                if (item != null && item.link != null && item.link.length() > 0 && item.link.startsWith("tube-")){

                                    try {
                                        // The item is handed to the target screen through
                                        // AppStore, not through intent extras.
                                        AppStore.getInstance(MenuActivity.this).setCurrentItem(item);

                                        myIntent = new Intent();
                                        // Targets are named by class-name string in the app's own
                                        // package. If no activity with that name is declared,
                                        // startActivity throws and the catch below shows the
                                        // toast.
                                        myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.YoutubeWebViewActivity"));
                                        MenuActivity.this.startActivity(myIntent);

                                    }catch (Exception e){
                                        Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                    }
                                }else if (item != null && item.link != null && item.link.length() > 0 && item.link.startsWith("video-")){

                                    try {
                                        AppStore.getInstance(MenuActivity.this).setCurrentItem(item);

                                        myIntent = new Intent();
                                        myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.VideoViewActivity"));
                                        MenuActivity.this.startActivity(myIntent);

                                    }catch (Exception e){
                                        Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                    }
                                }else if (item != null && item.link != null && item.link.length() > 0 && (item.link.startsWith("nativevid-") || item.link.startsWith("fbvid-") || item.link.startsWith("tubevid-"))) {

                                    try {
                                        // Covers nativevid-, fbvid- and tubevid- links, all opened
                                        // in ViewPlayerActivity.
                                        AppStore.getInstance(MenuActivity.this).setCurrentItem(item);

                                        myIntent = new Intent();
                                        myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.ViewPlayerActivity"));
                                        MenuActivity.this.startActivity(myIntent);

                                    }catch (Exception e){
                                        Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                    }

                                }else if (item != null && item.link != null && item.link.length() > 0 && item.link.toLowerCase().contains("pdf")){

                                    try {
                                        // The "pdf" test ignores case and matches anywhere in the
                                        // link, not only at the end.
                                        AppStore.getInstance(MenuActivity.this).setCurrentItem(item);
                                        myIntent = new Intent();
                                        myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.PDFViewActivity"));
                                        MenuActivity.this.startActivity(myIntent);

                                    }catch (Exception e){
                                        Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                    }

                                }else if (item != null && item.link != null && item.link.length() > 0 && CommonUtils.isWebUrl(item.link)){

                                    try {
                                        AppStore.getInstance(MenuActivity.this).setCurrentItem(item);
                                        myIntent = new Intent();
                                        myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.WebViewActivity"));
                                        MenuActivity.this.startActivity(myIntent);

                                    }catch (Exception e){
                                        Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                    }

                                }else {
                                    // A single item matching none of the link rules still opens
                                    // the collection screen with the one-item list.
                                    try {
                                        AppStore.getInstance(MenuActivity.this).setItems(topics);

                                        myIntent = new Intent();
                                        myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
                                        MenuActivity.this.startActivity(myIntent);

                                    }catch (Exception e){
                                        Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }else {

                                // Two or more items always open the collection screen, whatever
                                // their links.
                                try {
                                    AppStore.getInstance(MenuActivity.this).setItems(topics);

                                    myIntent = new Intent();
                                    myIntent.setComponent(new ComponentName(MenuActivity.this.getApplicationContext().getPackageName(), "com.lanrovex.CollectionActivity"));
                                    MenuActivity.this.startActivity(myIntent);

                                }catch (Exception e){
                                    Toast.makeText(MenuActivity.this, "Something is wrong. Please Contact Developer.", Toast.LENGTH_SHORT).show();
                                }
                            }
                    }
                }else {

                    // Builds a root category with id 0, parent 0 and an empty link, titled from
                    // chapter_top_title, as the starting point for CategoryActivity.
                    Category section = new Category();

                    section.id = 0;
                    section.link = "";
                    section.parentId = 0;
                    section.title = getString(R.string.chapter_top_title);

                    AppStore.getInstance(MenuActivity.this).setCurrentCategory(section);
                    // The current category id is set to 0 alongside the root category.
                    AppStore.getInstance(MenuActivity.this).setCurrentCategoryId(0L);

                    Intent myIntent = new Intent(MenuActivity.this, CategoryActivity.class);
                    MenuActivity.this.startActivity(myIntent);
                }


            }
        });

        // Truth table for monetization_type: "admobonly" enables only AdMob, "fanonly" only
        // Facebook, "admobminfan" neither, and any other value both. loadAdsForLayout installs a
        // different selector on the activity's ad manager.
        CommonUtils.setNetworkSelector(new AdManager.NetworkSelector() {

            @Override
            public boolean isAdMobEnabled() {
                return getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly")||
                        (!getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly") &&
                        !getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"));
            }

            @Override
            public boolean isFacebookEnabled() {
                return !getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly")&&
                        (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly")||
                        !getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"));
            }
        });

        findViewById(R.id.sharebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogHelper.shareApp(MenuActivity.this);
            }
        });

        findViewById(R.id.newcontentbtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Nothing happens offline. Online, a config refresh and a forced update
                        // check run in separate try blocks, so a failing refresh still lets the
                        // update check run.
                        if (CommonUtils.isOnline(MenuActivity.this)) {
                            try{
                            CommonUtils.refreshConfig(MenuActivity.this);

                            }catch (Exception e){

                            }

                    try{
                      UpdateManager.getInstance().checkForUpdates(MenuActivity.this, true);

                    } catch (Exception e){

                    }
                }
                }
        });

        findViewById(R.id.moreAppsBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // The more-apps link is built from the store_name string; any failure
                            // to build or open it is caught without feedback.
                            CommonUtils.openStoreLink(MenuActivity.this, CommonUtils.getMoreAppsUrl(MenuActivity.this, getApplicationContext().getString(R.string.store_name)));
                        }catch (Exception e){

                        }
                    }
                });

        findViewById(R.id.rateusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rating is delegated entirely to CommonUtils.
                CommonUtils.rateApp(MenuActivity.this);
            }
        });

        findViewById(R.id.likeusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking is delegated to DialogHelper.
                DialogHelper.likeApp(MenuActivity.this);
            }
        });

        findViewById(R.id.gplusbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is passed as null here.
                Toaster.openGooglePlus(MenuActivity.this, null);
            }
        });

        // Shows the icon carousel at once; it stays until ads are loaded after layout.
        setupCarousel();

        // ImageLoader is a process-wide singleton, so it is configured with defaults only the
        // first time any screen gets here.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Icons are cached in memory and on disk and honour EXIF orientation. RGB_565 uses 2 bytes
        // per pixel instead of ARGB_8888's 4, and images fade in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();

        // Runs on every creation; the new-content button triggers the same refresh on demand.
        CommonUtils.refreshConfig(this);

    }

    /**
     * Resets the carousel to its default single page, the launcher icon at xxxhdpi with 30dp
     * padding and no indicator. loadAdsOrFallback also uses it as the final fallback.
     */
    public void setupCarousel(){
        try {
            carouselView.stopCarousel();
            // Only one listener is left set: the image listener here, and the view listener in
            // loadNativeAds.
            carouselView.setViewListener(null);
            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {


                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int pad = CommonUtils.dpToPx(MenuActivity.this, 30);
                    imageView.setPadding(pad, pad, pad, pad);
                    imageView.setImageDrawable(getResources().getDrawableForDensity(R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, getTheme()));
                }
            });
            // One page means the indicator has nothing to show, so it is hidden.
            carouselView.setPageCount(1);
            carouselView.setIndicatorVisibility(View.INVISIBLE);
            carouselView.playCarousel();

        }catch (Exception e){

        }
    }

    /**
     * Loads native ads into the ad holder and turns the carousel into a slideshow of those ads
     * plus cross-promo pages. With isIncludeCrossPromo true, promo pages are shown even when no
     * native ad arrived.
     */
    public void loadNativeAds(final boolean isIncludeCrossPromo){
        try {
            final NativeAdHelper nativeAdHelper = new NativeAdHelper();

            String key = "";

            try {
                // The placement id is looked up by resource name at run time. If no such string
                // exists, getIdentifier returns 0, getString throws, and the id stays empty.
                key = getString(getResources().getIdentifier("fb_launcher_screen_native_ad_id", "string", getApplicationContext().getPackageName()));
            }catch (Exception e){

            }
            nativeAdHelper.setPlacementId(key);
            nativeAdHelper.loadAds(findViewById(R.id.adHolder), this, NativeAdView.Type.HEIGHT_300, new NativeAdHelper.LoadListener() {
                @Override
                public void onLoaded(boolean isSuccess, View nativeAdView) {
                    // The carousel is rebuilt when promos are forced or at least one unique native
                    // ad loaded; otherwise loadAdsOrFallback takes over.
                    if (isIncludeCrossPromo || (nativeAdHelper.getAdsManager() != null && nativeAdHelper.getAdsManager().getUniqueNativeAdCount() > 0) ){

                        carouselView.stopCarousel();
                        carouselView.setImageListener(null);
                        carouselView.setViewListener(null);

                        List<PromoApp> promos = new ArrayList<PromoApp>();
                        // Promo apps from config are preferred, and the built-in defaults are used
                        // only when that list is empty.
                        if (CommonUtils.getPromoApps(MenuActivity.this).size() > 0){
                            promos = CommonUtils.getPromoApps(MenuActivity.this);
                        }else {
                            promos = CommonUtils.getDefaultPromoApps(MenuActivity.this);
                        }

                        int promoCount = promos.size();

                        // With promos forced, the count is capped at 5: 8 promos give 5 pages, and
                        // 4 promos give 4.
                        if (isIncludeCrossPromo){
                            if (promoCount > 0){
                                if (promoCount < 6){

                                }else {
                                    promoCount = 5;
                                }
                            }
                        }else {
                            if (promoCount > 0){
                                // Without forced promos, a random count between 1 and the
                                // available number is drawn and then capped at 3, so promos never
                                // crowd out the ads.
                                promoCount = CommonUtils.randomInt(1, promoCount);
                                if (promoCount > 3) promoCount = 3;
                            }
                        }

                        // native ads first, then the cross promotion pages
                        final List<Object> adList = new ArrayList<Object>();
                        // Total pages are native ads plus promos. For example, 2 unique ads and 3
                        // promos give 5 pages, with ads at positions 0–1 and promos at 2–4.
                        int count = 0;
                        if (nativeAdHelper.getAdsManager() != null) {
                            count = promoCount + nativeAdHelper.getAdsManager().getUniqueNativeAdCount();
                            // nextNativeAd is called once per unique ad, so each ad fills one page
                            // in the order the manager returns them.
                            for (int i = 0; i < nativeAdHelper.getAdsManager().getUniqueNativeAdCount(); i++) {
                                adList.add(nativeAdHelper.getAdsManager().nextNativeAd());
                            }
                        }else {
                            count = promoCount;
                        }

                        for (int i = 0; i < promoCount; i++) {
                            adList.add(promos.get(i));
                        }

                        // Pages advance every 3000 ms.
                        carouselView.setSlideInterval(3000);
                        carouselView.setViewListener(new ViewListener() {
                            @Override
                            public View setViewForPosition(int position) {
                                View adView;

                                // Each page is built on demand from its list entry: PromoApp
                                // entries become cross-promo views, and anything else is treated
                                // as a NativeAd and bound into an inflated holder layout.
                                if( adList.get(position) instanceof PromoApp){
                                    PromoApp promo = (PromoApp) adList.get(position);
                                    adView = createCrossPromoView(promo);
                                }else {
                                    adView = LayoutInflater.from(MenuActivity.this).inflate(R.layout.framelayoutholder, null);
                                    nativeAdHelper.bindAdView(MenuActivity.this, (LinearLayout) adView, (NativeAd) adList.get(position), false);
                                }
                                return adView;
                            }
                        });

                        carouselView.setPageCount(count);

                        // availableHeight is set in loadAdsForLayout. With room for the medium
                        // rectangle the indicator always shows; otherwise it is hidden only for
                        // the promo-only carousel.
                        if (availableHeight >= CommonUtils.dpToPx(getApplicationContext(), 260)) {
                            carouselView.setIndicatorVisibility(View.VISIBLE);
                        }else {
                            carouselView.setIndicatorVisibility(isIncludeCrossPromo ? View.INVISIBLE : View.VISIBLE);
                        }

                        carouselView.playCarousel();

                    }else {
                        // The offline path of loadAdsOrFallback calls back into this method with
                        // true, which always takes the branch above, so the two methods cannot
                        // loop.
                        loadAdsOrFallback();
                    }

                }
            });

        }catch (Exception e){

        }
    }

    /**
     * Chooses what fills the ad area when native ads are not shown: a fallback ad when online, a
     * promo carousel or the icon carousel when offline. Any exception ends at the icon carousel.
     */
    private void loadAdsOrFallback() {
        try {

            // A failed fallback ad replaces the holder's content with the launcher-icon
            // placeholder.
            getAdManager().setFailureListener(new AdManager.FailureListener() {
                @Override
                public void onAdFailed() {
                    showPlaceholderAd();
                }
            });

            if (CommonUtils.isOnline(MenuActivity.this)){
                getAdManager().loadFallbackAd();
            }else{

                List<PromoApp> promo = new ArrayList<PromoApp>();
                if (CommonUtils.getPromoApps(this).size() > 0){
                    promo = CommonUtils.getPromoApps(this);
                }else {
                    promo = CommonUtils.getDefaultPromoApps(this);
                }

                // Offline, promo pages are shown only if configured or default promos exist;
                // otherwise the icon carousel is restored.
                if (promo.size() > 0){
                    loadNativeAds(true);
                }else {
                    setupCarousel();
                }
             }
        }catch (Exception e){
            setupCarousel();
        }
    }

    /**
     * Set when the space below the menu allows only a banner; a banner rules out the native
     * carousel.
     */
    private boolean isBannerAd = false;
    /**
     * Free height in pixels below the menu. It stays 0 until the layout pass in loadAdsForLayout
     * runs.
     */
    private int availableHeight = 0;
    /**
     * Becomes true once loadAdsForLayout's post-layout pass has run, so onCheckFinished does not
     * repeat it.
     */
    private boolean adsLoaded = false;
    public void loadAdsForLayout(){
        // The menu's height is 0 before layout, so the measurement waits until the menu has been
        // laid out.
        CommonUtils.runAfterLayout(findViewById(R.id.menuHolder), new Runnable() {
            @Override
            public void run() {
                isBannerAd = false;
                // the ad size depends on the space left below the menu
                availableHeight =  DeviceUtils.getScreenHeight(getApplicationContext()) - findViewById(R.id.menuHolder).getHeight();


                View morAppsView = findViewById(R.id.moreappsholderholder);


                View view = findViewById(R.id.adHolder);
                // Three size bands. At 260dp or more a 250-high medium rectangle is used, at 110dp
                // or more a 90-high large banner, otherwise a 50-high smart banner. For example, a
                // 1920px screen with a 1300px menu leaves 620px; if 260dp is 780px and 110dp is
                // 330px, the large banner is chosen.
                if (availableHeight >= CommonUtils.dpToPx(getApplicationContext(), 260)) {

                    try{
                        getAdManager().loadBanner(MenuActivity.this, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, AdSize.RECTANGLE_HEIGHT_250, null, view, morAppsView);

                    } catch (Exception e){

                    }

                } else if (availableHeight >= CommonUtils.dpToPx(getApplicationContext(), 110)) {

                    try{
                        // Marks the banner case so the native carousel is skipped below.
                        isBannerAd = true;
                        getAdManager().loadBanner(MenuActivity.this, com.google.android.gms.ads.AdSize.LARGE_BANNER, AdSize.BANNER_HEIGHT_90, null, view, morAppsView);

                    } catch (Exception e){

                    }

                } else {

                    try{
                        isBannerAd = true;
                        getAdManager().loadBanner(MenuActivity.this, com.google.android.gms.ads.AdSize.SMART_BANNER, AdSize.BANNER_HEIGHT_50, null, view, morAppsView);

                    } catch (Exception e){

                    }
                }

                // This selector differs from the one in setupViews: "admobminfan" enables AdMob
                // but not Facebook, "fanonly" only Facebook, "admobonly" only AdMob, and other
                // values both.
                getAdManager().setNetworkSelector(new AdManager.NetworkSelector() {
                    @Override
                    public boolean isAdMobEnabled() {
                        return getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly")||
                                !getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly");
                    }

                    @Override
                    public boolean isFacebookEnabled() {
                        return !getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobonly")&&
                                (getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("fanonly")||
                                !getApplicationContext().getString(R.string.monetization_type).equalsIgnoreCase("admobminfan"));
                    }
                });

                try{

                    // Set after the banner and selector so that load uses them.
                    getAdManager().load();

                } catch (Exception e){

                }

                adsLoaded = true;
                // Native ads are tried only when enabled, when the medium-rectangle band was
                // chosen, and when measured bandwidth is not POOR; every other case goes to the
                // fallback chain.
                if (CommonUtils.isNativeAdEnabled(MenuActivity.this) && !isBannerAd && (ConnectionClassManager.getInstance().getCurrentBandwidthQuality() != ConnectionQuality.POOR)){
                    loadNativeAds(false);
                }else {
                    loadAdsOrFallback();
                }
            }
        });
    }

    /**
     * Replaces whatever is in the ad holder with the launcher icon, sized to fill it with 30dp
     * padding, matching the default carousel page.
     */
    private void showPlaceholderAd(){
        try {
            ImageView adImageView = new ImageView(this);
            adImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            int pad = CommonUtils.dpToPx(this, 30);
            adImageView.setPadding(pad, pad, pad, pad);
            adImageView.setImageDrawable(getResources().getDrawableForDensity(R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, getTheme()));


            ((ViewGroup) findViewById(R.id.adHolder)).removeAllViews();
            ((ViewGroup) findViewById(R.id.adHolder)).addView(adImageView);
        }catch (Exception e){

        }
    }

    @Override
    public void onCheckStarted() {
        // The dialog can be cancelled by the user, and ads are loaded at once rather than after
        // the check.
        showProgressDialog(getResources().getString(R.string.checkingnew), true);
        onContentReady();
    }

    @Override
    public void onContentReady() {
        loadAdsForLayout();
    }

    @Override
    public void onCheckFinished() {

        // Dismisses the check dialog and fills the more-apps holder with up to 4 promo items using
        // the promo item layout.
        hideProgressDialog();
        try {

            if (getAdManager() != null) {
                getAdManager().loadPromoApps(findViewById(R.id.moreappsholderholder), R.layout.promo_itemlayout, 4);
            }

        }catch (Exception e){

        }

        // Ends the sampling started in onCreate.
        DeviceBandwidthSampler.getInstance().stopSampling();
        // Loads ads only if onCheckStarted did not already, so they are set up once per check.
        if (!adsLoaded){
            loadAdsForLayout();
        }
    }

    @Override
    public void onBackPressed() {


        // The base method is not called, so back opens the exit dialog, which receives the
        // exit-dialog native ad placement id, instead of finishing directly.
        try {

            String key = "";

            try {
                key = getString(getResources().getIdentifier("fb_appexit_dialog_native_ad_id", "string", getApplicationContext().getPackageName()));
            }catch (Exception e){

            }
            CommonUtils.showExitDialog(this, key);
        }catch (Exception e){

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected void onPause() {
        super.onPause();

        try{
            // Each lifecycle step is forwarded to UpdateManager, and its exceptions are caught.
            UpdateManager.getInstance().onPause();

        } catch (Exception e){

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try{
            UpdateManager.getInstance().onStop();

        } catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown; a dialog still showing when the activity's
        // window goes away is reported by Android as a leaked window.
        hideProgressDialog();
        super.onDestroy();

        try{
            UpdateManager.getInstance().onDestroy(this);

        } catch (Exception e){

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try{
            UpdateManager.getInstance().onStart();

        } catch (Exception e){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try{
            // The +1 button is pointed at this app's store page, built from the package name, with
            // request code 0, on every resume.
            plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), 0);

        } catch (Exception e){

        }

        try{
            UpdateManager.getInstance().onResume(this);

        } catch (Exception e){

        }
    }

    /**
     * Builds one cross-promo page. Empty name, download text or description leaves the layout's
     * own text, and every visible part opens the promo link.
     */
    public View createCrossPromoView(PromoApp promo){

        View convertView = LayoutInflater.from(MenuActivity.this).inflate(R.layout.crosspromo_item, null);
        ImageView appIcon = convertView.findViewById(R.id.app_icon);
        TextView appName = convertView.findViewById(R.id.app_name);
        TextView download = convertView.findViewById(R.id.download);
        TextView description = convertView.findViewById(R.id.description);
        final ProgressBar progressBar = convertView.findViewById(R.id.progress_bar);
        TextView promoteButton = convertView.findViewById(R.id.btn_promote);
        final LinearLayout promoteLayout = convertView.findViewById(R.id.promote_layout);

        if (promo.getName().length() > 0){
            appName.setText(promo.getName());
        }

        if (promo.getDownloadText().length() > 0){
            download.setText(promo.getDownloadText());
        }

        if (promo.getDescription().length() > 0){
            description.setText(promo.getDescription());
        }

        // Links containing "http" get a different button label than store links.
        if (promo.getLink().contains("http")){
            promoteButton.setText("Learn More!!!");
        }

        // The spinner shows while the icon loads and is hidden on success, failure or cancel.
        if (promo.getIconUrl().length() > 0){
            ImageLoader.getInstance().displayImage(promo.getIconUrl(), appIcon, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                    if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                    if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                }


            });
        }else {
            // With no icon URL there is nothing to load, so the spinner is hidden at once.
            progressBar.setVisibility(View.INVISIBLE);
        }

        View.OnClickListener promoListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // fall back to a plain view intent when the store link cannot be opened
                if (!CommonUtils.openStoreLink(MenuActivity.this, promo.getLink() + "&referrer=utm_source%3D"+getApplicationContext().getPackageName())) {
                    // Runs only when openStoreLink reports failure. The same link, with a referrer
                    // naming this package (%3D is an encoded "="), is opened by any app that can
                    // view it.
                    Uri uri = Uri.parse(promo.getLink() + "&referrer=utm_source%3D"+getApplicationContext().getPackageName());
                    Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK with CLEAR_TASK opens the link in a fresh task rather than on top
                    // of the menu.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }
        };

        // The app name, download text, description, icon and promote layout share one listener.
        appName.setOnClickListener(promoListener);
        download.setOnClickListener(promoListener);
        description.setOnClickListener(promoListener);
        appIcon.setOnClickListener(promoListener);
        promoteLayout.setOnClickListener(promoListener);
        return convertView;
    }

}
