/*
 * Static helpers that build and show platform AlertDialogs and share-or-view intents. Message
 * dialogs report back through DataFailureListener, and the input dialog through the library's
 * InputCallback. Nothing is returned, so callers act only inside those callbacks. The sharing text
 * and url come from the app's string resources.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrovex.listeners.DataFailureListener;
import com.libwork.libcommon.InputCallback;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

/**
 * The app's dialogs, and sharing and liking the app.
 */
public class DialogHelper {

    /**
     * An alert whose OK calls onConfirm; the cancel button, shown only when cancelText is not
     * null, calls onCancel.
     */
    public static void showMessageDialog(Activity activity, String title, String message, String okText, String cancelText, final DataFailureListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a check, so callers must pass one.
                        listener.onConfirm();
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            });
        }
        // Each button dismisses the dialog after its handler runs; dismissing by back or outside
        // touch calls neither callback, since no cancel listener is set.
        builder.show();
    }

    /**
     * The same dialog as showMessageDialog under a shorter name.
     */
    public static void show(Activity activity, String title, String message, String okText, String cancelText, DataFailureListener listener) {
        showMessageDialog(activity, title, message, okText, cancelText, listener);
    }

    /** Asks for a question and an answer; OK calls onInput(question, answer). */
    public static void showInputDialog(Activity activity, String title, String okText, String cancelText, final InputCallback<String> callback) {
        final EditText question = new EditText(activity);
        question.setHint("Question");
        final EditText answer = new EditText(activity);
        answer.setHint("Answer");
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(question);
        fields.addView(answer);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(fields)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Field texts are read when OK is pressed; empty fields give empty
                        // strings.
                        callback.onInput(question.getText().toString(), answer.getText().toString());
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is the app name, a space, then the app url; the menu test checks that it ends
        // with the url.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.apphttp_url));
        // The chooser lets the user pick the target app under the share_bntext title.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_bntext)));
    }

    public static void likeApp(Activity activity) {
        // Opens the app url with whatever app handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.apphttp_url))));
    }
}
