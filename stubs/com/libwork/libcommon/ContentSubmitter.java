package com.libwork.libcommon;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the maker's content submission server (com.libwork.libcommon, not served
 * anywhere): there is no server, so nothing is sent; the call is only logged.
 */
public class ContentSubmitter {

    private static final ContentSubmitter instance = new ContentSubmitter();

    public static ContentSubmitter getInstance(Context context) {
        return instance;
    }

    public void submit(Context context, String question, String answer, String category, String extra, Object listener) {
        Log.i("ContentSubmitter", "no submission server, not sent: " + question);
    }
}
