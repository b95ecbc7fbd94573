/*
 * Builds and posts a failure notification on the download channel, with the text filled from the
 * error code and reason.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.download.compat.NotificationChannels;

import com.garvilio.R;

/**
 * Tells the user that a download failed, on the download channel that VDMDownloadService
 * creates. The failure has its own notification id, so the service's progress notification
 * (id 1000) stays as it is.
 */
public final class DownloadNotifier {
    public static final int ERROR_NOTIFICATION_ID = 1001;

    /** code and reason are DownloadException.errorCode and errorDetail. */
    public static void notifyError(Context context, int code, int reason) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the failure is simply not shown and no error is raised.
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.DOWNLOAD_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.download_failed_title))
                .setContentText(context.getString(R.string.download_failed_text, code, reason))
                .setAutoCancel(true);
        // A fixed id means a later failure replaces an earlier failure notification instead of
        // adding a second one.
        manager.notify(ERROR_NOTIFICATION_ID, builder.build());
    }
}
