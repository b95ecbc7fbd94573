/*
 * Row abstraction shared by headers and download entries, whose state code picks the adapter's
 * view type.
 */
package app.history;

import app.download.model.DownloadInfo;

public interface ListItem {
	DownloadInfo getEntry();

	void reset();

	int getState();

	void setEntry(DownloadInfo info);

	String getName();
}
