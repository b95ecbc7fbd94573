/*
 * Lists the topics a user can be subscribed to, each with string resources for a title and a
 * description, a priority and a test-only flag.
 */
package app.topics;

import com.garvilio.R;

public enum NotificationTopic {
    TEST_ABONELERI("test_aboneleri", R.string.topic_test_title, 0, 0, true),
    GENEL_BILDIRIMLER("genel_bildirimler", R.string.topic_general_title, R.string.topic_general_desc, 3, false),
    EPOSTA_BILDIRIMLERI("eposta_bildirimler", R.string.topic_email_title, R.string.topic_email_desc, 4, false),
    KISIYE_OZEL_BILDIRIMLER("kisisel_bildirimler", R.string.topic_personal_title, R.string.topic_personal_desc, 5, false);

    /**
     * Used both as the Firebase topic name and as the SharedPreferences key that stores whether
     * the user is subscribed.
     */
    public final String topicKey;
    public final int descRes;
    /**
     * syncPreferences skips test-only topics.
     */
    public final boolean testOnly;
    public final int priority;
    public final int titleRes;

    private NotificationTopic(String topicKey, int titleRes, int descRes, int priority, boolean testOnly) {
        this.topicKey = topicKey;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.priority = priority;
        this.testOnly = testOnly;
    }
}
