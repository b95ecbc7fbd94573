/*
 * Section header row: it has no download, always reports state 2, which the adapter treats as the
 * header view type, shows its label as the name, and ignores reset and setEntry.
 */
package app.history;

import app.download.model.DownloadInfo;

public final class HeaderItem implements ListItem {
	public final String label;

	public HeaderItem(final String label) {
		this.label = label;
	}

	@Override
	public final DownloadInfo getEntry() {
		return null;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final int getState() {
		return 0x2;
	}

	@Override
	public final void setEntry(final DownloadInfo param1) {
	}

	@Override
	public final String getName() {
		return label;
	}
}
