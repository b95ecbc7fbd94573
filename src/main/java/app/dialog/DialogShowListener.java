/*
 * When its dialog is shown, this listener replaces the positive button's click listener with a
 * ClickHandler that receives this object. That handler can then read the dialog, edit holder, item
 * and activity kept here. The registry constructor sets mode 0 and uses ClickHandler code 6; the
 * store constructor sets mode 1 and uses code 9. Because the button's own listener is replaced,
 * the dialog stays open after a click unless the handler dismisses it.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;
import app.menu.ClickHandler;
import app.registry.ShortcutActions;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final int mode;

  /**
   * Typed Object because it holds the ShortcutActions in mode 0 and the ShortcutStore in mode 1.
   */
  public final Object owner;
  public final AlertDialog binding;
  public final ItemEditDialog dialogHolder;
  public final ShortcutItem item;
  public final Activity activity;

  public DialogShowListener(ShortcutActions registry, AlertDialog dialogBinding, ItemEditDialog holder, ShortcutItem shortcutItem, Activity ctx) {
    mode = 0;
    owner = registry;
    binding = dialogBinding;
    dialogHolder = holder;
    item = shortcutItem;
    activity = ctx;
  }

  public DialogShowListener(AlertDialog dialogBinding, ItemEditDialog holder, ShortcutItem shortcutItem, Activity ctx, ShortcutStore store) {
    mode = 1;
    binding = dialogBinding;
    dialogHolder = holder;
    item = shortcutItem;
    activity = ctx;
    owner = store;
  }

  private void notice() {
    AlertDialog dialogBinding = this.binding;
    // getButton returns the button only after the dialog has been created, which is why this is
    // wired from onShow.
    dialogBinding.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(6,
                                                        this));
  }

  private void confirm() {
    AlertDialog dialogBinding2 = this.binding;
    dialogBinding2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(9,
                                                         this));
  }

  @Override
  public final void onShow(DialogInterface dialog) {
    switch (mode) {
    case 0:
      notice();
      break;
    default:
      confirm();
      break;
    }
  }
}
