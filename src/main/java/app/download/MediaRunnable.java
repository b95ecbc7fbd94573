/*
 * Main-thread step after the file lookup. It takes the etag, last-modified value and range support
 * from the fetched FileInfo, reads the page URL from the WebView and starts the download. Below
 * API 33 it first requests storage permission if that is missing.
 */
package app.download;

import android.os.Build;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.installation.InstallationHelper;

import downloads.FileInfo;

import com.garvilio.MainActivity;

public final class MediaRunnable implements Runnable {
    public final String contentDisposition;
    public final long contentLength;
    public final String mimeType;
    public final Downloader downloader;
    public final FileInfo info;
    public final String userAgent;
    public final String url;

    /**
     * As DownloadRunnable builds it, userAgent holds the download URL, url the user agent,
     * contentDisposition the mime type and mimeType the file name. startDownload receives them in
     * that order.
     */
    public MediaRunnable(Downloader downloader, String str, String str2, String str3, long j, String str4, FileInfo fileInfo) {
        this.downloader = downloader;
        this.userAgent = str;
        this.url = str2;
        this.contentDisposition = str3;
        this.contentLength = j;
        this.mimeType = str4;
        this.info = fileInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.info.etag;
        String str2 = this.info.lastModified;
        boolean z = this.info.supportsRanges;
        Downloader downloader = this.downloader;
        String url = downloader.webView.getUrl();
        InstallationHelper installationHelper = MainActivity.permissionHelper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            installationHelper.getClass();
        } else if (ContextCompat.checkSelfPermission((MainActivity) installationHelper.first, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            InstallationHelper installationHelper2 = MainActivity.permissionHelper;
            installationHelper2.second = new PermissionDownloadCallback(downloader, this.userAgent, url, this.url, this.contentDisposition, this.contentLength, this.mimeType, str, str2, z);
            ActivityCompat.requestPermissions((MainActivity) installationHelper2.first, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return;
        }
        downloader.startDownload(this.userAgent, url, this.url, this.contentDisposition, this.contentLength, this.mimeType, str, str2, z);
    }
}
