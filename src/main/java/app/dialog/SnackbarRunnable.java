/*
 * Shows a long Snackbar in the window of the activity reached through the ClickHandler's target,
 * anchored to the form layout so it sits above that layout. The mode picks the message: 0 reports
 * that the shortcut address already exists, 1 reports a general error, and any other value reports
 * that the shortcut was saved. The handler's target must be a LayoutShowListener, because every
 * branch casts it to one.
 */
package app.dialog;

import app.menu.ClickHandler;
import com.garvilio.R;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarRunnable implements Runnable {
  public final int mode;

  public final ClickHandler holder;

  public SnackbarRunnable(ClickHandler clickHandler, int n) {
    mode = n;
    holder = clickHandler;
  }

  private void updateSafe() {
    LayoutShowListener dialogBinding = (LayoutShowListener) holder.target;
    Snackbar snackbar = Snackbar.make(dialogBinding.activity.getWindow().getDecorView(),
                                                           dialogBinding.activity.getResources().getString(R.string.shortcut_address_exists), Snackbar.LENGTH_LONG);
    snackbar.setAnchorView(dialogBinding.layout);
    snackbar.show();
  }

  private void updateAll() {
    LayoutShowListener dialogBinding = (LayoutShowListener) holder.target;
    Snackbar snackbar = Snackbar.make(dialogBinding.activity.getWindow().getDecorView(),
                                                           dialogBinding.activity.getResources().getString(R.string.error_occurred), Snackbar.LENGTH_LONG);
    snackbar.setAnchorView(dialogBinding.layout);
    snackbar.show();
  }

  private void handle() {
    LayoutShowListener dialogBinding = (LayoutShowListener) holder.target;
    Snackbar snackbar = Snackbar.make(dialogBinding.activity.getWindow().getDecorView(),
                                                           dialogBinding.activity.getResources().getString(R.string.shortcut_saved), Snackbar.LENGTH_LONG);
    snackbar.setAnchorView(dialogBinding.layout);
    snackbar.show();
  }

  @Override
  public final void run() {
    switch (mode) {
    case 0:
      updateSafe();
      break;
    case 1:
      updateAll();
      break;
    default:
      handle();
      break;
    }
  }
}
