/*
 * A pending backend request (URL, parameters, retry count and an optional callback run after
 * success). Its equality decides which queued requests RequestQueue treats as duplicates.
 */
package app.topics;

import session.SessionStatusTask;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

public final class QueuedRequest {

    public final String url;
    public final HashMap params;
    public final int retryCount;

    public SessionStatusTask callback;

    public QueuedRequest(String url, HashMap params, int retryCount) {
        this.url = url;
        // The map is copied, so later changes to the caller's map do not reach the queued request;
        // null becomes an empty map.
        this.params = (params != null) ? new HashMap(params) : new HashMap();
        this.retryCount = retryCount;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QueuedRequest)) return false;
        QueuedRequest other = (QueuedRequest) o;
        Map params1 = params;
        Map params2 = other.params;
        String i1 = (String) params1.get(NotificationTopics.KEY_TYPE);
        String i2 = (String) params2.get(NotificationTopics.KEY_TYPE);
        if (i1 == null || i2 == null || !i1.equals(i2)) return false;
        // All type "1" requests are equal, so a newer session-status request replaces a queued one.
        if (i1.equals("1")) return true;
        // Topic requests match when type and topic name are the same, for example two type "2"
        // requests for one topic. A subscribe never matches an unsubscribe.
        if (i1.equals("2") || i1.equals("3"))
            return Objects.equals(
                            params1.get(NotificationTopics.KEY_TOPIC_NAME),
                            params2.get(NotificationTopics.KEY_TOPIC_NAME));
        return url.equals(other.url) && params1.equals(params2);
    }

    @Override
    public final int hashCode() {
        Map params1 = params;
        String i = (String) params1.get(NotificationTopics.KEY_TYPE);
        // Each type hashes only the fields equals compares for it, so equal requests get equal
        // hashes. A null topic name hashes like "".
        if (i == null) return Objects.hash(url, params1);
        if (i.equals("1")) return Objects.hash(i);
        if (i.equals("2") || i.equals("3")) {
            String topicName = (String) params1.get(NotificationTopics.KEY_TOPIC_NAME);
            return Objects.hash(i, (topicName == null) ? "" : topicName);
        }
        return Objects.hash(url, params1);
    }
}
