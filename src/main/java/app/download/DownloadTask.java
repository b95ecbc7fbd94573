/*
 * Runs one HTTP download with OkHttp and reports its outcome through static callbacks. execute
 * resumes from the temp file's length using a Range header and enqueues the call. The callbacks
 * set the atomic status, update the DownloadRecord in the database object's map and the
 * DownloadInfo row, and notify registered UI holders. They also tell the service to drop the
 * request, refresh its notification and stop when idle. onProgress reports only while the status
 * is WAITING, so any finishing callback silences later progress, and retryAfterDelay waits two
 * seconds and calls execute again.
 */
package app.download;

import app.runtime.ServiceAdapter;

import app.menu.TaggedHolder;
import app.menu.TaskRunnable;


import app.history.HistoryFragment;
import app.history.ItemUpdateTask;

import app.download.compat.MultiRoleAdapter;

import app.actions.SnackbarAction;

import app.files.FileHelper;

import app.download.model.DownloadInfo;

import app.error.DownloadException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;

public final class DownloadTask {

    /**
     * Task status values stored in status. They are separate from the record state codes 2, 4, 8,
     * 16 and 32 that the callbacks write.
     */
    private static final int WAITING = 0;
    private static final int CANCELLED = 1;
    private static final int SUCCESS = 3;
    private static final int PAUSED = 4;
    private static final int FAILED = 2;

    public final DownloadRequest request;
    /**
     * Time of the last progress report that passed the 250 ms throttle in onProgress.
     */
    public long lastUpdateTime = 0;
    /**
     * Cleared by retryAfterDelay just before it calls execute.
     */
    public final AtomicBoolean retryScheduled = new AtomicBoolean(false);
    public int retryCount = 0;

    /**
     * onProgress only reports while this is WAITING; onCancelled and the finishing callbacks set it
     * first.
     */
    public final AtomicInteger status = new AtomicInteger(WAITING);
    /**
     * Length of the temp file when execute last found one; if the file is missing, it keeps its
     * earlier value.
     */
    public long resumeOffset = 0;        // offset thử resume
    public long pendingBytes = 0;
    /**
     * Call from the latest execute; each retry replaces it.
     */
    public Call call;


    /**
     * Only stores the status. onProgress reads it, so callers set it before doing anything else.
     */
    public final void setStatus(int newStatus, DownloadRequest request) {
        status.set(newStatus);
        DownloadDatabase listener = request.listener;
    }


    /**
     * Marks the task CANCELLED, counts it in failedCount, removes it from the service and stores
     * record state 32 with zero progress.
     */
    public static void onCancelled(DownloadTask task, DownloadRequest request) {
        task.setStatus(CANCELLED, request);

        String requestId = request.requestId;
        File file = request.file;
        DownloadDatabase listener = request.listener;
        // Without a listener, only the status change takes effect.
        if (listener == null) {
            return;
        }

        VDMDownloadService service = (VDMDownloadService) listener.third;
        service.failedCount.incrementAndGet();
        service.removeDownload(request);

        DownloadDatabase dbServiceAdapter = (DownloadDatabase) listener.first;
        // A missing record is replaced by a fresh one for the same request id, so the state is
        // written even if nothing was recorded before.
        DownloadRecord dbBean = dbServiceAdapter.findRecord(requestId);
        if (dbBean == null) {
            file.getName();
            dbBean = new DownloadRecord(requestId);
        }

        dbBean.state = 32;
        dbBean.progress = 0;

        VDMDownloadService appService = (VDMDownloadService) listener.second;
        MultiRoleAdapter dlVdmDatabase = new MultiRoleAdapter(appService.getApplicationContext(), 9);
        // taskId must parse as a long, otherwise NumberFormatException escapes this callback.
        DownloadInfo info = dlVdmDatabase.loadDownload(Long.parseLong(dbBean.taskId));
        info.size = dbBean.totalBytes;
        info.status = dbBean.state;
        info.errorCode = dbBean.errorCode;
        // The record's errorDetail is stored in the info's httpCode field.
        info.httpCode = dbBean.errorDetail;
        info.downloadedBytes = dbBean.downloadedBytes;
        dlVdmDatabase.updateDownload(info);
        ((ConcurrentHashMap) dbServiceAdapter.first).put(dbBean.taskId, dbBean);
        dbServiceAdapter.saveInfo(info);

        VDMDownloadService.updateNotification(service);
        service.stopIfIdle();
    }

    public final void execute() {
        // Resetting to WAITING lets onProgress report again when a retry calls execute after a
        // finishing status was set.
        setStatus(WAITING, request);

        // Build HttpClient
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.dns(new ServiceAdapter(26));
        // Timeouts come from the request, in milliseconds; a new client is built on each execute.
        clientBuilder.connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(request.readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.cookieJar(new MultiRoleAdapter(7));
        OkHttpClient okHttpClient = clientBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.url);

        // parse start offset
        File outputFile = request.getTempFile();
        // Resume point: a temp file of 1048576 bytes yields "Range: bytes=1048576-". If-Range
        // carries the etag, or else the last-modified value, so a server whose copy changed sends
        // the whole file instead of the tail.
        if (outputFile.exists()) {
            long offset = outputFile.length();
            resumeOffset = offset;
            if (offset > 0) {
                requestBuilder.header("Range", "bytes=" + offset + "-");
                if (request.etag != null) {
                    requestBuilder.header("If-Range", request.etag);
                } else if (request.lastModified != null) {
                    requestBuilder.header("If-Range", request.lastModified);
                }
            }
        }

        // disable compression
        requestBuilder.header("Accept-Encoding", "identity");

        // Custom headers
        for (String key : (Set<String>) request.headers.keySet()) {
            // header() replaces earlier values, so a custom header of the same name overrides
            // Range, If-Range or Accept-Encoding. Null values are skipped.
            String value = (String) request.headers.get(key);
            if (value != null) {
                requestBuilder.header(key, value);
            }
        }

        // The built request asks for identity encoding, so the received bytes match the stored
        // bytes that the Range offset counts.
        Request httpRequest = requestBuilder.build();
        Call newCall = okHttpClient.newCall(httpRequest);
        call = newCall;
        // The callback receives this task and the temp file that the resume offset was measured
        // from.
        DownloadCallback callback = new DownloadCallback(this, 0, outputFile);
        // A new call is built on every execute, so a retry is allowed to enqueue again.
        newCall.enqueue(callback);
    }

    public DownloadTask(Context ctx, DownloadRequest request) {
        ctx.getApplicationContext();
        this.request = request;
    }

    public static void onProgress(DownloadTask task,
                                  DownloadRequest request,
                                  int progress,
                                  long downloaded,
                                  long total) {

        long currentTime = System.currentTimeMillis();
        // Throttle: with lastUpdateTime at 1000, a call at 1200 returns (200 < 250) and one at
        // 1300 goes on. The timestamp is updated before the status check.
        if (currentTime - task.lastUpdateTime < 250) return;
        task.lastUpdateTime = currentTime;

        // Chặn tất cả sau khi status != 0
        if (task.status.get() != 0 ) return;

        DownloadDatabase listener = request.listener;
        File file = request.file;

        if (listener == null) return;

        String fileName = file.getName();
        DownloadDatabase dbServiceAdapter = (DownloadDatabase) listener.first;
        String requestId = request.requestId;
        DownloadRecord dbBean = dbServiceAdapter.findRecord(requestId);
        if (dbBean == null) {
            file.getName();
            dbBean = new DownloadRecord(requestId);
        }

        dbBean.progress = progress;
        dbBean.downloadedBytes = downloaded;
        dbBean.totalBytes = total;
        // State 2 is written for every report that gets through, together with progress and byte
        // counts.
        dbBean.state = 2;
        ((ConcurrentHashMap) dbServiceAdapter.first).put(dbBean.taskId, dbBean);

        String taskId = dbBean.taskId;
        int dbProgress = dbBean.progress;
        int dbBeanState = dbBean.state;

        // The holder set is copy-on-write, so the loop walks a snapshot. Only holders of type 1
        // get progress, and only while their fragment still has an activity.
        Iterator iterator = ((CopyOnWriteArraySet) dbServiceAdapter.second).iterator();

        while (iterator.hasNext()) {
            TaggedHolder dataHolder = (TaggedHolder) iterator.next();
            switch (dataHolder.type) {
                case 1:
                    HistoryFragment historyFragment = (HistoryFragment) dataHolder.value;
                    Activity historyActivity = historyFragment.getActivity();

                    if (historyActivity == null) {
                        break;
                    }

                    // The update is posted to that activity's UI thread rather than run on the
                    // calling thread.
                    historyActivity.runOnUiThread(new app.barcode.TaskRunnable(dataHolder, taskId, dbProgress, dbBeanState));
                    break;
            }
        }
    }

    public static void onComplete(DownloadTask task,
                                  DownloadRequest request,
                                  long totalBytes) {
        task.setStatus(SUCCESS, request);
        String requestId = request.requestId;
        DownloadDatabase listener = request.listener;
        if (listener == null) {
            return;
        }

        VDMDownloadService appService = (VDMDownloadService) listener.second;
        VDMDownloadService service = (VDMDownloadService) listener.third;

        DownloadDatabase dbServiceAdapter = (DownloadDatabase) listener.first;
        File file = request.file;
        DownloadRecord dbBean = dbServiceAdapter.findRecord(requestId);
        if (dbBean == null) {
            file.getName();
            dbBean = new DownloadRecord(requestId);
        }


        // On completion, both byte counts are set to totalBytes and progress to 100.
        dbBean.progress = 100;
        dbBean.downloadedBytes = totalBytes;
        dbBean.totalBytes = totalBytes;

        MultiRoleAdapter dlVdmDatabase = new MultiRoleAdapter(appService.getApplicationContext(), 9);
        DownloadInfo info = dlVdmDatabase.loadDownload(Long.parseLong(dbBean.taskId));

        try {
            File intermediateFile = request.getTempFile();
            String fileName2 = file.getName();
            String mimeType = info.mimeType;
            // The temp file is resolved to its final place, preferring a Uri and then a File. If
            // both are null, or a DownloadException is thrown, the record gets state 16, plus the
            // exception's error code and detail when one was thrown.
            DownloadDatabase tuple = FileHelper.resolveFile(appService.getApplicationContext(), intermediateFile, fileName2, mimeType);
            String newFileName = (String) tuple.third;
            Uri fileUri = (Uri) tuple.first;
            if (fileUri != null) {
                info.path = fileUri.toString();
                info.fileName = newFileName;
                dbBean.state = 8;
            } else {
                File completedFile = (File) tuple.second;
                if (completedFile != null) {
                    info.path = completedFile.getAbsolutePath();
                    info.fileName = newFileName;
                    dbBean.state = 8;
                } else {
                    dbBean.state = 16;
                }
            }
        } catch (DownloadException e) {
            dbBean.state = 16;
            dbBean.errorCode = e.errorCode;
            dbBean.errorDetail = e.errorDetail;
        }

        info.size = dbBean.totalBytes;
        info.downloadedBytes = dbBean.downloadedBytes;
        info.status = dbBean.state;
        info.errorCode = dbBean.errorCode;
        info.httpCode = dbBean.errorDetail;
        // Completion time is stamped on the row whatever the outcome of resolving the file.
        info.time = System.currentTimeMillis();
        dlVdmDatabase.updateDownload(info);
        // Only state 8 counts as completed and notifies the UI; state 16 skips straight to the
        // cleanup below.
        if (dbBean.state == 8) {
            service.completedCount.incrementAndGet();
            Iterator iterator = ((CopyOnWriteArraySet) dbServiceAdapter.second).iterator();

            while (iterator.hasNext()) {
                TaggedHolder dataHolder = (TaggedHolder) iterator.next();
                switch (dataHolder.type) {
                    case 0:
                        MainActivity activity = (MainActivity) dataHolder.value;
                        Fragment downFrm = activity.getSupportFragmentManager().findFragmentByTag("downloads");
                        // only show the message when the downloads screen is not visible
                        if (downFrm == null || !downFrm.isAdded() || downFrm.isHidden()
                                || downFrm.getView() == null || downFrm.getView().getWindowToken() == null
                                || downFrm.getView().getVisibility() != View.VISIBLE) {
                            String title = info.fileName;
                            // Long names are cut for the snackbar: a 42-character name becomes its
                            // first 30 characters plus "...".
                            if (title.length() > 30) {
                                title = info.fileName.substring(0, 30) + "...";
                            }

                            title += "\n" + activity.getResources().getString(R.string.download_complete);

                            String actionTitle = activity.getResources().getString(R.string.text_open_file);
                            // title is reassigned above, so it is copied into text, an effectively
                            // final local the lambda may capture.
                            String text = title;
                            activity.runOnUiThread(() -> Snackbar.make(activity.getWindow().getDecorView(), text, Snackbar.LENGTH_LONG).setAction(actionTitle,
                                    new SnackbarAction(2, info)).show());
                        }
                        break;
                    default:
                        // Every holder type other than 0 is treated as a HistoryFragment and gets
                        // the finished item on its activity's UI thread.
                        HistoryFragment historyFragment = (HistoryFragment) dataHolder.value;
                        Activity historyActivity = historyFragment.getActivity();

                        if (historyActivity == null) {
                            break;
                        }

                        historyActivity.runOnUiThread(new ItemUpdateTask(dataHolder, info, 1));
                        break;
                }
            }
        }

        // Cleanup runs whether or not the file was resolved: the request is dropped from the
        // service, the record and row are stored, the notification is refreshed, and then the
        // service stops if idle.
        service.removeDownload(request);
        ((ConcurrentHashMap) dbServiceAdapter.first).put(dbBean.taskId, dbBean);
        dbServiceAdapter.saveInfo(info);

        VDMDownloadService.updateNotification(service);
        service.stopIfIdle();
    }

    public static void onFailure(DownloadTask task,
                                 DownloadRequest request,
                                 DownloadException e) {
        task.setStatus(FAILED, request);
        DownloadDatabase listener = request.listener;
        if (listener == null) {
            return;
        }

        // Only the status is set here; the remaining handling runs in a TaskRunnable posted to the
        // main looper after 1000 ms.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new TaskRunnable(listener, request, e, 6), 1000);
    }

    public static void onPaused(DownloadTask task,
                                   DownloadRequest request,
                                   long totalBytes) {
        // PAUSED is set before the early return, so onProgress stops even without a listener.
        task.setStatus(PAUSED, request);

        String requestId = request.requestId;
        DownloadDatabase listener = request.listener;
        if (listener == null) {
            return;
        }


        VDMDownloadService service = (VDMDownloadService) listener.third;
        // The request is removed from the service before its record is updated.
        service.removeDownload(request);

        DownloadDatabase dbServiceAdapter = (DownloadDatabase) listener.first;
        DownloadRecord dbBean = dbServiceAdapter.findRecord(requestId);
        if (dbBean == null) {
            File completedFile = request.file;
            completedFile.getName();
            dbBean = new DownloadRecord(requestId);
        }

        dbBean.state = 4;
        // downloadedBytes takes the totalBytes argument, while the record's own totalBytes is left
        // as it was and copied into info.size.
        dbBean.downloadedBytes = totalBytes;
        MultiRoleAdapter dlVdmDatabase = new MultiRoleAdapter(((VDMDownloadService) listener.second).getApplicationContext(), 9);
        DownloadInfo info = dlVdmDatabase.loadDownload(Long.parseLong(dbBean.taskId));
        info.size = dbBean.totalBytes;
        info.status = dbBean.state;
        info.errorCode = dbBean.errorCode;
        info.httpCode = dbBean.errorDetail;
        info.downloadedBytes = dbBean.downloadedBytes;
        dlVdmDatabase.updateDownload(info);
        ((ConcurrentHashMap) dbServiceAdapter.first).put(dbBean.taskId, dbBean);
        dbServiceAdapter.saveInfo(info);

        // The idle check runs before the notification refresh here, unlike in onCancelled and
        // onComplete.
        service.stopIfIdle();
        VDMDownloadService.updateNotification(service);
        // The notification with id 1000 is cancelled after the refresh.
        service.notificationManager.cancel(1000);
    }

    public static void retryAfterDelay(DownloadTask task) {
        // retryCount is incremented before the wait, so it counts attempts started.
        task.retryCount++;
        try {
            // Blocks the calling thread for 2000 ms. An interrupt ends the wait early and is
            // swallowed, so the retry still runs.
            Thread.sleep(2000);
        } catch (InterruptedException ignored) {
        }
        task.retryScheduled.set(false);
        task.execute();
    }

}
