/*
 * Keeps the arguments of a download until the notification permission answer comes in. Then it
 * submits a DownloadRunnable built from them to the downloader's executor.
 */
package app.download;

import app.menu.ActionCallback;

/**
 * Holds a download while the notification permission is requested. onComplete then queues the same
 * file lookup that onDownloadStart would have queued.
 */
public final class NotificationPermissionCallback implements ActionCallback {
    public final String fileName;
    public final long contentLength;
    public final String mimeType;
    public final String userAgent;
    public final Downloader downloader;
    public final String url;

    /**
     * The parameters map as str = url, str2 = user agent, str3 = mime type, j = content length and
     * str4 = file name. DownloadRunnable takes them in another order, user agent first.
     */
    public NotificationPermissionCallback(Downloader downloader, String str, String str2, String str3, long j, String str4) {
        this.downloader = downloader;
        this.url = str;
        this.userAgent = str2;
        this.mimeType = str3;
        this.contentLength = j;
        this.fileName = str4;
    }

    @Override // app.menu.ActionCallback
    public final void onComplete() {
        // Runs the lookup on the downloader's single background thread, not on the caller's
        // thread.
        this.downloader.executor.submit(new DownloadRunnable(this.downloader, this.userAgent, this.url, this.fileName, this.mimeType, this.contentLength));
    }
}
