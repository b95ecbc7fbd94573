/*
 * Two steps of the download start flow share this class. Mode 0 runs on Downloader's executor. It
 * asks the shared HTTP client for the file's name, type, length and validators, fills any gaps
 * from the WebView values and posts a MediaRunnable to the main thread. On a network or argument
 * error it posts itself back in mode 1 with the original values. Mode 1 checks storage permission
 * and then calls startDownload without etag or range data.
 */
package app.download;

import okhttp3.OkHttpClient;

import app.download.compat.MultiRoleAdapter;
import app.installation.InstallationHelper;
import app.instance.AppHelpers;

import downloads.FileInfo;
import app.network.HeaderInterceptor;

import androidx.core.content.ContextCompat;

import android.os.Build;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.garvilio.MainActivity;

import java.io.IOException;

public final class DownloadRunnable implements Runnable {
    // 0 = look up the file details, 1 = check storage permission and start
    public final int mode;
    public final String contentDisposition;
    public final long contentLength;
    public final String mimeType;
    public final Downloader downloader;
    public final String userAgent;
    public final String url;

    /**
     * Mode-1 constructor; the length comes before mimeType. From the mode-0 fallback, userAgent
     * holds the download URL, url the user agent, contentDisposition the mime type and mimeType
     * the guessed file name. This matches the order MediaRunnable passes to startDownload.
     */
    public DownloadRunnable(Downloader downloader, String str, String str2, String str3, long j, String str4) {
        this.mode = 1;
            this.downloader = downloader;
            this.userAgent = str;
            this.url = str2;
            this.contentDisposition = str3;
            this.mimeType = str4;
            this.contentLength = j;
    }

    public DownloadRunnable(Downloader downloader, String str, String str2, String str3, String str4, long j) {
        this.mode = 0;
            this.downloader = downloader;
            this.userAgent = str;
            this.url = str2;
            this.contentDisposition = str3;
            this.contentLength = j;
            this.mimeType = str4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                String str = this.userAgent;
                String str2 = this.url;
                String str3 = this.contentDisposition;
                String str4 = this.mimeType;
                long j = this.contentLength;
                Downloader downloader = this.downloader;
                Handler handler = downloader.mainHandler;
                try {
                    // The client is built once and kept in AppHelpers, so HeaderInterceptor keeps
                    // the user agent from the first download that got here.
                    if (AppHelpers.httpClient == null) {
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        clientBuilder.cookieJar(new MultiRoleAdapter(7));
                        clientBuilder.addInterceptor(new HeaderInterceptor(str));
                        AppHelpers.httpClient = clientBuilder.build();
                    }
                    FileInfo fileInfo = AppHelpers.fetchFileInfo(str2);
                    String str5 = fileInfo.fileName;
                    // Each fetched value falls back to the caller's: a null name or type, or a
                    // length of 0 or less, is replaced.
                    if (str5 == null) {
                        str5 = str3;
                    }
                    String str6 = fileInfo.mimeType;
                    if (str6 == null) {
                        str6 = str4;
                    }
                    long j2 = fileInfo.contentLength;
                    if (j2 <= 0) {
                        j2 = j;
                    }
                    handler.post(new MediaRunnable(downloader, str2, str, str6, j2, str5, fileInfo));
                } catch (IOException | IllegalArgumentException e) {
                    handler.post(new DownloadRunnable(downloader, str2, str, str4, j, str3));
                    e.toString();
                }
                break;
            default:
                Downloader downloader2 = this.downloader;
                String url = downloader2.webView.getUrl();
                InstallationHelper installationHelper = MainActivity.permissionHelper;
                // From API 33 the storage permission is not checked; getClass only dereferences
                // the helper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    installationHelper.getClass();
                } else if (ContextCompat.checkSelfPermission((MainActivity) installationHelper.first, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    InstallationHelper installationHelper2 = MainActivity.permissionHelper;
                    installationHelper2.second = new PermissionDownloadCallback(downloader2, this.userAgent, url, this.url, this.contentDisposition, this.contentLength, this.mimeType, null, null, false);
                    ActivityCompat.requestPermissions((MainActivity) installationHelper2.first, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    break;
                }
                downloader2.startDownload(this.userAgent, url, this.url, this.contentDisposition, this.contentLength, this.mimeType, null, null, false);
                break;
        }
    }
}
