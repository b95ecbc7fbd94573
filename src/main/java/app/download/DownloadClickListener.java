/*
 * Click handler for the download button of the file-details dialog. It reads the two text fields
 * and stores a new download record. If the insert returns a positive id, it starts the download
 * service with that id; otherwise it shows an error snackbar. The dialog is dismissed in every
 * case.
 */
package app.download;

import app.runtime.DeferredAction;
import app.runtime.NotificationChannelHelper;

import app.download.compat.MultiRoleAdapter;

import app.menu.AppUtils;

import app.download.model.DownloadInfo;

import com.google.android.material.snackbar.Snackbar;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

public final class DownloadClickListener implements View.OnClickListener {
    public final EditText fileNameField;
    public final String url;
    public final String userAgent;
    public final String mimeType;
    public final EditText descriptionField;
    public final String cookies;
    public final String referer;
    public final boolean confirmed;
    public final Downloader downloader;
    public final AlertDialog dialog;

    public DownloadClickListener(Downloader downloader, EditText editText, String str, String str2, String str3, EditText editText2, String str4, String str5, boolean z, AlertDialog alertDialog) {
        this.downloader = downloader;
        this.fileNameField = editText;
        this.url = str;
        this.userAgent = str2;
        this.mimeType = str3;
        this.descriptionField = editText2;
        this.cookies = str4;
        this.referer = str5;
        this.confirmed = z;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The text of fileNameField becomes the record's url, originalUrl and host-derived domain,
        // while descriptionField supplies the stored file name. The field url is saved as referer,
        // cookies as etag and referer as lastModified.
        String str = this.fileNameField.getText().toString();
        String str2 = this.url;
        String str3 = this.mimeType;
        String str4 = this.descriptionField.getText().toString();
        String str5 = this.cookies;
        String str6 = this.referer;
        boolean z = this.confirmed;
        Downloader downloader = this.downloader;
        Context context = downloader.context;
        // The controller is fetched only for its context, which both the record database and the
        // service intent use.
        DownloadController controller = DownloadController.getInstance(context);
        PendingIntent downloadNotificationPendingIntent = Downloader.buildNotificationIntent(context);
        Context context2 = controller.context;
        // -1 marks failure. It stays in place if any step of building or inserting the record
        // throws, since the exception is swallowed.
        long j = -1;
        try {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.url = str;
            downloadInfo.referer = str2;
            downloadInfo.domain = Uri.parse(str).getHost();
            downloadInfo.status = 1;
            downloadInfo.progress = -1;
            downloadInfo.mimeType = str3;
            downloadInfo.downloadedBytes = 0L;
            downloadInfo.originalUrl = str;
            downloadInfo.fileName = str4;
            downloadInfo.resumable = z;
            downloadInfo.etag = str5;
            downloadInfo.lastModified = str6;
            // The extension is everything after the last dot, e.g. "clip.mp4" gives "mp4". With no
            // dot, lastIndexOf is -1, so the whole name is used.
            downloadInfo.extension = str4.substring(str4.lastIndexOf(".") + 1);
            j = new MultiRoleAdapter(context2, 9).insertDownload(downloadInfo);
        } catch (Exception e) { }
        // An id of 0 or less, including the -1 default, is treated as a failed insert.
        if (j <= 0) {
            Snackbar snackbarHolderMakeSnackbar = Snackbar.make(downloader.activity.getWindow().getDecorView(), context.getResources().getString(R.string.download_add_error), Snackbar.LENGTH_LONG);
            snackbarHolderMakeSnackbar.setAnchorView(MainActivity.snackbarAnchor);
            snackbarHolderMakeSnackbar.show();
        } else {
            Intent intent = new Intent(context2, VDMDownloadService.class);
            intent.setAction("ACTION_START_DOWNLOAD");
            intent.putExtra("userAgent", this.userAgent);
            intent.putExtra("requestId", String.valueOf(j));
            intent.putExtra("pendingIntent", downloadNotificationPendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.startServiceCompat(context2, intent);
            } else {
                context2.startService(intent);
            }
            String.valueOf(j);
            AppUtils.mainHandler.postDelayed(new DeferredAction(11, downloader), 200L);
        }
        // Dismissal happens after either branch, so a failed insert also closes the dialog while
        // the snackbar stays on the activity window.
        this.dialog.dismiss();
    }
}
