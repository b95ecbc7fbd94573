/*
 * Streams an OkHttp response into the task's temp file, then turns the outcome into one final
 * DownloadTask event: complete, paused, cancelled, failure or a scheduled retry. Progress events
 * are sent while copying. The read loop checks task.status before every read, so a pause or cancel
 * set from another thread stops the copy after the current buffer. onFailure and an IOException
 * inside onResponse both go through failed, which first honours a pending stop, then retries, and
 * only then reports a network error.
 */
package app.download;

import app.error.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body of a DownloadTask to its temp file. A 206 answer is appended after
 * the bytes already there; any other success starts the file again. Task status 4 (pause) ends
 * in onPaused, status 1 (cancel) in onCancelled; a network error is retried up to 3 times.
 */
public final class DownloadCallback implements Callback {
    private static final int MAX_RETRIES = 3;

    public final DownloadTask task;
    public final int kind;
    public final File outputFile;

    public DownloadCallback(DownloadTask task, int kind, File outputFile) {
        this.task = task;
        this.kind = kind;
        this.outputFile = outputFile;
    }

    @Override
    public void onResponse(Call call, Response response) {
        DownloadRequest request = task.request;
        long downloaded = 0;
        try {
            int code = response.code();
            if (!response.isSuccessful()) {
                response.close();
                // HTTP errors are never retried. The response is closed first, since its body is
                // never read.
                DownloadTask.onFailure(task, request, new DownloadException(DownloadException.HTTP_ERROR, code, response.message()));
                return;
            }
            ResponseBody body = response.body();
            boolean append = code == 206 && task.resumeOffset > 0;
            downloaded = append ? task.resumeOffset : 0;
            long length = body.contentLength();
            // Example: resumeOffset 500 and a 1500-byte body give total 2000; once 500 more bytes
            // are read, progress is 1000 * 100 / 2000 = 50.
            long total = length >= 0 ? downloaded + length : -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(outputFile, append)) {
                byte[] buffer = new byte[8192];
                int n;
                // Status 0 means go on. Any other value ends the loop before the next read, and
                // the bytes already written stay in the file.
                while (task.status.get() == 0 && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // An unknown length (total -1) reports progress -1 while the byte count still
                    // grows.
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : -1;
                    DownloadTask.onProgress(task, request, progress, downloaded, total);
                }
            } finally {
                // Closed in finally, so the connection is released on pause, cancel or a write
                // error too.
                response.close();
            }
            if (!stopped(request)) {
                DownloadTask.onComplete(task, request, downloaded);
            }
        } catch (IOException e) {
            failed(request, e);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        failed(task.request, e);
    }

    /** Runs the pause or cancel handler when one was asked for; false when the task goes on. */
    private boolean stopped(DownloadRequest request) {
        switch (task.status.get()) {
            case 4:
                // Reports outputFile.length(), the bytes actually on disk, not the in-memory
                // counter.
                DownloadTask.onPaused(task, request, outputFile.length());
                return true;
            case 1:
                DownloadTask.onCancelled(task, request);
                return true;
            default:
                return false;
        }
    }

    private void failed(DownloadRequest request, IOException e) {
        if (stopped(request)) {
            return;
        }
        // compareAndSet lets only one caller schedule a retry while one is pending, even when
        // onFailure and the IOException path race.
        if (task.retryCount < MAX_RETRIES && task.retryScheduled.compareAndSet(false, true)) {
            DownloadTask.retryAfterDelay(task);
            return;
        }
        DownloadTask.onFailure(task, request, new DownloadException(DownloadException.NETWORK_ERROR, 0, e.toString()));
    }
}
