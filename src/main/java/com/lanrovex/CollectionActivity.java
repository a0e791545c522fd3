/*
 * Shows the item list that the start button left in AppStore, and offers two helpers that the
 * category screen shares. showList builds a plain ListView as the whole content view. open records
 * the item as current and sends it to a viewer screen chosen by its content prefix. The viewer
 * screens read the item from the store, so open sets it before starting them.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.libwork.libcommon.data.model.ContentItem;
import com.libwork.libcommon.data.model.Item;
import com.lanrovex.utils.AppStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items the start button handed over by title; a tap opens one.
 */
public class CollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the store holds a list before this screen starts.
        final List<ContentItem> items = AppStore.getInstance(this).getItems();
        List<String> titles = new ArrayList<String>();
        for (ContentItem item : items)
            titles.add(item.title);
        showList(this, titles, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(CollectionActivity.this, items.get(position));
            }
        });
    }

    /**
     * Positions passed to the click listener index the titles list, so callers keep that list
     * parallel to their own items.
     */
    static void showList(Activity activity, List<String> titles, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(listener);
        activity.setContentView(list);
    }

    /**
     * Makes the item current and opens it by the start button's rules: "tube-" on the YouTube
     * screen, "video-" on the video screen, "nativevid-", "fbvid-" and "tubevid-" on the player,
     * a pdf on the PDF screen, anything else on the web screen.
     */
    public static void open(Activity activity, Item item) {
        AppStore.getInstance(activity).setCurrentItem(item);
        // Null content is treated as empty and falls through to the web screen.
        String content = item.content == null ? "" : item.content;
        Class<?> screen = WebViewActivity.class;
        if (content.startsWith("tube-"))
            screen = YoutubeWebViewActivity.class;
        else if (content.startsWith("video-"))
            screen = VideoViewActivity.class;
        else if (content.startsWith("nativevid-") || content.startsWith("fbvid-") || content.startsWith("tubevid-"))
            screen = ViewPlayerActivity.class;
        else if (content.toLowerCase().contains("pdf"))
            screen = PDFViewActivity.class;
        activity.startActivity(new Intent(activity, screen));
    }
}
