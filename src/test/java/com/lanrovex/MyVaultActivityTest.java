/*
 * Checks the vault screen, which lists question and answer notes kept by VaultStore, running it
 * under Robolectric. Each test starts from freshStart with two stored notes, the first with HTML
 * markup in its question, then builds the activity and reads rows straight from the list's
 * adapter. Tests drive the screen by clicking its buttons. They then read the store and what the
 * screen left behind: shadow dialogs, toasts, the clipboard, started intents and log tags.
 */
package com.lanrovex;

import static com.lanrovex.Tests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovex.utils.AppStore;
import com.libwork.libcommon.data.model.Category;
import com.libwork.libcommon.storage.VaultStore;
import com.rsnapp.acupressure_points_full_body_app_in_bengali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyVaultActivityTest {

    /**
     * One application context is shared by the stores and the activity, so notes added in setUp
     * are what the activity finds when it is built after them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MyVaultActivity vault;
    private ListView list;

    @Before
    public void setUp() {
        freshStart();
        // The markup around this question shows that the row renders plain text: row 0 is expected
        // to read the question without any tags.
        VaultStore.getInstance(app).addItem("<html><b>Where is Hegu?</b></html>", "On the back of the hand");
        VaultStore.getInstance(app).addItem("Where is Yintang?", "Between the eyebrows");
        // Built only after both notes exist, so the list holds exactly these two, in the order
        // added; later counts start from 2.
        vault = start(MyVaultActivity.class, null);
        list = vault.findViewById(R.id.vault_items_listView);
    }

    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row on every call, so each row(...)
        // is a new view whose buttons carry the adapter's listeners without any layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheNotesUnderTheChapterTitle() {
        assertEquals(2, list.getCount());
        assertEquals("Where is Hegu?", text(row(0), R.id.mv_itemtextqview));
        assertEquals("On the back of the hand", text(row(0), R.id.mv_itemtextansview));
        assertEquals("Where is Yintang?", text(row(1), R.id.mv_itemtextqview));
        // freshStart cleared the current category, so the heading falls back to the
        // chapter_top_title string; once a category is set, a newly started screen shows its title
        // instead.
        assertEquals(app.getString(R.string.chapter_top_title), text(vault.getWindow().getDecorView(), R.id.currentqtv));

        Category chapter = new Category();
        chapter.title = "Hands and arms";
        AppStore.getInstance(app).setCurrentCategory(chapter);
        assertEquals("Hands and arms", text(start(MyVaultActivity.class, null).getWindow().getDecorView(), R.id.currentqtv));
    }

    @Test
    public void aNewNoteIsSavedListedAndReceived() {
        vault.findViewById(R.id.addnewitembtn).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(input).getView();
        ((EditText) fields.getChildAt(0)).setText("Where is Neiguan?");
        ((EditText) fields.getChildAt(1)).setText("Above the wrist");
        // Idling after the positive button runs the work the save posted to the main looper before
        // anything is checked.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(3, list.getCount());
        // The new note is appended after the two from setUp, so it sits at index 2.
        assertEquals("Above the wrist", VaultStore.getInstance(app).getItems().get(2).answer);
        // A dialog is still showing right after saving. It hides only once two seconds of
        // simulated looper time pass, and the toast then reports the content as received.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ContentSubmitter log tag must carry the new question, showing the note was handed on
        // as well as stored.
        assertTrue(log("ContentSubmitter").contains("Where is Neiguan?"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.contentreceived_bntext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheNoteWithTheAppLinkAndOffersIt() {
        row(1).findViewById(R.id.mv_shareitem_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the question, one space, then the apphttp_url string.
        assertEquals("Where is Yintang? " + app.getString(R.string.apphttp_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copyandshare_bntext), ShadowToast.getTextOfLatestToast());
        // The started intent wraps the share intent under EXTRA_INTENT, and that inner text is the
        // bare question, without the link the clipboard got.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Where is Yintang?", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesThatNote() {
        // Deleting row 0 leaves the second note first, both in the list and in the store.
        row(0).findViewById(R.id.mv_deleteitem_btn).performClick();
        assertEquals(1, list.getCount());
        assertEquals("Where is Yintang?", VaultStore.getInstance(app).getItems().get(0).question);
        assertEquals(app.getString(R.string.contentremoved_bntext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAfterAskingForAnInterstitial() {
        vault.findViewById(R.id.backbtn).performClick();
        assertTrue(vault.isFinishing());
        // Splitting the AdHelper log on the phrase and subtracting one counts its occurrences:
        // text holding it twice splits into three parts, giving 2.
        assertEquals(2, log("AdHelper").split("interstitial for MyVaultActivity").length - 1);
    }
}
