/*
 * Carries every value of one download, including etag, lastModified and resumable, across the
 * storage permission request. Each value goes on unchanged, in the constructor's order.
 */
package app.download;

import app.menu.ActionCallback;

/**
 * Holds a looked-up download while the storage permission is asked. Once granted, the same values
 * go to the mode-0 DownloadDialogRunnable on the main thread, which starts the download.
 */
public final class PermissionDownloadCallback implements ActionCallback {
    public final Downloader downloader;
    public final String url;
    public final String pageUrl;
    public final String userAgent;
    public final String mimeType;
    public final long contentLength;
    public final String fileName;
    public final String etag;
    public final String lastModified;
    public final boolean resumable;

    public PermissionDownloadCallback(Downloader downloader, String url, String pageUrl, String userAgent, String mimeType, long contentLength, String fileName, String etag, String lastModified, boolean resumable) {
        this.downloader = downloader;
        this.url = url;
        this.pageUrl = pageUrl;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
        this.fileName = fileName;
        this.etag = etag;
        this.lastModified = lastModified;
        this.resumable = resumable;
    }

    @Override
    public final void onComplete() {
        // Posting puts the dialog work on the handler's thread, whichever thread delivers the
        // grant; every call posts a new runnable.
        this.downloader.mainHandler.post(new DownloadDialogRunnable(this.downloader, this.url, this.pageUrl, this.userAgent, this.mimeType, this.contentLength, this.fileName, this.etag, this.lastModified, this.resumable));
    }
}
