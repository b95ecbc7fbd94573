package com.garvilio.firebase.services;

import notification.CompatNotificationManager;
import notification.NotificationAction;
import notification.NotificationBuilder;
import notification.NotificationMessage;
import notification.NotificationSideChannel;

import permission.PermissionChecker;

import app.font.NotificationChannelIds;

import app.topics.NotificationTopic;
import app.topics.NotificationTopics;

import app.download.compat.IncomingMessage;
import app.download.compat.NotificationContent;

import components.ComponentRegistry;

import prefs.PreferenceNames;

import collections.StringArrayMap;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.Map;

/**
 * Turns incoming push data into a local notification. The "type" value picks the topic, channel,
 * texts and notification type.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(IncomingMessage remoteMessage) {
     // --- Veri Ayrıştırma ve Etiket Oluşturma ---
       StringArrayMap veri = remoteMessage.data; // Düz veriyi al

// Eğer düz veri (data) null ise...
if (veri == null) {
    // String extras are copied in, except FCM transport keys (google.*, gcm.*, from, message_type,
    // collapse_key). Non-string extras are dropped.
    veri = new StringArrayMap();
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

// --- Buradan sonraki kod, ayrıştırılmış veri haritasını kullanır. ---
boolean hatalarariyor_2 = !veri.isEmpty();

// With empty data nothing is shown, even if the message carries a notification part.
if (hatalarariyor_2) {
    for (Map.Entry<String, String> entry : veri.entrySet()) {
        String key_2 = entry.getKey();
        String value_2 = entry.getValue();
    }

    // Etiketi al (Veri haritasından)
    String etiket = veri.getOrDefault("type", "genel");

    // Etikete göre başlık, içerik ve konu değişkenini belirle
    String baslik = veri.getOrDefault("title", null);
    String icerik = veri.getOrDefault("body", null);
    NotificationTopic bildirimTopiciKonusu;
                    String bildirimKanali;

// Only "test" keeps the sender's title and body, falling back to local strings when empty. E-mail,
// personal and every other type always use local strings.
if (etiket != null && etiket.equals("yeni_eposta")) {
    baslik = getString(R.string.eposta_bildirimi_basligi);
    icerik = getString(R.string.eposta_bildirimi_aciklamasi);
    bildirimTopiciKonusu = NotificationTopic.EPOSTA_BILDIRIMLERI;
    bildirimKanali = "bildirim_kanali_eposta";
} else if (etiket != null && etiket.equals("kisisel")) {
    baslik = getString(R.string.kisiye_ozel_bildirim_basligi);
    icerik = getString(R.string.kisiye_ozel_bildirim_aciklamasi);
    bildirimTopiciKonusu = NotificationTopic.KISIYE_OZEL_BILDIRIMLER;
    bildirimKanali = "bildirim_kanali_kisisel";
} else {
    bildirimTopiciKonusu = NotificationTopic.GENEL_BILDIRIMLER;
    if (etiket != null && etiket.equals("test")) {
        if (baslik == null || baslik.isEmpty()) baslik = getString(R.string.kisiye_ozel_bildirim_basligi);
        if (icerik == null || icerik.isEmpty()) icerik = getString(R.string.kisiye_ozel_bildirim_aciklamasi);
    } else {
        baslik = getString(R.string.kisiye_ozel_bildirim_basligi);
        icerik = getString(R.string.kisiye_ozel_bildirim_aciklamasi);
    }
    bildirimKanali = "bildirim_kanali_genel";
}

String bildirimTopiciKonusu_2 = bildirimTopiciKonusu.topicKey;

                    SharedPreferences aboneliklerPrefs = PreferenceNames.getAbonelikPreferences(getApplicationContext());
                    // Topics count as subscribed by default. Only an explicit false stored under
                    // the topic key drops the message.
                    boolean topicabonelikac = aboneliklerPrefs.getBoolean(bildirimTopiciKonusu_2, true);
                    if (!topicabonelikac) return;

                    // A data value "notification" of "true" (any letter case) shows the texts
                    // chosen above. Otherwise the message's notification part supplies title and
                    // body.
                    boolean bildirimVerisi = Boolean.parseBoolean(veri.getOrDefault("notification", "false"));

                    // Etikete göre bildirim türü (bildirim kimliği bundan türetilir)
                    int bildirimTuru;
                    // Types: test 1, yeni_eposta 3, kisisel 4, anything else or missing 2.
                    if (etiket != null) {
                        // This switch lowercases the type, while the checks above compare it as
                        // sent.
                        switch (etiket.toLowerCase()) {
                            case "kisisel":
                                bildirimTuru = 4;
                                break;
                            case "test":
                                bildirimTuru = 1;
                                break;
                            case "yeni_eposta":
                                bildirimTuru = 3;
                                break;
                            default:
                                bildirimTuru = 2;
                                break;
                        }
                    } else {
                        bildirimTuru = 2;
                    }

                    if (bildirimVerisi) {
                        int notificationId = NotificationChannelIds.getNotificationId(bildirimTuru);
                        String clickAction = veri.getOrDefault("click_action", null);
                        showNotification(notificationId, baslik, icerik, bildirimKanali, veri);
                        return;
                    }

                    // Builds the notification part from the raw bundle when it was not already
                    // parsed.
                    if (remoteMessage.notification == null && ComponentRegistry.hasNotification(remoteMessage.bundle)) {
                        remoteMessage.notification = new NotificationContent(new ComponentRegistry(remoteMessage.bundle));
                    }
                    NotificationContent bildirimIcerigi = remoteMessage.notification;
                    // With no notification part and no data flag, nothing is shown.
                    if (bildirimIcerigi != null) {
                        showNotification(NotificationChannelIds.getNotificationId(bildirimTuru),
                                (String) bildirimIcerigi.title, (String) bildirimIcerigi.body, bildirimKanali, veri);
                    }
}
    }

    public final void showNotification(int notificationId, String title, String content,
    		String bildirimKanali,StringArrayMap veri) {
        // A null title or body shows nothing.
        if (title != null && content != null) {
            // An empty channel falls back to the general channel.
            final String channelId_final=bildirimKanali.isEmpty()?"bildirim_kanali_genel":bildirimKanali;
                    NotificationBuilder builder_ =
                    new NotificationBuilder(this,channelId_final);
                    builder_.notification.icon = 2131230971;
                    builder_.contentTitle = NotificationBuilder.toText(title);
                    builder_.contentText = NotificationBuilder.toText(content);
                    builder_.priority = Notification.PRIORITY_HIGH;
                    Notification notification_ = builder_.notification;
                    notification_.defaults = Notification.DEFAULT_ALL;
                    notification_.flags |= Notification.FLAG_SHOW_LIGHTS;
                    builder_.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                    // The category is taken straight from the data "type" value.
                    builder_.category = veri.getOrDefault("type", null);
                    builder_.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
                    builder_.contentIntent = setContentIntent(veri, notificationId);
                // Before Android O the LED is set per notification: green, 1000 ms on, 1000 ms
                // off. From O on, the channel controls lights.
                if (
                    Build.VERSION.SDK_INT
                    <
                        Build.VERSION_CODES.O
                ) {
                    Notification legacy = builder_.notification;
                    legacy.ledARGB = Color.GREEN;
                    legacy.ledOnMS = 1_000;
                    legacy.ledOffMS = 1000;
                    // This sets FLAG_SHOW_LIGHTS and keeps every other flag bit unchanged.
                    legacy.flags = Notification.FLAG_SHOW_LIGHTS | legacy.flags & ~Notification.FLAG_SHOW_LIGHTS;
                }
     String aksiyonText=veri.getOrDefault("action", null);
String aksiyonBaslik=veri.getOrDefault("action_title", null);
// The button needs both "action" and "action_title". The action value reaches the activity only as
// an extra, like all data entries.
if(aksiyonText!=null&&
               aksiyonBaslik!=null) {
// Request code notificationId + 1000 keeps this PendingIntent apart from the content intent. With
// the same code and an equal intent they would be one PendingIntent, and FLAG_UPDATE_CURRENT would
// overwrite it.
final PendingIntent pendingIntent = setContentIntent(veri, notificationId+1000);
						final IconCompat sicon = IconCompat.b(
                              2131230912		);
                              
                        		final android.os.Bundle bundle =new Bundle();
                        		final  CharSequence title_=NotificationBuilder.toText(aksiyonBaslik);
            final NotificationAction action =
            new NotificationAction(
              sicon,
              title_,
              pendingIntent,
              bundle,
              null,
              null
);
             builder_.actions.add(action);
}
final CompatNotificationManager notificationManager =
				new CompatNotificationManager(this);
								// Without POST_NOTIFICATIONS granted, nothing is posted.
								if (PermissionChecker.check(this,
			Manifest.permission.POST_NOTIFICATIONS) ==
			PackageManager.PERMISSION_GRANTED )
				{
				final Notification notification = builder_.build();
				final NotificationManager systemManager = notificationManager.notificationManager;
				final Bundle extras = notification.extras;
				// In the side-channel case the message is queued to the side channel's handler,
				// and any system notification with this id is cancelled.
				if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
					final NotificationMessage message = new NotificationMessage(getPackageName(), notificationId, notification);
					synchronized (CompatNotificationManager.lock) {
						if (CompatNotificationManager.sideChannel == null) {
							CompatNotificationManager.sideChannel = new NotificationSideChannel(getApplicationContext());
						}
						CompatNotificationManager.sideChannel.handler.obtainMessage(0, message).sendToTarget();
					}
					systemManager.cancel(null, notificationId);
					return;
				}
				systemManager.notify(null, notificationId,
					notification);

				}
        }
    }
    
    /**
     * Every data entry becomes a string extra. NEW_TASK is needed because this starts an activity
     * from a service. CLEAR_TOP reuses an existing MainActivity and removes activities above it.
     */
    public final PendingIntent setContentIntent(final Map<String, String> data, final int notificationId){
	final  Intent burun1 =new Intent(
	getApplicationContext(), (MainActivity.class));
burun1 .setPackage(
		getPackageName());
burun1
	.addFlags(
		(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		 if(data!=null){
for(final Map.Entry<String,String> entry:  data
                .entrySet()){
burun1.
	putExtra((entry.getKey()),entry.getValue()
	);}
}

     // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     // code.
     return PendingIntent.getActivity(
  this, notificationId, 
burun1, PendingIntent.
 FLAG_UPDATE_CURRENT|PendingIntent.
FLAG_IMMUTABLE);
}
    
    /**
     * Sends each refreshed token with status 1.
     */
    @Override
    final public void onNewToken(final String refreshedToken)
	{
	  NotificationTopics.sendSessionStatus(1,
		getApplicationContext(),
		refreshedToken);
	}
}
