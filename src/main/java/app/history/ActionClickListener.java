/*
 * Click handler for the history screen's selection bar, with one instance per button and the
 * action code picking the behavior. Code 0 leaves selection mode and returns the header to its
 * plain child. Code 1 shares the single selected download through a system chooser, or shows a
 * snackbar when its file can't be found. Any other code opens a confirmation dialog whose confirm
 * action is an InstallationHelper.
 */
package app.history;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.download.compat.ComponentContainer;
import app.installation.InstallationHelper;
import app.listeners.DialogCancelListener;
import app.menu.ConfirmDialog;
import com.google.android.material.snackbar.Snackbar;
import app.util.DownloadHelpers;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

public final class ActionClickListener implements View.OnClickListener {
	public final ComponentContainer holder;
	public final HistoryAdapter adapter;
	public final int action;

	public ActionClickListener(final ComponentContainer holder, final HistoryAdapter adapter, final int action) {
		this.action = action;
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
		switch (action) {
			case 0: {
				var historyAdapter = adapter;
				// setSelectionMode(false) already empties the selection and redraws every row
				// before the header is reset.
				historyAdapter.setSelectionMode(false);
				historyAdapter.selected.clear();
				var fragment = (HistoryFragment) holder.fragment;

				// Count 0 switches the header animator back to child 0 and skips the
				// selected-count text; the total download label is then recomputed.
				HistoryFragment.showState(fragment, 0x0);
				fragment.updateCountText();
				return;
			}
			case 0x1: {
				Fragment fragment = (HistoryFragment) holder.fragment;
				final var listRef = adapter;

				// Sharing needs exactly one item, so with none or several selected the click does
				// nothing; showState likewise enables the share button only at a count of 1.
				if (listRef.selected.size() != 0x1) return;

				var state = listRef.selected == null
						? Collections.emptySet()
						: new HashSet(listRef.selected);

				// The copy holds exactly one element here, so its first value is the selected row.
				var item = ((ListItem) state.iterator().next());

				try {
					// findFile turns the stored path into a string that is parsed as a Uri for the
					// stream extra; a null result means the file was not found.
					var path = DownloadHelpers.findFile(fragment.getContext(), item.getEntry().path);

					if (path != null) {
						// ACTION_SEND typed with the entry's MIME type, wrapped in a chooser
						// titled with the uti string.
						var intent = new Intent("android.intent.action.SEND");
						intent.setType(item.getEntry().mimeType);
						var uri = Uri.parse(path);
						intent.putExtra("android.intent.extra.STREAM", uri);
						var uti = fragment.getResources().getString(R.string.uti);
						var target = Intent.createChooser(intent, uti);
						fragment.startActivity(target);
					} else {
						var message = fragment.getResources().getString(R.string.cant_find);
						// The snackbar is positioned against the activity's shared anchor view.
						Snackbar snackbar = Snackbar.make(fragment.getView(), message, Snackbar.LENGTH_LONG);
						snackbar.setAnchorView(MainActivity.snackbarAnchor);
						snackbar.show();
					}
				} catch (final Exception e) {
					e.toString();
				}
				return;
			}
			default: {
				var historyFragment = ((HistoryFragment) holder.fragment);
				var confirmDialog = new ConfirmDialog(historyFragment.getContext());
				var message = historyFragment.getResources().getString(R.string.delete_selected);
				var ok = historyFragment.getResources().getString(R.string.remove);
				// Confirming runs an InstallationHelper built from this listener, code 0x10 and
				// the clicked view; cancelling goes to a DialogCancelListener with code 4.
				var installationHelper = new InstallationHelper(this, 0x10, view);
				var listener = new DialogCancelListener(0x4);
				confirmDialog.showConfirm(message, ok, installationHelper, listener);
				return;
			}
		}
	}
}
