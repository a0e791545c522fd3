package com.libwork.libcommon.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.libwork.libcommon.storage.model.VaultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): the user's own
 * question-and-answer notes, kept in SQLite across restarts.
 */
public class VaultStore extends SQLiteOpenHelper {

    private static VaultStore instance;
    private final Context context;

    public static synchronized VaultStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new VaultStore(app);
        return instance;
    }

    private VaultStore(Context context) {
        super(context, "vault.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE vault (id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT, answer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<VaultItem> getItems() {
        List<VaultItem> list = new ArrayList<VaultItem>();
        try (Cursor c = getReadableDatabase().query("vault", new String[]{"id", "question", "answer"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                VaultItem item = new VaultItem();
                item.id = c.getLong(0);
                item.question = c.getString(1);
                item.answer = c.getString(2);
                list.add(item);
            }
        }
        return list;
    }

    public void addItem(String question, String answer) {
        ContentValues values = new ContentValues();
        values.put("question", question);
        values.put("answer", answer);
        getWritableDatabase().insertOrThrow("vault", null, values);
    }

    public void removeItem(VaultItem item) {
        getWritableDatabase().delete("vault", "id = ?", new String[]{String.valueOf(item.id)});
    }
}
