package app.topics;

import app.font.NotificationChannelIds;
import app.installation.InstallationHelper;
import app.runtime.CrashReportCallback;
import app.worker.DispatchTask;

import lifecycle.ExecutorHolder;

import network.NetworkMonitor;

import util.IntRangeUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide FIFO of QueuedRequests, sent one at a time. It is guarded by the class lock and
 * mirrored to SharedPreferences.
 */
public abstract class RequestQueue {

    public static final LinkedList queue = new LinkedList();

    /**
     * True while a request is in flight. While set, drain does nothing.
     */
    public static boolean processing = false;

    public static HandlerThread thread;
    public static Handler handler;

    public static Context context;

    public static synchronized void enqueue(QueuedRequest req) {
        // A request equal to one already queued, per QueuedRequest.equals, replaces it and goes to
        // the end, so the user's last choice is the one sent; one in flight at the head stays.
        int index = queue.lastIndexOf(req);
        if (index > 0 || (index == 0 && !processing)) queue.remove(index);

        // Caps the queue at 50 by discarding the oldest entry at the head.
        if (queue.size() >= 50) {
            queue.poll();
        }
        queue.add(req);
        // Persisted on every accepted enqueue, before any send is attempted.
        persist();

        String type = (String) req.params.get(NotificationTopics.KEY_TYPE);
        for (int t : IntRangeUtil.values(3)) {
            if (NotificationChannelIds.idOf(t).equals(type)) {
                NotificationChannelIds.nameOf(t);
                break;
            }
        }
        String topic = (String) req.params.get(NotificationTopics.KEY_TOPIC_NAME);
        queue.size();

        if (!processing) {
            drain();
        }
    }

    public static void send(QueuedRequest req, CrashReportCallback onDone) {
        Map params = req.params;
        String type = (String) params.get(NotificationTopics.KEY_TYPE);
        for (int t : IntRangeUtil.values(3)) {
            if (NotificationChannelIds.idOf(t).equals(type)) {
                NotificationChannelIds.nameOf(t);
                break;
            }
        }
        String i = (String) params.get(NotificationTopics.KEY_TYPE);
        String topicName = (String) params.get(NotificationTopics.KEY_TOPIC_NAME);
        String url = req.url;
        InstallationHelper helper = new InstallationHelper(onDone, req, 26, false);
        // Runs the request on the shared executor, so drain returns without waiting for the
        // network.
        ExecutorHolder.executor.execute(new DispatchTask(url, params, helper, 2));
    }

    public static synchronized void drain() {
        if (processing) return;

        // İlk elemanı kontrol et
        QueuedRequest first = (QueuedRequest) queue.peek();

        // Eğer ilk eleman bir oturum durumu isteği (i="1") değilse;
        // sıra içinde böyle bir istek var mı diye tara ve öne çek.
        if (first == null || !"1".equals(first.params.get(NotificationTopics.KEY_TYPE))) {
            // Moves the first type "1" request to the head so session status goes out before topic
            // requests. Breaking right after the remove avoids a ConcurrentModificationException
            // from the iterator.
            for (Object obj : queue) {
                QueuedRequest req = (QueuedRequest) obj;
                if ("1".equals(req.params.get(NotificationTopics.KEY_TYPE))) {
                    queue.remove(req);
                    queue.addFirst(req);
                    break; // Bulduk, döngüden çık
                }
            }
        }

        QueuedRequest next = (QueuedRequest) queue.peek();
        if (next == null) {
            // An empty queue leaves processing false.
            processing = false;
            return;
        }

        // İnternet bağlantısı kontrolü
        boolean hasNetwork = false;
        // Counts as online only with an active network that has both INTERNET (12) and VALIDATED
        // (16). A null connectivityManager means offline.
        if (NetworkMonitor.connectivityManager != null) {
            Network activeNetwork = NetworkMonitor.connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities =
                        NetworkMonitor.connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    hasNetwork = true;
                }
            }
        }

        if (hasNetwork) {
            processing = true;
            send(next, new CrashReportCallback(8, next));
        } else {
            // Offline nothing is sent and the request stays queued, so a later enqueue or drain
            // call retries it.
            processing = false;
        }
    }

    /**
     * Serialises the whole queue as a JSON array under "queue_items". It silently does nothing
     * before appContext is set.
     */
    public static void persist() {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences("fcm_queue_prefs", Context.MODE_PRIVATE);
        JSONArray arr = new JSONArray();
        Iterator<QueuedRequest> it = queue.iterator();
        while (true) {
            if (it.hasNext()) {
                QueuedRequest req = it.next();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("url", req.url);
                    obj.put("retryCount", req.retryCount);
                    JSONObject paramsObj = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) req.params.entrySet()) {
                        paramsObj.put((String) entry.getKey(), entry.getValue());
                    }
                    obj.put("params", paramsObj);
                    arr.put(obj);
                } catch (JSONException ignored) {
                }
            } else {
                // apply writes asynchronously, so a process kill right after may lose this
                // snapshot.
                prefs.edit().putString("queue_items", arr.toString()).apply();
                return;
            }
        }
    }

    /**
     * Retries of one request before it is dropped.
     */
    public static final int MAX_RETRIES = 3;

    /**
     * Delay before the queue tries again after a failed send.
     */
    public static final long RETRY_DELAY_MS = 30000L;

    /**
     * The end of one send, called once per send (the onDone of send). A sent request leaves the
     * queue and its callback runs; a failed one goes back in its place with one more retry, or is
     * dropped after MAX_RETRIES. Then the next request goes out: at once after a success, after
     * RETRY_DELAY_MS after a failure.
     */
    public static synchronized void finish(QueuedRequest req, boolean success) {
        int index = queue.indexOf(req);
        if (success) {
            if (index >= 0) queue.remove(index);
        } else if (index >= 0) {
            if (req.retryCount < MAX_RETRIES) {
                QueuedRequest retry = new QueuedRequest(req.url, req.params, req.retryCount + 1);
                retry.callback = req.callback;
                queue.set(index, retry);
            } else {
                queue.remove(index);
            }
        }
        processing = false;
        persist();
        if (success) {
            if (req.callback != null) {
                try {
                    req.callback.run();
                } catch (Exception e) {
                    e.toString();
                }
            }
            drain();
        } else if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            }, RETRY_DELAY_MS);
        }
    }
}
