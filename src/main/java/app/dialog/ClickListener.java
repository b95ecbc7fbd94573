/*
 * Runs the action of one shortcut-list toolbar button, picked by the kind given at construction,
 * always acting on the ShortcutsFragment held in owner.fragment and its selectedItems. Kind 0
 * opens the first selected shortcut by row id, kind 1 clears the selection, kind 2 shares the
 * first selected item's title and key, and any other kind asks for confirmation before deleting
 * the selected shortcuts.
 */
package app.dialog;

import com.garvilio.MainActivity;
import com.garvilio.R;

public final class ClickListener implements android.view.View.OnClickListener {
    public final app.worker.NavButtonBinder owner;
    public final int kind;

    public ClickListener(app.worker.NavButtonBinder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0: {
                // Only element 0 of selectedItems is read, so with several items selected only the
                // earliest added one is opened.
                new app.registry.ShortcutActions(12).openShortcut(((ShortcutItem) ((ShortcutsFragment) owner.fragment)
                        .selectedItems.get(0)).rowId);
                return;
            }
            case 1: {
                ShortcutsFragment fragment = (ShortcutsFragment) owner.fragment;
                // The list is emptied before updateSelectionUi runs, so it sees a count of 0 and
                // switches the animator back to child 0.
                fragment.selectedItems.clear();
                ShortcutsFragment.listView.requestLayout();
                ShortcutsFragment.listView.clearChoices();
                fragment.updateSelectionUi();
                return;
            }
            case 2: {
                MainActivity activity = MainActivity.instance;
                ShortcutsFragment fragment = (ShortcutsFragment) owner.fragment;
                app.menu.AppUtils.shareText(activity,
                        ((ShortcutItem) fragment.selectedItems.get(0)).title,
                        ((ShortcutItem) fragment.selectedItems.get(0)).key);
                return;
            }
            default: {
                final ShortcutsFragment fragment = (ShortcutsFragment) owner.fragment;
                // Nothing is deleted here; the ActionDispatcher built with the fragment is passed
                // as the dialog's confirm action.
                new app.menu.ConfirmDialog(fragment.getActivity()).showConfirm(
                        fragment.getResources().getString(R.string.secilen_kisayollari_sil),
                        fragment.getResources().getString(R.string.secilen_kisayollar_silinsin_mi),
                        new app.barcode.ActionDispatcher(12, fragment),
                        new app.listeners.DialogCancelListener(3));
                return;
            }
        }
    }
}
