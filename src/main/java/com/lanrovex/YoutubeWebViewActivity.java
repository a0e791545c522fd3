/*
 * Plays the current item's video in a full-width embedded YouTube iframe inside a WebView.
 * onCreate strips "tube-" from the item content and uses the rest as the video id in an embed URL
 * with autoplay=1 and fs=0. The HTML is loaded inline with the JsBridge exposed as "Android". A
 * missing item or content shows the data-failure dialog, whose confirm closes the screen. Pause
 * and resume are forwarded to the WebView, and onDestroy destroys it and releases the bridge.
 */
package com.lanrovex;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.notifications.NotificationsManager;
import com.libwork.libcommon.CommonUtils;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;
import com.lanrovex.listeners.DataFailureListener;
import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.DialogHelper;
import com.lanrovex.utils.JsBridge;

public class YoutubeWebViewActivity extends BaseActivity {

    private WebView webView;
    private JsBridge jsBridge;
    private boolean loadFailed = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        NotificationsManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtubewebview);

        loadFailed = false;

        this.webView = findViewById(R.id.mWebView);

        if(AppStore.getInstance(this).getCurrentItem() != null && AppStore.getInstance(this).getCurrentItem().content != null) {
            String strData;
            // replace removes every "tube-" in the string, not only the prefix, and writes the
            // result back to the shared AppStore item, so it stays stripped. Example:
            // "tube-abc123" becomes "abc123".
            if (AppStore.getInstance(this).getCurrentItem().content.startsWith("tube-"))
                AppStore.getInstance(this).getCurrentItem().content = AppStore.getInstance(this).getCurrentItem().content.replace("tube-", "");

            strData = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 96%; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.youtube.com/embed/" + AppStore.getInstance(this).getCurrentItem().content + "?autoplay=1&fs=0\" frameborder=\"0\" >\n" + "</iframe>\n";

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setAppCacheEnabled(true);
            // A scale of 0 leaves the initial zoom to the WebView default. Overview mode with a
            // wide viewport fits the page to the screen width.
            webView.setInitialScale(0);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            jsBridge = new JsBridge(this);
            webView.addJavascriptInterface(jsBridge, "Android");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
            }

            // A null base URL loads the HTML as plain data. The iframe's https address fetches the
            // player.
            webView.loadDataWithBaseURL(null, strData, "text/html", "UTF-8", null);
        }else
            loadFailed = true;

        if(loadFailed)
            DialogHelper.show(YoutubeWebViewActivity.this, getResources().getString(R.string.data_fail_title), getResources().getString(R.string.data_fail_msg), getResources().getString(R.string.OK), null, new DataFailureListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
    }

    @Override
    public void onDestroy() {
        // The bridge is released only when the WebView existed. webView is nulled so that later
        // onPause or onResume calls skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
            if (jsBridge != null)
                jsBridge.release();
        }

        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause()
    {
        // Forwarding the pause lets the WebView pause its own activity while the screen is hidden.
        // onResume resumes it the same way.
        if( webView!=null ) {
            webView.onPause();
        }

        super.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        if( webView!=null ) {
            webView.onResume();
        }
        CommonUtils.trackResume(this);
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
