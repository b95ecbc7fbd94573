/*
 * Shows a long snackbar whose message is picked by mode: 0 for saved, 1 for clipboard, and any
 * other value for favourite. The activity that supplies the decor view and the text, and the
 * layout the snackbar is anchored to, are read from the LayoutShowListener held as the
 * ClickHandler's target.
 */
package app.dialogs;

import app.dialog.LayoutShowListener;
import app.menu.ClickHandler;

import com.garvilio.R;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarRunnable implements Runnable {
	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				// The handler's target must be a LayoutShowListener, or the cast throws
				// ClassCastException.
				LayoutShowListener dialog = (LayoutShowListener) target.target;
				Snackbar snackbar = Snackbar.make(dialog.activity.getWindow().getDecorView(), dialog.activity.getResources().getString(R.string.snackbar_saved), Snackbar.LENGTH_LONG);
				snackbar.setAnchorView(dialog.layout);
				snackbar.show();
			} break;
			case 1: {
				LayoutShowListener dialog = (LayoutShowListener) target.target;
				Snackbar snackbar = Snackbar.make(dialog.activity.getWindow().getDecorView(), dialog.activity.getResources().getString(R.string.snackbar_clipboard), Snackbar.LENGTH_LONG);
				snackbar.setAnchorView(dialog.layout);
				snackbar.show();
			} break;
			// Covers every mode other than 0 and 1, negative values included.
			default: {
				LayoutShowListener dialog = (LayoutShowListener) target.target;
				Snackbar snackbar = Snackbar.make(dialog.activity.getWindow().getDecorView(), dialog.activity.getResources().getString(R.string.snackbar_fav), Snackbar.LENGTH_LONG);
				snackbar.setAnchorView(dialog.layout);
				snackbar.show();
			}
		}
	}

	public final ClickHandler target;
	public final int mode;
	public SnackbarRunnable(ClickHandler target, int mode) {
		this.mode = mode;
		this.target = target;
	}
}
