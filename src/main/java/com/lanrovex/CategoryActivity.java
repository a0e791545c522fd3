/*
 * Shows one level of the category tree, taking the parent id and title from the shared AppStore,
 * which the previous screen set before starting this one. Each tap writes the chosen category into
 * the store. It then either starts another instance of this screen, which reads that id, or hands
 * the leaf's first item to CollectionActivity.open. The store must be updated before startActivity
 * because the next screen reads it in onCreate.
 */
package com.lanrovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.libwork.libcommon.data.DatabaseHelper;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.Item;
import com.lanrovex.utils.AppStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-categories of the current category. A tap on one that has sub-categories opens
 * the next level; a tap on a leaf opens its first item.
 */
public class CategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppStore store = AppStore.getInstance(this);
        final DatabaseHelper database = DatabaseHelper.getInstance(this);
        // A null current category leaves the activity's default title.
        if (store.getCurrentCategory() != null)
            setTitle(store.getCurrentCategory().title);
        // Titles are built in the same order as the categories, so a list position indexes
        // categories directly.
        final List<Category> categories = database.getCategories(store.getCurrentCategoryId());
        List<String> titles = new ArrayList<String>();
        for (Category category : categories)
            titles.add(category.title);
        CollectionActivity.showList(this, titles, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = categories.get(position);
                store.setCurrentCategory(category);
                store.setCurrentCategoryId(category.id);
                // A category with children goes one level deeper; otherwise it is treated as a
                // leaf.
                if (!database.getCategories(category.id).isEmpty()) {
                    startActivity(new Intent(CategoryActivity.this, CategoryActivity.class));
                } else {
                    List<Item> items = database.getItems(category.id);
                    // A leaf with no items does nothing on tap.
                    if (!items.isEmpty())
                        CollectionActivity.open(CategoryActivity.this, items.get(0));
                }
            }
        });
    }
}
