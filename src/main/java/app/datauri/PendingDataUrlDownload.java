/*
 * Keeps all four save arguments until the storage permission is granted, then passes them on to
 * the downloader unchanged.
 */
package app.datauri;

import app.menu.ActionCallback;

/**
 * A data: URL save waiting for the write-storage permission; run once it is granted.
 */
public final class PendingDataUrlDownload implements ActionCallback {
    public final DataUrlDownloader downloader;
    public final String dataUrl;
    public final String pageUrl;
    public final String fileName;
    public final long contentLength;

    public PendingDataUrlDownload(DataUrlDownloader downloader, String dataUrl, String pageUrl, String fileName, long contentLength) {
        this.downloader = downloader;
        this.dataUrl = dataUrl;
        this.pageUrl = pageUrl;
        this.fileName = fileName;
        this.contentLength = contentLength;
    }

    @Override
    public void onComplete() {
        // Each call runs a full save again with the captured values, so calling it twice writes a
        // second file.
        downloader.save(dataUrl, pageUrl, fileName, contentLength);
    }
}
