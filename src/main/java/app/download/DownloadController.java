/*
 * Starts and cancels downloads by sending intents to VDMDownloadService after reading and updating
 * the task row through a MultiRoleAdapter. A task with errorCode 1 is not restarted; its leftover
 * temp file is passed to FileHelper.resolveFile instead. Any other task is reset and a start
 * intent goes out only if the row update succeeds.
 */
package app.download;

import app.runtime.NotificationChannelHelper;

import app.download.compat.MultiRoleAdapter;

import app.worker.DispatchTask;

import app.download.model.DownloadInfo;

import app.files.FileHelper;


import app.error.DownloadException;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;


import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

import java.io.File;

public final class DownloadController {
    public static DownloadController instance;
    public Context context;

    /**
     * Synchronized, so concurrent first calls build only one controller. It keeps the application
     * context, and later calls ignore their context argument.
     */
    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            DownloadController controller = new DownloadController();
            controller.context = context.getApplicationContext();
            instance = controller;
        }
        return instance;
    }

    /**
     * Mode 2 keeps the application context, and any other mode stores the given context as is.
     */
    public DownloadController(Context context, int mode) {
        switch (mode) {
            case 2:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }

    public DownloadController() {}

    /**
     * Asks the service to cancel requestId, with deleteTempFile set to true.
     */
    public void cancelDownload(String requestId) {
        new VDMDownloadService().getActiveCount();
        Intent intent = new Intent(context, VDMDownloadService.class);
        intent.setAction("ACTION_CANCEL_DOWNLOAD");
        intent.putExtra("deleteTempFile", true);
        intent.putExtra("requestId", requestId);
        // On API 26 and up the intent goes through NotificationChannelHelper.startServiceCompat,
        // and older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.startServiceCompat(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public DownloadInfo startDownload(Long taskId, String userAgent, PendingIntent pendingIntent) {
        MultiRoleAdapter dlVdmDatabase = new MultiRoleAdapter(context, 9);
        DownloadInfo task = dlVdmDatabase.loadDownload(taskId);
        // An id of 0 counts as no stored task, so the method returns null and sends nothing.
        if (task.id == 0L) {
            return null;
        }

        // With errorCode 1, an existing temp file is resolved to its final location and the row is
        // updated, rather than starting a new download.
        if (task.errorCode == 1) {
            DownloadInfo updated = null;
            try {
                // The name follows DownloadRequest.buildTempFileName: id 42 and file name a.mp4
                // give tempfile_42_a.mp4 in the external files directory.
                File intermediateFile = new File(context.getExternalFilesDir(null),
                        DownloadRequest.buildTempFileName(String.valueOf(task.id)) + task.fileName);
                if (intermediateFile.exists()) {
                    // The tuple's first member is a Uri, its second a File and its third the file
                    // name to store. The Uri wins when both are set.
                    DownloadDatabase tuple = FileHelper.resolveFile(context, intermediateFile, task.fileName, task.mimeType);
                    String newFileName = (String) tuple.third;
                    Uri fileUri = (Uri) tuple.first;
                    if (fileUri != null) {
                        task.path = fileUri.toString();
                        task.fileName = newFileName;
                        task.status = 8;
                    } else {
                        File completedFile = (File) tuple.second;
                        if (completedFile != null) {
                            task.path = completedFile.getAbsolutePath();
                            task.fileName = newFileName;
                            task.status = 8;
                        } else {
                            // No location came back, so the task keeps its old path and gets
                            // status 16.
                            task.status = 16;
                        }
                    }
                    updated = task;
                }
            } catch (DownloadException e) {
                task.status = 16;
                task.errorCode = e.errorCode;
                updated = task;
            }
            boolean succeed = dlVdmDatabase.updateDownload(updated) == 1;
            // Returns updated when exactly one row changed, and otherwise the task as loaded and
            // changed here.
            return succeed ? updated : task;
        }

        task.status = 1;
        task.errorCode = -1;

        boolean succeed = dlVdmDatabase.updateDownload(task) == 1;

        // A failed update sends no intent. requestId carries the task id as a string, the same key
        // that cancelDownload takes.
        if (succeed) {
            Intent intent = new Intent(context, VDMDownloadService.class);
            intent.setAction("ACTION_START_DOWNLOAD");
            intent.putExtra("userAgent", userAgent);
            intent.putExtra("requestId", String.valueOf(taskId));
            intent.putExtra("pendingIntent", pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.startServiceCompat(context, intent);
            } else {
                context.startService(intent);
            }
        }

        // The start path returns null whether or not the intent was sent.
        return null;
    }

}
