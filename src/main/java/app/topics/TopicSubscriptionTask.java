package app.topics;

import app.barcode.TaskRunnable;
import compat.TopicOperation;
import app.runtime.ServiceAdapter;

import tasks.CompleteListener;
import tasks.Completer;
import tasks.DirectExecutor;
import tasks.Task;
import tasks.TaskExecutors;
import tasks.TaskSource;

import com.google.firebase.messaging.FirebaseMessaging;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Subscribes or unsubscribes one Firebase topic, then reports the change to the server with the
 * messaging token.
 */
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
            Task h = FirebaseMessaging.getInstance().h_2;
            TopicOperation op2 = new TopicOperation(0, topic);
            DirectExecutor direct = TaskExecutors.direct;
            op = new Task();
            // Op is completed by a TopicOperation chained onto h_2 on the direct executor. Code 0
            // is used for subscribe, 1 for unsubscribe.
            h.listeners.add(new TaskSource(direct, op2, op));
            h.flushListeners();
        } else {
            Task h2 = FirebaseMessaging.getInstance().h_2;
            TopicOperation op3 = new TopicOperation(1, topic);
            DirectExecutor direct2 = TaskExecutors.direct;
            op = new Task();
            h2.listeners.add(new TaskSource(direct2, op3, op));
            h2.flushListeners();
        }

        DirectExecutor direct3 = TaskExecutors.direct;
        TaskSource taskSource =
                new TaskSource((Executor) direct3, (CompleteListener) new ServiceAdapter(19));
        // Attaches a ServiceAdapter listener to the topic operation. The server report below does
        // not wait for it.
        op.listeners.add(taskSource);
        op.flushListeners();

        FirebaseMessaging msgInstance = FirebaseMessaging.getInstance();
        Completer tcs3 = new Completer();
        // The task result is handed to TopicCallback as the token string.
        msgInstance.f.execute(new TaskRunnable(msgInstance, 13, tcs3));
        Task tokenOp = tcs3.task;
        ExecutorService pool = NotificationTopics.executor;

        TopicCallback callback =
                new TopicCallback(this.context, this.topic, this.type, this.label);

        Task task = tokenOp;
        // Both listeners run on the single-thread NotificationTopics.executor. On failure the
        // server is still told, without a token.
        task.addSuccessListener(pool, callback);
        task.addFailureListener(pool, new TopicCallback(this.context, this.topic, this.type, this.label));
    }
}
