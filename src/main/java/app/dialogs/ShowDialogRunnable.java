/*
 * Opens the edit dialog for the shortcut whose id is recordId, read through a ShortcutStore, and
 * wires its delete flow. The builder is populated and given its dismiss, cancel and delete-button
 * settings before create(), because the show listener and the confirm listener that follow need
 * the created AlertDialog. The close button gets a ConfirmClickListener whose message depends on
 * the shortcut's kind, so deletion is confirmed in that listener's dialog.
 */
package app.dialogs;

import app.dialog.ItemEditDialog;
import app.dialog.LayoutShowListener;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.menu.CancelClickListener;
import app.menu.AlertDismissListener;

import androidx.appcompat.app.AlertDialog;

import android.widget.LinearLayout;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShowDialogRunnable implements Runnable {
	@Override
	public final void run() {
		HashMap map = MainActivity.sharedCache;
		new ArrayList<>();
		MainActivity host = MainActivity.instance;
		final LinearLayout snackbarAnchor;
		final long id = recordId;
		snackbarAnchor = MainActivity.snackbarAnchor;
		final ShortcutStore helper = new ShortcutStore(MainActivity.instance, 0);
		final ShortcutItem row = helper.findById(id);
		// Edit dialog for the shortcut, with a delete button that asks for confirmation.
		final ItemEditDialog builder = new ItemEditDialog(host, 2131886335, row, true);
		builder.populate();
		final AlertDialog.Builder dialogBuilder = builder.dialog;
		dialogBuilder.setOnDismissListener(new AlertDismissListener(4));
		// A null listener leaves the button with AlertDialog's default behaviour of dismissing on
		// click.
		dialogBuilder.setPositiveButton(R.string.menu_del, null);
		final CancelClickListener cancel = new CancelClickListener(7);
		builder.dialog.setOnCancelListener(cancel);
		final AlertDialog dialog = builder.dialog.create();
		dialog.setOnShowListener(new LayoutShowListener(dialog, builder, row, host, helper, snackbarAnchor));
		// Kind 2 gets the delete-all disclaimer, and every other kind gets the single-item one.
		final String deleteTitle = row.kind == 2
				? host.getResources().getString(R.string.menu_del_all_disclaimer) : host.getResources().getString(R.string.menu_del_disclaimer);
		builder.closeButton.setOnClickListener(new ConfirmClickListener(host, deleteTitle, row, builder, snackbarAnchor, dialog));
		dialog.show();
	}

	public final long recordId;
	public ShowDialogRunnable(long recordId) {
		this.recordId = recordId;
	}
}
