/*
 * List row backed by a DownloadInfo and a mutable state code. Equality and hash use only the
 * download id, so a row wrapping a newer DownloadInfo with the same id still matches the old one
 * in the selection set and in indexOf.
 */
package app.history;

import app.download.model.DownloadInfo;

import java.util.Objects;

public final class EntryItem implements ListItem {
	public int state;

	public DownloadInfo entry;

	public EntryItem(final DownloadInfo entry, final int state) {
		this.entry = entry;
		this.state = state;
	}

	@Override
	public final DownloadInfo getEntry() {
		return entry;
	}

	@Override
	public final void reset() {
		// State 0 is the code the adapter maps to the completed-row view type.
		state = 0x0;
	}

	@Override
	public final int getState() {
		return state;
	}

	@Override
	public final void setEntry(final DownloadInfo entry) {
		this.entry = entry;
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || EntryItem.class != o.getClass()) return false;
		return entry.id == ((ListItem) o).getEntry().id;
	}

	@Override
	public final String getName() {
		return entry.fileName;
	}

	@Override
	public final int hashCode() {
		return Objects.hash(entry.id);
	}
}
