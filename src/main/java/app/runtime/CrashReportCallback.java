/*
 * Reports outcomes either to a stored file or to the shared RequestQueue. onResponse deletes
 * target as a File for any code from 200 to 399. onResult removes the request from the queue under
 * the RequestQueue class lock, puts a failed one back at the head with its retry count raised,
 * saves the queue and clears processing. When moving on, it then drains outside the lock.
 */
package app.runtime;

import java.io.File;

import app.network.ResponseCallback;
import app.topics.QueuedRequest;
import app.topics.RequestQueue;

/**
 * Kind 6 holds the stored crash report file and deletes it once the server has taken it (2xx or
 * 3xx); otherwise the file stays and is sent again on the next start. Kind 8 holds the request in
 * flight of RequestQueue and is told its outcome: 1 sent, 2 failed, 3 refused until the user logs
 * in.
 */
public final class CrashReportCallback implements ResponseCallback {
    /** A failed request is sent at most this many times more before it is dropped. */
    public static final int MAX_RETRIES = 3;

    public final int kind;
    public final Object target;

    public CrashReportCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(int code, String body) {
        // For example, 204 or 302 delete the file, while 404, 500 or -1 keep it.
        if (code >= 200 && code < 400) {
            ((File) target).delete();
        }
    }

    /**
     * A sent or refused request leaves the queue and the next one goes out. A failed one goes back
     * to the head with one more retry counted and waits for the next enqueue or drain, as an
     * offline queue does; after MAX_RETRIES it is dropped instead.
     */
    public final void onResult(int result) {
        QueuedRequest request = (QueuedRequest) target;
        boolean next;
        synchronized (RequestQueue.class) {
            RequestQueue.queue.remove(request);
            // Result 2 with retryCount 1 is requeued with count 2. At count 3 it is dropped and
            // the next request is drained.
            next = result != 2 || request.retryCount >= MAX_RETRIES;
            if (!next) {
                QueuedRequest retry = new QueuedRequest(request.url, request.params, request.retryCount + 1);
                retry.callback = request.callback;
                RequestQueue.queue.addFirst(retry);
            }
            RequestQueue.persist();
            // processing is cleared inside the lock, before drain runs, so the next request may
            // start.
            RequestQueue.processing = false;
        }
        if (next) {
            RequestQueue.drain();
        }
    }
}
