/*
 * Thin wrappers over notification-channel, foreground-service and WebView calls added in API 26,
 * gathered so callers can keep them behind one SDK check. The channel factories only build
 * objects, which the caller then registers.
 */
package app.runtime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

/**
 * The calls that exist only from API 26 (Android 8.0). Callers check the SDK level first.
 */
public final class NotificationChannelHelper {
    private NotificationChannelHelper() {
    }

    /**
     * A service started while the app may be in the background must go through the foreground
     * path; the service then calls startForeground.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        // Unlike startService, this requires the started service to call startForeground soon
        // after, or the system stops it.
        context.startForegroundService(intent);
    }

    public static void configureWebSettings(WebSettings settings) {
        // Turns on Safe Browsing checks for pages loaded with these settings.
        settings.setSafeBrowsingEnabled(true);
    }

    /** Nothing has to be made ready before createChannel on this platform level. */
    public static void prepareChannel() {
    }

    /** The channel of the broadcast player's foreground notification: low, so it makes no sound. */
    public static NotificationChannel createChannel(String channelId) {
        // The channel is only built here; it takes effect once the caller passes it to
        // NotificationManager.createNotificationChannel.
        NotificationChannel channel = new NotificationChannel(channelId, "Yayın", NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        return channel;
    }

    public static NotificationChannel createNotificationChannel(String channelId, String name) {
        // High importance lets the notification make sound and appear on screen. As with
        // createChannel, the caller must register the returned channel.
        NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        return channel;
    }

    /** The messages are meant to be read, on the lock screen too. */
    public static void configurePublicChannel(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /**
     * App.onCreate calls these two after creating the message channels. Every channel the app
     * posts to is created where it is used (App, VDMDownloadService, VhvYayinService,
     * EmailService), so they add nothing.
     */
    public static void configureChannelGroups(NotificationManager notificationManager) {
    }

    public static void setupChannels(NotificationManager notificationManager) {
    }
}
