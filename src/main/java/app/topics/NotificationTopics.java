/*
 * Keeps Firebase topic subscriptions in line with the stored user choices and reports them, along
 * with session status, to a backend through RequestQueue. syncPreferences drives
 * updateSubscription, which runs a TopicSubscriptionTask. That task and fetchTokenAndSendStatus
 * both fetch the messaging token and, on the shared executor, end in sendTopicRequest or
 * sendSessionStatus. Both builders put a request type under key "i" and enqueue a QueuedRequest,
 * whose equality rules let newer requests replace waiting ones.
 */
package app.topics;

import app.runtime.ServiceAdapter;

import session.SessionStatusTask;

import com.google.firebase.FirebaseApp;

import app.menu.AppUtils;

import preferences.PreferenceNames;

import com.google.android.gms.tasks.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.garvilio.MainActivity;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NotificationTopics {

    /**
     * Token listeners run here one at a time, in submission order, off the calling thread.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final String KEY_TYPE = "i";
    public static final String KEY_TOPIC_NAME = "topic_name";

    public static final String BASE_URL = "https://u.app.example/mbl/";

    public static void syncPreferences(MainActivity activity) {
        SharedPreferences prefs =
                activity.getSharedPreferences(PreferenceNames.getName(activity), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Set when any topic had no stored choice, so preferences are written only if a default
        // was added.
        boolean positive = false;
        for (NotificationTopic t : NotificationTopic.values()) {
            if (!t.testOnly) {
                String key = t.topicKey;
                // A topic never seen before defaults to subscribed, and getBoolean below also
                // returns true for it, because the default applies to missing keys.
                if (!prefs.contains(key)) {
                    editor.putBoolean(key, true);
                    positive = true;
                }
                boolean isSubscribed = prefs.getBoolean(key, true);
                if (!key.isEmpty()) {
                    if (isSubscribed) {
                        updateSubscription(activity, t, true);
                    } else {
                        updateSubscription(activity, t, false);
                    }
                }
            }
        }
        if (positive) editor.apply();
    }

    public static void updateSubscription(
            Context context, NotificationTopic topic, boolean subscribe) {
        String topicKey = topic.topicKey;
        // Subscribe maps to request type "2" and unsubscribe to "3"; QueuedRequest.equals compares
        // requests of these types by topic name.
        String label = subscribe ? "abone ol" : "abonelikten çık";
        String type = subscribe ? "2" : "3";
        TopicSubscriptionTask task =
                new TopicSubscriptionTask(subscribe, topicKey, label, context, type);
        // If FirebaseApp.getInstance throws IllegalStateException the task is skipped. Any
        // failure inside the task is swallowed.
        try {
            FirebaseApp.getInstance();
            try {
                task.run();
            } catch (Exception e) {
                e.toString();
            }
        } catch (IllegalStateException e2) {
            e2.toString();
        }
    }

    public static void fetchTokenAndSendStatus(Context context, int status) {
        FirebaseMessaging msgInstance = FirebaseMessaging.getInstance();
        Task tokenOp = msgInstance.getToken();
        ExecutorService pool = executor;
        StatusCallback callback = new StatusCallback(status, context);
        // On success, StatusCallback passes the token and status to sendSessionStatus on the
        // single-thread executor. Failures go to ServiceAdapter, and no status request is built
        // here.
        tokenOp.addOnSuccessListener(pool, callback);
        tokenOp.addOnFailureListener(pool, new ServiceAdapter(18));
    }

    public static void sendSessionStatus(int status, Context context, String token) {
        HashMap params = new HashMap();
        params.put("token", token);
        String statusCode;
        // Maps the status to the wire code, so 2 becomes "1". Any status outside 1 to 3 throws
        // NullPointerException before anything is queued.
        if (status == 1) {
            statusCode = "0";
        } else if (status == 2) {
            statusCode = "1";
        } else if (status == 3) {
            statusCode = "2";
        } else {
            throw null;
        }
        params.put("session_status", statusCode);
        params.put("user_id", "1");
        params.put("app_version", AppUtils.getAppVersion(context));
        params.put("wv_version", AppUtils.getWebViewName(context));
        params.put("device_id", DeviceId.getDeviceId(context));
        params.put("platform", "android");
        params.put("device_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        // Type "1" marks a session-status request. A newer one replaces the one waiting, and drain
        // moves it to the front.
        params.put("i", "1");
        // The retry count starts at 0; RequestQueue.finish runs the attached SessionStatusTask
        // only after a successful send.
        QueuedRequest req = new QueuedRequest(BASE_URL, params, 0);
        req.callback = new SessionStatusTask(status, context, token);
        RequestQueue.enqueue(req);
    }

    public static void sendTopicRequest(
            Context context, String token, String topic, String type) {
        HashMap params = new HashMap();
        params.put("topic_name", topic);
        params.put("device_id", DeviceId.getDeviceId(context));
        // An empty token is left out without setting token_pending. Only a null token, as
        // TopicCallback.onFailure passes, adds that flag.
        if (token != null && !token.isEmpty()) {
            params.put("token", token);
        }
        params.put("i", type);
        params.put("user_id", "1");
        if (token == null) {
            params.put("token_pending", "1");
        }
        QueuedRequest req = new QueuedRequest(BASE_URL, params, 0);
        RequestQueue.enqueue(req);
    }
}
