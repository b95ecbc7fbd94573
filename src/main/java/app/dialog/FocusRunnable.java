/*
 * Delayed task posted by ItemEditDialog.focusInput to show the soft keyboard through the dialog's
 * AppUtils. Mode 0 targets the secondary input; any other mode targets the primary input.
 */
package app.dialog;

public final class FocusRunnable implements Runnable {
  public final int mode;
  public final ItemEditDialog holder;

  public FocusRunnable(ItemEditDialog ican, int n) {
    mode = n;
    holder = ican;
  }

  private void setFocus() {
    holder.dialogBuilder.showKeyboard(holder.secondaryInput, "yerimleridialog.setFocus");
  }

  private void setFocus2() {
    holder.dialogBuilder.showKeyboard(holder.primaryInput, "yerimleridialog.setFocus");
  }

  @Override
  public final void run() {
    switch (mode) {
    case 0:
      setFocus();
      break;
    default:
      setFocus2();
      break;
    }
  }
}
