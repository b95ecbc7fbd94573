/*
 * WebView download entry point and shared context for the download flow. onDownloadStart guesses a
 * file name, marks the current tab and makes sure notification permission is held on API 33 and
 * above. It then submits a DownloadRunnable to a single-thread executor for the file lookup.
 * startDownload is the later step the runnables call back into: blob URLs are handed to page
 * JavaScript, and any other URL opens the details dialog on the main thread unless downloading is
 * disabled.
 */
package app.download;

import app.browser.ui.BrowserFragment;

import android.webkit.URLUtil;

import app.notification.NotificationAction;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import app.installation.InstallationHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.garvilio.MainActivity;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Downloader implements DownloadListener {
    /**
     * One worker thread, so file-info lookups run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked only in startDownload and only after the blob test, so blob downloads still go ahead
     * while it is set.
     */
    public boolean disabled = false;
    public final Context context;
    public final Activity activity;
    public final WebView webView;

    public Downloader(Context context, Activity activity, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.activity = activity;
    }

    public static PendingIntent buildNotificationIntent(Context context) {
        // A null context yields no PendingIntent, and the caller passes that null on as an intent
        // extra.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Download_Islem", NotificationAction.Download_Notification_Group_Click);
        // Request code 0 makes every call update the same PendingIntent. From API 31 mutability
        // must be stated, so FLAG_MUTABLE is added to FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(context.getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void startDownload(String str, String str2, String str3, String str4, long j, String str5, String str6, String str7, boolean z) {
        if (str.startsWith("blob")) {
            // JSONObject.quote turns the URL into a quoted, escaped JavaScript string before it is
            // placed in the script.
            this.webView.evaluateJavascript("setTimeout(function() {vhvBrowser_DownloadBlob(" + JSONObject.quote(str) + ",null)},200);", null);
            return;
        }
        if (this.disabled) {
            return;
        }
        this.mainHandler.post(new DownloadDialogRunnable(this, str5, str4, str, j, str2, str3, str6, str7, z));
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        // Arguments follow the WebView listener order: URL, user agent, content disposition, mime
        // type, length. The name is guessed from the URL, disposition and type.
        String strBuildFileName = URLUtil.guessFileName(str, str3, str4);
        try {
            BrowserFragment currentFragment = MainActivity.tabManager.currentFragment;
            // Any exception while flagging the tab, such as a missing tab, is dropped so the
            // download still proceeds.
            if (currentFragment != null) {
                currentFragment.browserController.getTab().flag = 1;
            }
        } catch (Exception e) {
            e.toString();
        }
        InstallationHelper installationHelper = MainActivity.permissionHelper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without notification permission, the callback is parked on the helper and the
            // request is made with code 1; the lookup is not submitted here.
            if (ContextCompat.checkSelfPermission((MainActivity) installationHelper.first, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                InstallationHelper installationHelper2 = MainActivity.permissionHelper;
                NotificationPermissionCallback downloadTask = new NotificationPermissionCallback(this, str, str2, str4, j, strBuildFileName);
                installationHelper2.second = downloadTask;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions((MainActivity) installationHelper2.first, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                    return;
                }
                downloadTask.onComplete();
                return;
            }
        } else {
            installationHelper.getClass();
        }
        // Arguments map to the mode-0 constructor: user agent, URL, guessed name as
        // contentDisposition, mime type and length.
        this.executor.submit(new DownloadRunnable(this, str2, str, strBuildFileName, str4, j));
    }
}
