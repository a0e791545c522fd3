package com.libwork.libcommon.data;

import android.content.Context;

import com.libwork.libcommon.data.model.ContentItem;

import java.util.List;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): the start
 * button's view of the content database that DatabaseHelper keeps.
 */
public class ContentDatabase {

    private final DatabaseHelper helper;

    private ContentDatabase(DatabaseHelper helper) {
        this.helper = helper;
    }

    public static ContentDatabase getInstance(Context context) {
        return new ContentDatabase(DatabaseHelper.getInstance(context));
    }

    /** 1 when the content is one level of items with no categories, else 0. */
    public int getContentMode() {
        return helper.countCategories() == 0 ? 1 : 0;
    }

    public List<ContentItem> getItems() {
        return helper.queryItems(null, null);
    }
}
