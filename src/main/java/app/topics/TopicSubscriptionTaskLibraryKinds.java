/*
 * Subscribes to or unsubscribes from a topic through FirebaseMessaging's task chain, then watches
 * the resulting task and requests a token on the messaging executor. The two branches differ only
 * in the operation code.
 */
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

import java.util.concurrent.Executor;

// The inlined FirebaseMessaging and gms Tasks internals of TopicSubscriptionTask.run, moved here
// verbatim: run() now calls the public subscribeToTopic / unsubscribeFromTopic / getToken and
// Task.addOnCompleteListener instead. The pom leaves this file out.
final class TopicSubscriptionTaskLibraryKinds {
    boolean subscribe;
    String topic;

    final void run() {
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

        // The ServiceAdapter of kind 19 is told when op completes, through the direct executor
        // that also carries the topic operation.
        DirectExecutor direct3 = TaskExecutors.direct;
        TaskSource taskSource =
                new TaskSource((Executor) direct3, (CompleteListener) new ServiceAdapter(19));
        op.listeners.add(taskSource);
        op.flushListeners();

        FirebaseMessaging msgInstance = FirebaseMessaging.getInstance();
        Completer tcs3 = new Completer();
        // The token request runs on the instance's f executor and completes tcs3, whose task is
        // read into tokenOp.
        msgInstance.f.execute(new TaskRunnable(msgInstance, 13, tcs3));
        Task tokenOp = tcs3.task;
    }
}
