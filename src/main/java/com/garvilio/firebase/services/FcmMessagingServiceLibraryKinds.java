/*
 * Static helpers that fill a received message's data map and notification part in place, set
 * default alerts and LED blinking on a notification builder, and attach an action. The instance
 * method notify posts a finished notification through the system manager or queues it to a side
 * channel. notify needs the service's package name and application context, which is why the class
 * extends Service.
 */
package com.garvilio.firebase.services;

import notification.CompatNotificationManager;
import notification.NotificationAction;
import notification.NotificationBuilder;
import notification.NotificationMessage;
import notification.NotificationSideChannel;

import app.download.compat.IncomingMessage;
import app.download.compat.NotificationContent;

import components.ComponentRegistry;

import collections.StringArrayMap;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

// The library bodies that R8 had inlined into FcmMessagingService, moved here verbatim; the service
// now calls the public API instead: RemoteMessage.getData() and getNotification(),
// NotificationCompat.Builder.setDefaults/setLights, the NotificationCompat.Action constructor and
// NotificationManagerCompat.notify. The pom leaves this file out.
abstract class FcmMessagingServiceLibraryKinds extends android.app.Service {

    // RemoteMessage.getData()
    static void getData(IncomingMessage remoteMessage, StringArrayMap veri) {
// Eğer düz veri (data) null ise...
if (veri == null) {
    // String extras are copied in, except FCM transport keys (google.*, gcm.*, from, message_type,
    // collapse_key). Non-string extras are dropped.
    veri = new StringArrayMap();
    // Only reached when no map was passed in; a non-null map leaves the message untouched.
    // Example: a bundle holding "score" as "3", "count" as an Integer and "gcm.n.title" yields a
    // map with just score.
    Bundle extras = remoteMessage.bundle; // Ayıklanacak ham veriyi al

    for (String key : extras.keySet()) {
        Object value = extras.get(key);

        if (value instanceof String) {
            String stringValue = (String) value;

            // Karmaşık FCM özel anahtarlarını filtrele
            if (!key.startsWith("google.") &&
                !key.startsWith("gcm.") &&
                !key.equals("from") &&
                !key.equals("message_type") &&
                !key.equals("collapse_key")) {
                veri.put(key, stringValue);
            }
        }
    }

    // ÖNEMLİ: Ayıklanan veriyi kaydet! Yoksa Map boş kalır.
    remoteMessage.data = veri; 
}
    }

    // RemoteMessage.getNotification()
    static void getNotification(IncomingMessage remoteMessage) {
                    // Builds the notification part from the raw bundle when it was not already
                    // parsed.
                    if (remoteMessage.notification == null && ComponentRegistry.hasNotification(remoteMessage.bundle)) {
                        // The registry is built on the same bundle, and an existing notification
                        // part is kept.
                        remoteMessage.notification = new NotificationContent(new ComponentRegistry(remoteMessage.bundle));
                    }
    }

    // NotificationCompat.Builder.setDefaults(DEFAULT_ALL) and setLights(GREEN, 1000, 1000)
    static void setDefaultsAndLights(NotificationBuilder builder_) {
                    Notification notification_ = builder_.notification;
                    // DEFAULT_ALL overwrites any defaults bits set before and asks for the default
                    // sound, vibration and lights.
                    notification_.defaults = Notification.DEFAULT_ALL;
                    notification_.flags |= Notification.FLAG_SHOW_LIGHTS;
                    // legacy is the same Notification object as notification_; both are read from
                    // builder_.notification.
                    Notification legacy = builder_.notification;
                    legacy.ledARGB = Color.GREEN;
                    // The LED blinks green, one second on and one second off.
                    legacy.ledOnMS = 1_000;
                    legacy.ledOffMS = 1000;
                    // This sets FLAG_SHOW_LIGHTS and keeps every other flag bit unchanged.
                    legacy.flags = Notification.FLAG_SHOW_LIGHTS | legacy.flags & ~Notification.FLAG_SHOW_LIGHTS;
    }

    // new NotificationCompat.Action(icon, title, intent) and Builder.addAction(action)
    static void addAction(NotificationBuilder builder_, IconCompat sicon, CharSequence title_, android.app.PendingIntent pendingIntent) {
                        		// Each action gets its own fresh, empty extras bundle.
                        		final android.os.Bundle bundle =new Bundle();
            final NotificationAction action =
            new NotificationAction(
              sicon,
              title_,
              pendingIntent,
              bundle,
              null,
              null
);
             // Actions are appended with no duplicate check, so calling this twice adds two
             // entries.
             builder_.actions.add(action);
    }

    // NotificationManagerCompat.notify(tag, id, notification)
    final void notify(CompatNotificationManager notificationManager, Notification notification, int notificationId) {
				final NotificationManager systemManager = notificationManager.notificationManager;
				// Only a notification whose extras carry the useSideChannel flag as true takes the
				// side-channel path. Null extras post normally.
				final Bundle extras = notification.extras;
				// In the side-channel case the message is queued to the side channel's handler,
				// and any system notification with this id is cancelled.
				if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
					final NotificationMessage message = new NotificationMessage(getPackageName(), notificationId, notification);
					// The lock makes sure the shared static side channel is created only once when
					// several callers race.
					synchronized (CompatNotificationManager.lock) {
						if (CompatNotificationManager.sideChannel == null) {
							CompatNotificationManager.sideChannel = new NotificationSideChannel(getApplicationContext());
						}
						// The message goes to the side channel's handler with what code 0.
						CompatNotificationManager.sideChannel.handler.obtainMessage(0, message).sendToTarget();
					}
					// Removes any system notification posted earlier with a null tag and this id.
					systemManager.cancel(null, notificationId);
					return;
				}
				// With a null tag, posting again under the same id replaces the earlier
				// notification.
				systemManager.notify(null, notificationId,
					notification);
    }
}
