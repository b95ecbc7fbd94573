/*
 * When its dialog is shown, this listener replaces the positive button's click listener with a
 * ClickHandler that receives this object. The handler can reach the dialog, holder, item, activity
 * and form layout kept here. The registry constructor sets mode 0 and uses ClickHandler code 7;
 * the store constructor sets mode 1 and uses code 10. SnackbarRunnable later casts a
 * ClickHandler's target back to this type to anchor messages on the layout.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;
import app.menu.ClickHandler;
import app.registry.ShortcutActions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;

public final class LayoutShowListener implements DialogInterface.OnShowListener {
  public final int mode;

  /**
   * Typed Object because it holds the ShortcutActions in mode 0 and the ShortcutStore in mode 1.
   */
  public final Object owner;
  public final AlertDialog binding;
  public final ItemEditDialog dialogHolder;
  public final ShortcutItem item;
  /**
   * Anchor view for the snackbars shown by SnackbarRunnable, so they appear above this form.
   */
  public final LinearLayout layout;
  public final Activity activity;

  public LayoutShowListener(ShortcutActions registry, AlertDialog dialogBinding, ItemEditDialog holder, ShortcutItem shortcutItem, Activity ctx, LinearLayout formView) {
    mode = 0;
    owner = registry;
    binding = dialogBinding;
    dialogHolder = holder;
    item = shortcutItem;
    activity = ctx;
    layout = formView;
  }

  public LayoutShowListener(AlertDialog dialogBinding, ItemEditDialog holder, ShortcutItem shortcutItem, Activity ctx, ShortcutStore store, LinearLayout formView) {
    mode = 1;
    binding = dialogBinding;
    dialogHolder = holder;
    item = shortcutItem;
    activity = ctx;
    owner = store;
    layout = formView;
  }

  private void updateSafe() {
    AlertDialog dialogBinding = this.binding;
    dialogBinding.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(7,
                                                        this));
  }

  private void updateAll() {
    AlertDialog dialogBinding2 = this.binding;
    dialogBinding2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(10,
                                                         this));
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    switch (mode) {
    case 0:
      updateSafe();
      break;
    default:
      updateAll();
      break;
    }
  }
}
