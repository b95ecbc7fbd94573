/*
 * Turns incoming push messages into local notifications. onMessageReceived reads the data "type"
 * to choose the title, body, topic and channel. It drops the message when the user has switched
 * that topic off. Otherwise it shows either the data texts, when data "notification" is "true", or
 * the message's own notification part. showNotification builds the notification, with an optional
 * action button, and buildContentIntent copies every data entry into the intent that opens
 * MainActivity. onNewToken passes each new token on to NotificationTopics.
 */
package com.garvilio.firebase.services;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

import app.font.NotificationChannelIds;

import app.topics.NotificationTopic;
import app.topics.NotificationTopics;

import com.google.firebase.messaging.RemoteMessage;

import preferences.PreferenceNames;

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

public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
     // --- Veri Ayrıştırma ve Etiket Oluşturma ---
       // String extras only, without the FCM transport keys (google.*, gcm.*, from, message_type,
       // collapse_key).
       Map<String, String> veri = remoteMessage.getData(); // Düz veriyi al

// --- Buradan sonraki kod, ayrıştırılmış veri haritasını kullanır. ---
boolean hasData = !veri.isEmpty();

// A message with an empty data map shows nothing, even if it carries a notification part.
if (hasData) {
    for (Map.Entry<String, String> entry : veri.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
    }

    // Etiketi al (Veri haritasından)
    String etiket = veri.getOrDefault("type", "genel");

    // Etikete göre başlık, içerik ve konu değişkenini belirle
    String baslik = veri.getOrDefault("title", null);
    String icerik = veri.getOrDefault("body", null);
    NotificationTopic bildirimTopiciKonusu;
                    String bildirimKanali;

// "yeni_eposta" and "kisisel" always use resource texts. "test" keeps the sent title and body and
// fills only the missing or empty ones from resources, so title "Hi" without a body keeps "Hi"
// with the resource body. Every other type uses the personal resource texts.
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

String topicKey = bildirimTopiciKonusu.topicKey;

                    SharedPreferences aboneliklerPrefs = PreferenceNames.getAbonelikPreferences(getApplicationContext());
                    // A topic with no stored choice counts as subscribed. Only a stored false
                    // drops the message.
                    boolean topicabonelikac = aboneliklerPrefs.getBoolean(topicKey, true);
                    if (!topicabonelikac) return;

                    // Only "true", in any letter case, counts as true. "1" or "yes" sends the
                    // message down the notification-part path below.
                    boolean bildirimVerisi = Boolean.parseBoolean(veri.getOrDefault("notification", "false"));

                    // Etikete göre bildirim türü (bildirim kimliği bundan türetilir)
                    int bildirimTuru;
                    if (etiket != null) {
                        // The match here is on the lowercased type, while the branch above
                        // compares exactly. So "Test" gives type 1 here but the general texts
                        // above.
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
                        // Each type maps to one notification id, so a new message of a type
                        // replaces the one still shown for it.
                        int notificationId = NotificationChannelIds.getNotificationId(bildirimTuru);
                        String clickAction = veri.getOrDefault("click_action", null);
                        showNotification(notificationId, baslik, icerik, bildirimKanali, veri);
                        return;
                    }

                    // Without data "notification" set to true, a message with no notification part
                    // shows nothing.
                    RemoteMessage.Notification bildirimIcerigi = remoteMessage.getNotification();
                    if (bildirimIcerigi != null) {
                        showNotification(NotificationChannelIds.getNotificationId(bildirimTuru),
                                bildirimIcerigi.getTitle(), bildirimIcerigi.getBody(), bildirimKanali, veri);
                    }
}
    }

    public final void showNotification(int notificationId, String title, String content,
    		String bildirimKanali,Map<String, String> veri) {
        // A null title or body posts nothing. A notification part that lacks either one is dropped
        // here.
        if (title != null && content != null) {
            // An empty channel name falls back to the general channel.
            final String channelId_final=bildirimKanali.isEmpty()?"bildirim_kanali_genel":bildirimKanali;
                    NotificationCompat.Builder builder_ =
                    new NotificationCompat.Builder(this,channelId_final);
                    builder_.setSmallIcon(R.drawable.ic_notification);
                    builder_.setContentTitle(title);
                    builder_.setContentText(content);
                    // Priority, defaults and lights take effect only below API 26. From API 26 on,
                    // the channel's settings decide them.
                    builder_.setPriority(Notification.PRIORITY_HIGH);
                    builder_.setDefaults(Notification.DEFAULT_ALL);
                    builder_.setAutoCancel(true);
                    // The category is the raw "type" value, or null when there is none.
                    builder_.setCategory(veri.getOrDefault("type", null));
                    builder_.setOnlyAlertOnce(true);
                    builder_.setContentIntent(buildContentIntent(veri, notificationId));
                if (
                    Build.VERSION.SDK_INT
                    <
                        Build.VERSION_CODES.O
                ) {
                    builder_.setLights(Color.GREEN, 1_000, 1000);
                }
     String aksiyonText=veri.getOrDefault("action", null);
String aksiyonBaslik=veri.getOrDefault("action_title", null);
// The button is added only when both "action" and "action_title" are present. Its label comes from
// "action_title", and "action" reaches the activity only as an intent extra.
if(aksiyonText!=null&&
               aksiyonBaslik!=null) {
// Request code id+1000 keeps the button's PendingIntent apart from the content intent. With id 3
// they use 3 and 1003, and with FLAG_UPDATE_CURRENT a shared code would overwrite one of them.
final PendingIntent pendingIntent = buildContentIntent(veri, notificationId+1000);
						final IconCompat sicon = IconCompat.createWithResource(this,
                              R.drawable.ic_clear_text		);
                              
                        		final  CharSequence title_=aksiyonBaslik;
            final NotificationCompat.Action action =
            new NotificationCompat.Action(
              sicon,
              title_,
              pendingIntent
);
             builder_.addAction(action);
}
final NotificationManagerCompat notificationManager =
				NotificationManagerCompat.from(this);
								// Without the notification permission the notification is built up
								// to here but never posted.
								if (ContextCompat.checkSelfPermission(this,
			Manifest.permission.POST_NOTIFICATIONS) ==
			PackageManager.PERMISSION_GRANTED )
				{
				final Notification notification = builder_.build();
				// The null tag means only the id identifies the notification.
				notificationManager.notify(null, notificationId,
					notification);

				}
        }
    }
    
    /**
     * Every data entry becomes a string extra. The request code keeps PendingIntents for different
     * ids apart, and FLAG_IMMUTABLE meets the mutability flag that API 31 and above demand.
     */
    public final PendingIntent buildContentIntent(final Map<String, String> data, final int notificationId){
	final  Intent intent =new Intent(
	getApplicationContext(), (MainActivity.class));
intent .setPackage(
		getPackageName());
// CLEAR_TOP removes activities stacked above an existing MainActivity, so the tap reaches it
// rather than a new copy on top.
intent
	.addFlags(
		(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		 if(data!=null){
for(final Map.Entry<String,String> entry:  data
                .entrySet()){
intent.
	putExtra((entry.getKey()),entry.getValue()
	);}
}

     return PendingIntent.getActivity(
  this, notificationId, 
intent, PendingIntent.
 FLAG_UPDATE_CURRENT|PendingIntent.
FLAG_IMMUTABLE);
}
    
    @Override
    final public void onNewToken(final String refreshedToken)
	{
	  // The new token is passed on together with the application context.
	  NotificationTopics.sendSessionStatus(1,
		getApplicationContext(),
		refreshedToken);
	}
}
