/*
 * Acts on bookmark shortcuts through a ShortcutStore, with kind choosing the role. openShortcut
 * looks up a row, fills an edit dialog and wires its save and close buttons to listeners that
 * point back to this object. The close path ends in onPositive of a kind 11 instance, which
 * deletes the row, schedules a DeferredAction, refreshes the visible bookmarks list and closes the
 * dialog. refreshItem starts a background icon fetch for one row, and a click on kind 5 opens the
 * home screen in a new task.
 */
package app.registry;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;
import app.dialog.ItemEditDialog;
import app.dialog.LayoutShowListener;
import app.dialog.PendingCallback;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialog.ShortcutsFragment;
import app.menu.AppUtils;
import app.menu.BackgroundTask;
import app.menu.PositiveCallback;
import app.runtime.DeferredAction;

import com.garvilio.MainActivity;
import com.garvilio.R;

/**
 * The shortcut helper of the bookmarks screen, picked by kind.
 * Kind 12: value is a ShortcutStore; openShortcut shows the edit dialog of a stored shortcut and
 * refreshItem fetches a stored shortcut's site icon.
 * Kind 11: value is the DialogClickListener of that dialog's delete button; onPositive is the
 * "yes" of its delete confirmation.
 * Kind 5: value is an AppUtils; it is the "show" action of the snackbar after a shortcut is pinned,
 * and goes to the home screen where the new shortcut is.
 */
public final class ShortcutActions implements PositiveCallback, View.OnClickListener {
    public final int kind;
    public final Object value;

    public ShortcutActions(int kind) {
        // Always builds a new ShortcutStore on MainActivity.instance with 0 as its second
        // argument, which fits the kind 12 methods that cast value to a store.
        this(kind, new ShortcutStore(MainActivity.instance, 0));
    }

    public ShortcutActions(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Like ShowDialogRunnable, but the save button goes through LayoutShowListener mode 0 (this
     * kind's store) and the close button deletes after DialogClickListener mode 0 asks.
     */
    public final void openShortcut(long rowId) {
        MainActivity activity = MainActivity.instance;
        ShortcutItem item = ((ShortcutStore) value).findById(rowId);
        ItemEditDialog editDialog = new ItemEditDialog(activity, R.string.edit_shortcut_title, item, true);
        editDialog.populate();
        // A null listener: the show listener sets the real one, so a failed check keeps the
        // dialog open.
        editDialog.dialog.setPositiveButton(R.string.confirm_ok, null);
        AlertDialog dialog = editDialog.dialog.create();
        // The show listener must be set before show() below. Otherwise it misses the first display
        // and the save button keeps its null listener.
        dialog.setOnShowListener(new LayoutShowListener(this, dialog, editDialog, item, activity, MainActivity.snackbarAnchor));
        // onPositive later reads a ShortcutActions, an ItemEditDialog and an AlertDialog back from
        // this listener's target, handlerName and method.
        editDialog.closeButton.setOnClickListener(new DialogClickListener(this, activity, editDialog, dialog, 0));
        dialog.show();
    }

    /**
     * Fetches the site icon of the row's address in the background (BackgroundTask 0), stores it
     * in the row and then runs callback. No icon, or no such row, leaves the row as it is and
     * skips the callback.
     */
    public final void refreshItem(long rowId, String title, Runnable callback) {
        String address = ((ShortcutStore) value).findById(rowId).key;
        // A null or empty key returns before any task starts, so the callback never runs for that
        // row.
        if (address == null || address.length() == 0) {
            return;
        }
        // The address is the task's only string argument, and the row id and callback ride in the
        // PendingCallback. callback::run is bound at once, so a null callback throws
        // NullPointerException here.
        new BackgroundTask(0, new PendingCallback(this, rowId, callback::run)).execute(new String[]{address});
    }

    @Override
    public final void onClick(View view) {
        // Only kind 5 reacts; a click on any other kind is ignored.
        if (kind == 5) {
            ((AppUtils) value).activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public final void onPositive() {
        // Only kind 11 deletes; any other kind returns without effect.
        if (kind != 11) {
            return;
        }
        DialogClickListener listener = (DialogClickListener) value;
        // The store comes from the ShortcutActions in the listener's target, not from this object,
        // whose value is the listener. The row deleted is the one parseAmount reads from the
        // editor.
        ShortcutActions owner = (ShortcutActions) listener.target;
        ((ShortcutStore) owner.value).deleteById(((ItemEditDialog) listener.handlerName).parseAmount());
        // The DeferredAction of kind 9 runs 250 ms later on the main handler, after the list
        // refresh and dismissal below have already run.
        AppUtils.mainHandler.postDelayed(new DeferredAction(9, this), 250L);
        Fragment current = (Fragment) MainActivity.mainController.first;
        // The bookmarks list, when it is on screen, drops the row and its selection.
        if (current != null && "bookmarks".equals(current.getTag())) {
            ((ShortcutsFragment) current).reloadList();
            ((ImageButton) ((ShortcutsFragment) current).actionViews.closeButton).callOnClick();
        }
        ((AlertDialog) listener.method).dismiss();
    }
}
