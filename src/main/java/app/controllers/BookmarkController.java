/*
 * Holds the page menu's bookmark actions. add stores the current page in ShortcutStore and
 * schedules a result snackbar. editById opens the edit dialog at once. onPositive acts only for
 * kind 4. The constructors take the kind and an optional target, which only kind 4 reads.
 */
package app.controllers;

import android.graphics.Bitmap;

import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialogs.ShowDialogRunnable;
import app.menu.AppUtils;
import app.menu.BrowsingDataCleaner;
import app.menu.PositiveCallback;
import app.menu.StartupRunnable;

import com.garvilio.MainActivity;

import java.io.ByteArrayOutputStream;

/**
 * The page menu's bookmark and exit actions, by kind. Kind 4 is the positive button of the exit
 * confirmation: it runs the exit cleanup of target, a BrowsingDataCleaner. Kind 12 adds the page
 * as a bookmark or opens an existing bookmark for editing.
 */
public final class BookmarkController implements PositiveCallback {
    public final int kind;
    public final Object target;

    /**
     * The target stays null; this suits kinds whose onPositive does nothing.
     */
    public BookmarkController(int kind) {
        this(kind, null);
    }

    public BookmarkController(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPositive() {
        // Other kinds ignore the positive button; kind 4 needs target to be a BrowsingDataCleaner,
        // or the cast throws ClassCastException.
        if (this.kind == 4) {
            ((BrowsingDataCleaner) this.target).runCleanupSteps();
        }
    }

    /**
     * Saves a bookmark (kind 0 row, top level, after the others) with the page's favicon as PNG,
     * then shows the "added" or the "failed" snackbar. An address that is already saved is
     * updated instead (ShortcutStore.save).
     */
    public void add(String title, String url, Bitmap favicon) {
        ShortcutStore store = new ShortcutStore(MainActivity.instance, 0);
        ShortcutItem item = new ShortcutItem();
        // A null title falls back to the address, so the saved row always has a title when the url
        // is non-null.
        item.setTitle(title == null ? url : title);
        item.setKey(url);
        // The label column is NOT NULL (default '-'): a null label would make the insert fail.
        item.setNote("-");
        item.kind = 0;
        item.groupId = 0L;
        // The order is taken from the store for kind 0 in group 0 before the save, so the new row
        // comes after those already there.
        item.order = store.nextOrder(0, 0L);
        // A recycled bitmap cannot be compressed, so it is skipped and the row is saved without a
        // thumbnail.
        if (favicon != null && !favicon.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the bytes.
            favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
            item.thumbnail = out.toByteArray();
        }
        long rowId = store.save(item);
        // A positive row id picks StartupRunnable 15 and zero or less picks 14; the 200 ms delay
        // runs it in a later main-thread message.
        AppUtils.mainHandler.postDelayed(new StartupRunnable(rowId > 0 ? 15 : 14), 200L);
    }

    /** Opens the edit dialog of the saved bookmark with this row id. */
    public void editById(long rowId) {
        // Runs the dialog runnable directly on the calling thread instead of posting it.
        new ShowDialogRunnable(rowId).run();
    }
}
