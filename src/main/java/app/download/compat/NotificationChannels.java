/*
 * Builds and configures the single channel that download notifications use.
 */
package app.download.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The channel of the download notifications (API 26+). */
public final class NotificationChannels {
    /**
     * Android identifies a channel by this id, so changing it creates a new channel and leaves the
     * old one in the system settings.
     */
    public static final String DOWNLOAD_CHANNEL_ID = "download_channel";

    public static NotificationChannel createDownloadChannel() {
        return new NotificationChannel(DOWNLOAD_CHANNEL_ID, "İndirmeler", NotificationManager.IMPORTANCE_LOW);
    }

    /** Progress updates come often, so the channel stays silent and shows no badge. */
    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("İndirme ilerlemesi");
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setShowBadge(false);
    }
}
