/*
 * Receives the result of a messaging token fetch and turns it into a queued backend request for
 * one topic and request type.
 */
package app.topics;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

import android.content.Context;

public final class TopicCallback implements OnSuccessListener, OnFailureListener {

    public final Context context;
    public final String topic;
    public final String type;

    public TopicCallback(Context context, String topic, String type, String label) {
        this.context = context;
        this.topic = topic;
        this.type = type;
    }

    @Override
    public void onSuccess(Object result) {
        NotificationTopics.sendTopicRequest(context, (String) result, topic, type);
    }

    @Override
    public void onFailure(Exception e) {
        // A failed token fetch still queues the request, with a null token, so sendTopicRequest
        // marks it token_pending.
        Objects.toString(e);
        NotificationTopics.sendTopicRequest(context, null, topic, type);
    }
}
