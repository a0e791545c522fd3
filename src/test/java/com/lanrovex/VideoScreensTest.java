/*
 * Checks the video player screen and the embedded web video screen under Robolectric. Each test
 * puts an item into AppStore from a content string, where a video- or tube- prefix names the
 * source and markers such as show-ad and no-ad between ampersands decide on ads. It then starts
 * the screen and reads the shadow video view or web view, the dialogs and the ad log tags. A
 * missing item and a player error both end in an alert whose positive button closes the screen.
 */
package com.lanrovex;

import static com.lanrovex.Tests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lanrovex.utils.AppStore;
import com.lanrovex.utils.JsBridge;
import com.libwork.libcommon.data.model.Item;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /**
     * Null content clears the current item entirely rather than storing an item with null content,
     * which is how tests reach the no-item failure.
     */
    private static void current(String content) {
        Item item = new Item();
        item.content = content;
        AppStore.getInstance(RuntimeEnvironment.getApplication()).setCurrentItem(content == null ? null : item);
    }

    private static void confirmDataFailureCloses(Activity screen) {
        // The latest alert must be the data failure dialog. Clicking its positive button and
        // idling lets the resulting finish take effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoPlaysOncePreparedWithAdsForShowAdContent() {
        current("video-http://h/clip.mp4&show-ad&");
        VideoViewActivity screen = start(VideoViewActivity.class, null);
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.mVideoView));
        // The prefix and the show-ad marker with its ampersands are cut, leaving only the bare
        // address for the player.
        assertEquals("http://h/clip.mp4", video.getVideoURIString());
        // A progress dialog shows from the start until the player is prepared. Calling the
        // prepared listener by hand hides it and starts playback.
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Exactly one AdsManager line: a SMART_BANNER request at the 50 height, for which no ad is
        // served in the test environment.
        assertEquals("banner SMART_BANNER/BANNER_HEIGHT_50: admob=true facebook=false, no ad to serve\n", log("AdsManager"));

        screen.onBackPressed();
        // Going back asks for an interstitial twice, counted the same way as in the vault test.
        assertEquals(2, log("AdHelper").split("interstitial for VideoViewActivity").length - 1);
    }

    @Test
    public void markersAreStrippedAndOtherContentGetsNoAds() {
        current("video-http://h/video-clip.mp4&no-ad&");
        VideoViewActivity screen = start(VideoViewActivity.class, null);
        // The expected address has lost the video- inside its path too, so the prefix is removed
        // wherever it occurs; no-ad then keeps both ad tags silent.
        assertEquals("http://h/clip.mp4", shadowOf((VideoView) screen.findViewById(R.id.mVideoView)).getVideoURIString());
        screen.onBackPressed();
        assertEquals("", log("AdsManager") + log("AdHelper"));
    }

    @Test
    public void aVideoWithoutAnItemOrWithAPlayerErrorShowsTheDataFailure() {
        current(null);
        confirmDataFailureCloses(start(VideoViewActivity.class, null));

        current("video-http://h/broken.mp4");
        VideoViewActivity screen = start(VideoViewActivity.class, null);
        // Any player error, here with codes 1 and 0, turns into the alert titled data_fail_title.
        shadowOf((VideoView) screen.findViewById(R.id.mVideoView)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_fail_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirmDataFailureCloses(screen);
    }

    @Test
    public void youtubeEmbedsTheItemWithTheBridge() {
        current("tube-abc123");
        YoutubeWebViewActivity screen = start(YoutubeWebViewActivity.class, null);
        WebView web = screen.findViewById(R.id.mWebView);
        // The text after tube- becomes the embed id, with autoplay=1 and fs=0 added to the source.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src=\"https://www.youtube.com/embed/abc123?autoplay=1&fs=0\""));
        // The page gets the JsBridge under the name Android, the same bridge the HTML pages of the
        // page screen receive.
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof JsBridge);
    }

    @Test
    public void youtubeWithoutAnItemShowsTheDataFailure() {
        current(null);
        confirmDataFailureCloses(start(YoutubeWebViewActivity.class, null));
    }
}
