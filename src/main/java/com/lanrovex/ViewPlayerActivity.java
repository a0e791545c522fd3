/*
 * A dispatcher screen with no UI. It rewrites the current item's content in the shared store into
 * the form the target screen expects, starts that screen and finishes itself at once. Because the
 * stored item is changed in place, the next screen reads the stripped value rather than the marked
 * one.
 */
package com.lanrovex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.libwork.libcommon.data.model.Item;
import com.lanrovex.utils.AppStore;

/**
 * Plays the current item: "nativevid-URL" on the video screen, "tubevid-ID" on the YouTube
 * screen and "fbvid-URL" as Facebook's video embed on the web screen, each with its marker
 * stripped.
 */
public class ViewPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Item item = AppStore.getInstance(this).getCurrentItem();
        Class<?> player = null;
        if (item != null && item.content != null) {
            if (item.content.startsWith("nativevid-")) {
                item.content = item.content.substring("nativevid-".length());
                player = VideoViewActivity.class;
            } else if (item.content.startsWith("tubevid-")) {
                item.content = item.content.substring("tubevid-".length());
                player = YoutubeWebViewActivity.class;
            } else if (item.content.startsWith("fbvid-")) {
                item.content = "https://www.facebook.com/plugins/video.php?href=" + Uri.encode(item.content.substring("fbvid-".length()));
                player = WebViewActivity.class;
            }
        }
        if (player != null)
            startActivity(new Intent(this, player));
        // Finishes even when nothing matched, so an unknown marker just closes this screen.
        finish();
    }
}
