/*
 * Works through the bookmarks screen (ShortcutsFragment) of a live MainActivity: opening, editing,
 * sharing, filtering and deleting saved rows. Rows are stored through the shared save helper,
 * which returns each row's id. The screen is reached through the page menu and found by its
 * fragment tag. The tests read the fragment's static listView and store, so after any step that
 * may replace the screen, both the screen and the list are read again. The shared idle helper
 * drains posted work before each check, and snackbar texts are read through the shared snackbar
 * helpers.
 */
package app.dialog;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static app.dialogs.HomeShortcutsTest.confirm;
import static app.dialogs.HomeShortcutsTest.idle;
import static app.dialogs.HomeShortcutsTest.save;
import static app.dialogs.HomeShortcutsTest.snackbarLeaves;
import static app.dialogs.HomeShortcutsTest.snackbars;
import static app.dialogs.HomeShortcutsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.browser.ui.TabManager;
import com.garvilio.MainActivity;
import com.garvilio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The bookmarks screen, opened from the page menu. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreenTest {

    @Test
    public void theListOpensEditsSharesAndDeletesTheSelectedRows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        save("Haber", "https://haber.example/", 0);
        save("Spor", "https://spor.example/", 1);
        ShortcutsFragment screen = open(activity);
        ListView list = ShortcutsFragment.listView;
        assertEquals(2, list.getAdapter().getCount());

        // Open: a tap on a row loads its address in the current tab.
        list.performItemClick(null, 0, 0);
        idle();
        // The expected address is read from the adapter because its row order is not fixed here.
        String first = ((ShortcutItem) list.getAdapter().getItem(0)).key;
        assertEquals(first, shadowOf(TabManager.tabs.get(TabManager.currentTabId).webView).getLastLoadedUrl());
        // After a row is opened, the screen is opened again and the static list view is read anew.
        screen = open(activity);
        list = ShortcutsFragment.listView;

        // Edit: a long tap selects the row; the edit button opens its dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.getView().findViewById(R.id.selection_edit_button).performClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        type(edit, R.id.edit_title_input, "Haberler");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(snackbars().contains("Kaydedildi"));
        snackbarLeaves();
        assertEquals("Haberler", ((ShortcutItem) list.getAdapter().getItem(0)).title);
        // Saving an edit clears the selection.
        assertTrue(screen.selectedItems.isEmpty());

        // Share: the chooser carries the address.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        screen.getView().findViewById(R.id.selection_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((ShortcutItem) list.getAdapter().getItem(1)).key, send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete the selected rows after the confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.getView().findViewById(R.id.selection_delete_button).performClick();
        idle();
        confirm();
        assertTrue(snackbars().contains("2 öğe silindi"));
        assertEquals(0, list.getAdapter().getCount());
        closeApp(controller);
    }

    @Test
    public void theFilterPicksBookmarksOrShortcutsAndOnlyOneSelectedRowIsEditedOrShared() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        save("Haber", "https://haber.example/", 0);
        save("Spor", "https://spor.example/", 1);
        // A ShortcutItem with no fields set is stored too, yet the unfiltered list still counts
        // two rows, so it is not listed.
        new ShortcutStore(controller.get(), 0).insert(new ShortcutItem());
        ShortcutsFragment screen = open(controller.get());
        ListView list = ShortcutsFragment.listView;
        assertEquals(2, list.getAdapter().getCount());
        Spinner filter = screen.getView().findViewById(R.id.listeType);
        // Position 1 of the spinner keeps only kind 0 rows, position 2 only kind 1 rows, and
        // position 0 shows all of them.
        filter.setSelection(1);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, ((ShortcutItem) list.getAdapter().getItem(0)).kind);
        filter.setSelection(2);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((ShortcutItem) list.getAdapter().getItem(0)).kind);

        filter.setSelection(0);
        idle();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Edit is enabled for exactly one selected row. A second selection disables both edit and
        // share.
        assertTrue(screen.getView().findViewById(R.id.selection_edit_button).isEnabled());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertFalse(screen.getView().findViewById(R.id.selection_edit_button).isEnabled());
        assertFalse(screen.getView().findViewById(R.id.selection_share_button).isEnabled());
        closeApp(controller);
    }

    @Test
    public void anEditToAnotherRowsAddressIsRefusedAndTheDialogsDeleteButtonDeletesTheRow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        long haber = save("Haber", "https://haber.example/", 0);
        save("Spor", "https://spor.example/", 1);
        ShortcutsFragment screen = open(controller.get());
        ListView list = ShortcutsFragment.listView;
        // Finds which row holds the Haber record, since the order of the two rows is not fixed.
        int row = ((ShortcutItem) list.getAdapter().getItem(0)).rowId == haber ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        screen.getView().findViewById(R.id.selection_edit_button).performClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Typing another row's address makes the save be refused, and the stored key stays
        // unchanged.
        type(edit, R.id.edit_url_input, "https://spor.example/");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(snackbars().contains("Bu adres zaten kayıtlı"));
        snackbarLeaves();
        assertEquals("https://haber.example/", ShortcutsFragment.store.findById(haber).key);

        // The row is still selected after the refused edit, so the edit button opens its dialog
        // again. There, edit_close_button leads to a confirmation that deletes the row.
        screen.getView().findViewById(R.id.selection_edit_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_close_button).performClick();
        idle();
        confirm();
        assertTrue(snackbars().contains("1 öğe silindi"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Spor", ((ShortcutItem) list.getAdapter().getItem(0)).title);
        closeApp(controller);
    }

    static ShortcutsFragment open(MainActivity activity) {
        activity.findViewById(R.id.btn_menu).performClick();
        idle();
        // Goes through the page menu's bookmarks row. The fragment is then looked up by its tag,
        // and the result is null if it is absent.
        activity.pageMenu.bookmarksRow.performClick();
        idle();
        return (ShortcutsFragment) activity.getSupportFragmentManager().findFragmentByTag("bookmarks");
    }
}
