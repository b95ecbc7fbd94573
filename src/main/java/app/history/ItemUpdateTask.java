/*
 * Runnable that applies one download update to the history list of the fragment held in the
 * TaggedHolder. Both kinds look up the ongoing row with the same download id, stop if there is
 * none, and store the new DownloadInfo in it. Kind 0 then replaces the row in place with a button
 * refresh, while any other kind moves it into the completed section through removeItem.
 */
package app.history;

import app.download.model.DownloadInfo;
import app.menu.TaggedHolder;

public final class ItemUpdateTask implements Runnable {
	public final DownloadInfo entry;
	public final TaggedHolder fragment;
	public final int kind;

	public ItemUpdateTask(final TaggedHolder fragment, final DownloadInfo entry, final int kind) {
		this.kind = kind;
		this.fragment = fragment;
		this.entry = entry;
	}

	@Override
	public final void run() {
		switch (kind) {
			default:
				final var target = (HistoryFragment) fragment.value;
				var adapter = target.adapter;
				DownloadInfo download = entry;
				final var index = adapter.findById(download.id);

				if (index == null) break;

				index.setEntry(download);
				target.adapter.removeItem(index);
				break;

			case 0:
				final var historyFragment = ((HistoryFragment) fragment.value);
				var historyAdapter = historyFragment.adapter;
				var info = entry;
				var listItem = historyAdapter.findById(info.id);

				if (listItem == null) break;

				listItem.setEntry(entry);
				historyFragment.adapter.replaceItem(listItem);
				break;
		}
	}
}
