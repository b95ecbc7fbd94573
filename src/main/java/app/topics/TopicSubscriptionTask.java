/*
 * Changes the device's Firebase subscription to one topic and reports the change to the backend
 * without waiting for the subscription result. run starts the subscribe or unsubscribe, then
 * separately requests the token. A TopicCallback then queues the backend request whether or not
 * the token arrives.
 */
package app.topics;

import app.runtime.ServiceAdapter;

import com.google.android.gms.tasks.Task;

import com.google.firebase.messaging.FirebaseMessaging;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TopicSubscriptionTask implements Runnable {

    public final boolean subscribe;
    public final String topic;
    public final String label;
    public final Context context;
    public final String type;

    public TopicSubscriptionTask(
            boolean subscribe, String topic, String label, Context context, String type) {
        this.subscribe = subscribe;
        this.topic = topic;
        this.label = label;
        this.context = context;
        this.type = type;
    }

    @Override
    public final void run() {
        Task op;
        if (subscribe) {
            op = FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else {
            op = FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }

        // A direct executor: the listener runs on the thread that completes the operation.
        Executor directExecutor = Runnable::run;
        // Nothing in run waits for this result; the token request below starts at once.
        op.addOnCompleteListener(directExecutor, new ServiceAdapter(19));

        FirebaseMessaging msgInstance = FirebaseMessaging.getInstance();
        Task tokenOp = msgInstance.getToken();
        ExecutorService pool = NotificationTopics.executor;

        TopicCallback callback =
                new TopicCallback(this.context, this.topic, this.type, this.label);

        // Two separate TopicCallback instances handle success and failure, and both run on the
        // shared single-thread executor.
        tokenOp.addOnSuccessListener(pool, callback);
        tokenOp.addOnFailureListener(pool, new TopicCallback(this.context, this.topic, this.type, this.label));
    }
}
