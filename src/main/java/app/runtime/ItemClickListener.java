/*
 * Sends item taps from two kinds of list to their handlers, picking the branch by the kind fixed
 * at construction. The target's type must match that kind, or the cast in onItemClick fails.
 */
package app.runtime;

import android.view.View;
import android.widget.AdapterView;

import app.browser.ui.TabUiController;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutsFragment;
import app.instance.AppHelpers;

import com.garvilio.MainActivity;

/**
 * Kind 1: a row of the shortcut list (target, a ShortcutsFragment). While anything is selected a
 * tap toggles the row; otherwise the page closes and the shortcut's address opens in the current
 * tab. Kind 2: a suggestion of the address field (target, a TabUiController); the field already
 * holds the chosen text, which is loaded.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Picks the branch in onItemClick: 1 is the shortcut list, and any other value takes the
     * address-field branch.
     */
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 1: {
                ShortcutsFragment fragment = (ShortcutsFragment) target;
                // A non-empty selection means multi-select is active, so the tap only changes the
                // selection and opens nothing.
                if (fragment.selectedItems.size() >= 1) {
                    fragment.toggleSelection(position);
                    return;
                }
                // The row object comes from the adapter by position, so the adapter must hold
                // ShortcutItem rows.
                ShortcutItem item = (ShortcutItem) parent.getItemAtPosition(position);
                MainActivity.mainController.applyBottomMargin();
                AppHelpers.loadUrlSafely(item.key);
                return;
            }
            default: {
                TabUiController controller = (TabUiController) target;
                controller.loadUrl(controller.urlInput.getText().toString());
                return;
            }
        }
    }
}
