/*
 * A process-wide singleton holding what the user picked, so screens pass state through it rather
 * than through intent extras. Values live only in memory and are gone when the process ends.
 * Setters store the given references as they are.
 */
package com.lanrovex.utils;

import android.content.Context;

import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.ContentItem;
import com.libwork.libcommon.data.model.Item;

import java.util.List;

/**
 * The app's in-memory selection, shared by its screens: the current category (chapter), the
 * current item and the item list that CollectionActivity shows.
 */
public class AppStore {

    private static final AppStore instance = new AppStore();
    private Category currentCategory;
    /**
     * Kept separately from currentCategory and 0 by default; CategoryActivity loads children by
     * this id, which is why its tap handler sets both together.
     */
    private long currentCategoryId;
    private Item currentItem;
    private List<ContentItem> items;

    /**
     * The context is ignored, which is why tests can pass null.
     */
    public static AppStore getInstance(Context context) {
        return instance;
    }

    public Category getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(Category category) {
        currentCategory = category;
    }

    /** The current category, under the name the vault screen reads it by. */
    public Category getCurrentChapter() {
        return currentCategory;
    }

    public long getCurrentCategoryId() {
        return currentCategoryId;
    }

    public void setCurrentCategoryId(long id) {
        currentCategoryId = id;
    }

    public Item getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(Item item) {
        currentItem = item;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    public void setItems(List<ContentItem> items) {
        this.items = items;
    }
}
