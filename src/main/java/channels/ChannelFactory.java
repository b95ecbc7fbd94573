/*
 * Builds the two NotificationChannel objects but does not register them with the system; that is
 * left to the caller.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The two channels of the mail check (API 26+, EmailService creates both in onCreate): the quiet
 * one of the service's own foreground notification, and the one that announces new mail.
 */
public final class ChannelFactory {
    /**
     * The system keeps a channel's user settings under its id, so changing an id gives a new
     * channel.
     */
    public static final String SERVICE_CHANNEL_ID = "vhvEmailKontrolServis";
    public static final String NEW_MAIL_CHANNEL_ID = "vhvEmailYeniPosta";

    private ChannelFactory() {
    }

    /** The service runs for as long as the check is on, so its notification makes no sound. */
    public static NotificationChannel createPrimaryChannel() {
        // IMPORTANCE_LOW shows the notification without sound, and the launcher badge is turned
        // off.
        NotificationChannel channel = new NotificationChannel(SERVICE_CHANNEL_ID, "E-posta denetimi", NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        return channel;
    }

    public static NotificationChannel createSecondaryChannel() {
        // IMPORTANCE_DEFAULT lets new-mail notifications make a sound.
        NotificationChannel channel = new NotificationChannel(NEW_MAIL_CHANNEL_ID, "Yeni e-postalar", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Gelen kutusuna yeni e-posta düştüğünde haber verir");
        return channel;
    }
}
