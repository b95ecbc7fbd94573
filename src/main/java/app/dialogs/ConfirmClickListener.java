/*
 * Shows a confirmation dialog when its view is clicked. The dialog is titled with the deletion
 * query string and shows the message given at construction. Confirming goes to an ActionDispatcher
 * built with code 22 and this listener, and cancelling goes to a DialogCancelListener built with
 * 6. CountSnackbarRunnable later casts the dispatcher's payload back to this type and reads
 * activity and layout from it.
 */
package app.dialogs;

import app.barcode.ActionDispatcher;
import app.dialog.ItemEditDialog;
import app.dialog.ShortcutItem;
import app.menu.ConfirmDialog;

import app.listeners.DialogCancelListener;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.garvilio.R;

/** Asks for confirmation before deleting the shortcut. */
public final class ConfirmClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		final String deleteTitle = activity.getResources().getString(R.string.menu_deletion_query);
		// Passing this instance lets the confirm path reach the fields stored below.
		final ActionDispatcher listener = new ActionDispatcher(22, this);
		final DialogCancelListener cancel = new DialogCancelListener(6);
		dialog.showConfirm(deleteTitle, message, listener, cancel);
	}

	public final Activity activity;
	public final String message;
	public final ShortcutItem settings;
	public final ItemEditDialog dialogBuilder;
	public final LinearLayout layout;
	public final AlertDialog dialog;
	public ConfirmClickListener(Activity activity, String message, ShortcutItem settings, ItemEditDialog dialogBuilder, LinearLayout layout, AlertDialog dialog) {
		this.activity = activity;
		this.message = message;
		this.settings = settings;
		this.dialogBuilder = dialogBuilder;
		this.layout = layout;
		this.dialog = dialog;
	}

}
