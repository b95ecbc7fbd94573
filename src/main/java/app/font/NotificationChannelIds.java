package app.font;

/**
 * Ids of the notification channels and request types, and the small string joins the callers
 * build names and SQL parts with.
 */
public final class NotificationChannelIds {
    private NotificationChannelIds() {
    }

    /**
     * Channel of a priority tier 1 to 5 (App creates all five; NotificationTopic.priority names
     * the tier of each topic). Tiers 3 to 5 are the channels FcmMessagingService posts to.
     */
    public static String getChannelId(int priority) {
        switch (priority) {
            case 1:
                return "bildirim_kanali_onemli";
            case 2:
                return "bildirim_kanali_test";
            case 3:
                return "bildirim_kanali_genel";
            case 4:
                return "bildirim_kanali_eposta";
            case 5:
                return "bildirim_kanali_kisisel";
            default:
                throw new IllegalArgumentException("priority " + priority);
        }
    }

    /** One notification id per message type (1 test, 2 general, 3 e-mail, 4 personal). */
    public static int getNotificationId(int type) {
        return 100 + type;
    }

    /** The "i" parameter of a queued request of type 1 (session status), 2 (subscribe) or 3 (unsubscribe). */
    public static String idOf(int type) {
        return String.valueOf(type);
    }

    public static String nameOf(int type) {
        switch (type) {
            case 1:
                return "OTURUM_DURUMU";
            case 2:
                return "ABONE_OL";
            default:
                return "ABONELIKTEN_CIK";
        }
    }

    public static String buildName(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
