/*
 * Refreshes the shortcut list, then shows a long snackbar over the activity's decor view with the
 * snackbar_added text formatted with the count 1, anchored to the stored layout. The activity and
 * layout come from the ConfirmClickListener held as the dispatcher's payload. Both switch branches
 * run the same steps, so mode does not change the result.
 */
package app.dialogs;

import app.barcode.ActionDispatcher;
import app.instance.AppHelpers;

import com.garvilio.R;

import com.google.android.material.snackbar.Snackbar;

public final class CountSnackbarRunnable implements Runnable {
	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				AppHelpers.refreshShortcutList();
				// The payload must be a ConfirmClickListener, or this cast throws
				// ClassCastException.
				ConfirmClickListener dialog = (ConfirmClickListener) target.payload;
				Snackbar snackbar = Snackbar.make(dialog.activity.getWindow().getDecorView(), dialog.activity.getResources().getString(R.string.snackbar_added, 1), Snackbar.LENGTH_LONG);
				snackbar.setAnchorView(dialog.layout);
				snackbar.show();
			} break;
			default: {
				AppHelpers.refreshShortcutList();
				ConfirmClickListener dialog = (ConfirmClickListener) target.payload;
				Snackbar snackbar = Snackbar.make(dialog.activity.getWindow().getDecorView(), dialog.activity.getResources().getString(R.string.snackbar_added, 1), Snackbar.LENGTH_LONG);
				snackbar.setAnchorView(dialog.layout);
				snackbar.show();
			}
		}
	}

	public final ActionDispatcher target;
	public final int mode;
	public CountSnackbarRunnable(ActionDispatcher target, int mode) {
		this.mode = mode;
		this.target = target;
	}
}
