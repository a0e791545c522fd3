package com.libwork.libcommon.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.SimpleArrayMap;

import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.data.model.ContentItem;
import com.libwork.libcommon.data.model.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): the app's content
 * database. On first open it is filled from the asset content.json, which holds
 * {"categories": [{id, parentId, title, link}], "items": [{id, categoryId, title, content}]}.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String CONTENT_ASSET = "content.json";
    private static DatabaseHelper instance;
    private final Context context;

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new DatabaseHelper(app);
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, "content.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL, title TEXT, link TEXT)");
        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, category_id INTEGER NOT NULL, title TEXT, content TEXT)");
        try (InputStream in = context.getAssets().open(CONTENT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            JSONObject content = new JSONObject(out.toString("UTF-8"));
            insertAll(db, "categories", content.getJSONArray("categories"), "id", "id", "parentId", "parent_id", "title", "title", "link", "link");
            insertAll(db, "items", content.getJSONArray("items"), "id", "id", "categoryId", "category_id", "title", "title", "content", "content");
        } catch (Exception e) {
            throw new IllegalStateException("The content asset " + CONTENT_ASSET + " can't be loaded", e);
        }
    }

    /** Each JSON row as a table row, by pairs of JSON key and column name. */
    private static void insertAll(SQLiteDatabase db, String table, JSONArray rows, String... keysAndColumns) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (int k = 0; k < keysAndColumns.length; k += 2)
                values.put(keysAndColumns[k + 1], row.optString(keysAndColumns[k]));
            db.insertOrThrow(table, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Category> getCategories(long parentId) {
        List<Category> list = new ArrayList<Category>();
        try (Cursor c = getReadableDatabase().query("categories", new String[]{"id", "parent_id", "title", "link"},
                "parent_id = ?", new String[]{String.valueOf(parentId)}, null, null, "id")) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.id = c.getInt(0);
                category.parentId = c.getInt(1);
                category.title = c.getString(2);
                category.link = c.getString(3);
                list.add(category);
            }
        }
        return list;
    }

    public List<Item> getItems(long categoryId) {
        return new ArrayList<Item>(queryItems("category_id = ?", new String[]{String.valueOf(categoryId)}));
    }

    /** Items matching the selection (all for null), in id order; link is the content. */
    List<ContentItem> queryItems(String selection, String[] args) {
        List<ContentItem> list = new ArrayList<ContentItem>();
        try (Cursor c = getReadableDatabase().query("items", new String[]{"id", "category_id", "title", "content"},
                selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                ContentItem item = new ContentItem();
                item.id = c.getInt(0);
                item.categoryId = c.getInt(1);
                item.title = c.getString(2);
                item.content = c.getString(3);
                item.link = item.content;
                list.add(item);
            }
        }
        return list;
    }

    /** Writes the item's content back, as when cached media has been pointed at local files. */
    public void updateItem(Item item) {
        ContentValues values = new ContentValues();
        values.put("content", item.content);
        getWritableDatabase().update("items", values, "id = ?", new String[]{String.valueOf(item.id)});
    }

    /** The category's siblings in order as "cat_list" and its index among them as "cat_pos". */
    public SimpleArrayMap<String, Object> getNavigationState(Category category) {
        if (category == null)
            return null;
        List<Category> siblings = getCategories(category.parentId);
        int pos = -1;
        for (int i = 0; i < siblings.size(); i++)
            if (siblings.get(i).id.equals(category.id))
                pos = i;
        SimpleArrayMap<String, Object> state = new SimpleArrayMap<String, Object>();
        state.put("cat_list", siblings);
        state.put("cat_pos", pos);
        return state;
    }

    long countCategories() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "categories");
    }
}
