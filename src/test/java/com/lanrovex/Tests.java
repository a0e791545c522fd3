/*
 * Static helpers shared by the Robolectric tests. They put the AppStore selection and the storage
 * permissions into a first-start state, build and settle activities, follow started intents and
 * collect log messages by tag. They also fill the database with one level of items and find a
 * screen's list. All of them work on the single RuntimeEnvironment application and its main
 * looper, so whatever they set is seen by activities built afterwards.
 */
package com.lanrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrovex.utils.AppStore;
import com.libwork.libcommon.data.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app as a fresh start leaves it, and reading what it did. */
final class Tests {

    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /** Nothing chosen yet, storage granted, as after a first start. */
    static void freshStart() {
        AppStore store = AppStore.getInstance(RuntimeEnvironment.getApplication());
        // Every selection field is cleared separately, the category id set to 0, so the next
        // screen finds no category, item or item list chosen.
        store.setCurrentCategory(null);
        store.setCurrentCategoryId(0);
        store.setCurrentItem(null);
        store.setItems(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create through resume, and idling then runs what got posted, so the
        // activity returned has finished its start work.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static Intent nextStarted() {
        // Robolectric removes the intent it returns here, so each call yields the next started
        // activity, and null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the last started intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity startNext() throws ClassNotFoundException {
        Intent intent = nextStarted();
        // The last intent must name a component explicitly; an implicit one has no component and
        // fails here.
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static String log(String tag) {
        StringBuilder text = new StringBuilder();
        // Each message is followed by a newline, so the result is empty when the tag logged
        // nothing, and tests can compare whole lines or count phrases.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            text.append(item.msg).append('\n');
        return text.toString();
    }

    /** One level of content: these items (title, content pairs) and no categories. */
    static void oneLevelContent(String... titlesAndContents) {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Both tables are emptied first, so only the given items exist afterwards.
        db.delete("categories", null, null);
        db.delete("items", null, null);
        // Arguments are read in pairs: ("A", "a", "B", "b") inserts two items. An odd count leaves
        // the last title without content and ends in an index error.
        for (int i = 0; i < titlesAndContents.length; i += 2) {
            ContentValues item = new ContentValues();
            item.put("category_id", 0);
            item.put("title", titlesAndContents[i]);
            item.put("content", titlesAndContents[i + 1]);
            db.insert("items", null, item);
        }
    }

    static ListView listOf(Activity activity) {
        // Relies on the screen's layout root, the first child of the content frame, being a
        // ListView.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
