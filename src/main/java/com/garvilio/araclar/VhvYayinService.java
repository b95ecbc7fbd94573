/*
 * Runs a foreground service that shows an ongoing custom notification for a broadcast.
 * onStartCommand reads the "tur" and "yayin" extras, wraps them in a DownloadDatabase stored in
 * broadcast, and then calls showNotification. That method builds the notification text from the
 * record's third and first fields. The stop button sends a broadcast to YayinServiceReceiver, and
 * the icon reopens MainActivity. The receiver cancels notification id 3, which must stay equal to
 * notificationId.
 */
package com.garvilio.araclar;

import app.runtime.NotificationChannelHelper;

import androidx.core.app.NotificationCompat;

import app.download.DownloadDatabase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.garvilio.MainActivity;
import com.garvilio.R;

public class VhvYayinService extends Service {
    /**
     * Must match the id 3 that YayinServiceReceiver cancels when stop is pressed.
     */
    public final int notificationId = 3;
    public int pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
    public final String channelId = "vhvYayinServis";
    public DownloadDatabase broadcast;

    public VhvYayinService() {
    }

    public final void showNotification() {
        // Notification channels exist only from API 26; older versions skip this step and ignore
        // the builder's channel id.
        if(Build.VERSION.SDK_INT >= 26) {
            NotificationChannelHelper.prepareChannel();
            NotificationChannel channel = NotificationChannelHelper.createChannel(this.channelId);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        int notificationId = this.notificationId;
        String currentChannelId = this.channelId;
        // From API 31 a PendingIntent must declare mutability, so FLAG_MUTABLE is added there;
        // older versions keep only FLAG_CANCEL_CURRENT.
        if(Build.VERSION.SDK_INT >= 31) { this.pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE; }
        // Bildirim Tasarımı Tanımla
        // Bildirim içeriği yapılandırılıyor
        RemoteViews notificationSmallLayout = new RemoteViews(this.getPackageName(), R.layout.sekme_bildirim_kucuk_duzen);
        RemoteViews notificationExpandedLayout = new RemoteViews(this.getPackageName(), R.layout.sekme_bildirim_acik_duzen);
        // broadcast must be set before this runs, since its third and first fields are cast to
        // String; onStartCommand assigns it just before calling showNotification.
        notificationSmallLayout.setTextViewText(R.id.baslik,(String)
                this.broadcast.third);
        notificationSmallLayout.setTextViewText(R.id.durum_simgeleri, (String)
                this.broadcast.first);
        // Önceki Sekme Butonu İçin Yapılandırma ve Verilecek İsm Tanımlama (Intent Tanımı)
        Intent video_kontrol_ = new Intent(this, YayinServiceReceiver.class);
        video_kontrol_.putExtra("medya_komut", "durdur");
        // Request codes 0 and 1 keep the stop and open PendingIntents separate, and
        // FLAG_CANCEL_CURRENT replaces any earlier intent with the same code.
        PendingIntent pendingIntentStop = PendingIntent.getBroadcast(
                this, 0, video_kontrol_, this.pendingIntentFlags);
        notificationSmallLayout.setOnClickPendingIntent(R.id.durdur_buton, pendingIntentStop);
        // Butona Tiklandiginda Verilecek Islem
        Intent sekme_kontrol = new Intent(this, MainActivity.class);
        sekme_kontrol.putExtra("Garvilio_Medya_Kontrol_Tur", (String)this.broadcast.first);
        sekme_kontrol.putExtra("Garvilio_Medya_Kontrol", "vuhuvac");
        sekme_kontrol.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sekme_kontrol.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sekme_kontrol.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntentOpen = PendingIntent.getActivity(this, 1, sekme_kontrol, this.pendingIntentFlags);
        // Click-EventListener Tanimlama Bitti;
        notificationSmallLayout.setOnClickPendingIntent(R.id.uygulama_ikon, pendingIntentOpen);
        // Işlemlerin Bildirime Uygulanmasi - Notification builder includes notification what to show etc.
       NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, currentChannelId);
        notificationBuilder.setSmallIcon(R.drawable.sekmelerim_ikon);
        notificationBuilder.setCustomContentView(notificationSmallLayout);     // Daraltilmis bildirim
        notificationBuilder.setCustomBigContentView(notificationSmallLayout);
        // The notification is ongoing and not auto-cancelled, so tapping it leaves it shown; the
        // receiver removes it through its cancel call.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        Notification notification = notificationBuilder.build();
        // Each start command rebuilds the notification with the same id, so the shown notification
        // is replaced rather than duplicated.
        startForeground(notificationId, notification);
    }
    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or missing extras stops the service without
        // showing anything.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        BaseBundle bundle = intent.getExtras();
        if (bundle == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Any exception while building the record or the notification is swallowed, and
        // START_STICKY is still returned.
        try {
            String tur_ = bundle.getString("tur");
            String yayin_ = bundle.getString("yayin");
            broadcast = new DownloadDatabase(this, tur_, yayin_);
            showNotification();
        }catch (Exception e) { e.toString(); }
        return START_STICKY;
    }
    @Override public final IBinder onBind(Intent intent) {
        return null;
    }
}
