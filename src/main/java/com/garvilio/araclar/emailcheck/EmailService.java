/*
 * Runs a check task each time the service is started, then arms a one-shot alarm that starts the
 * service again after 60 seconds, so checks repeat for as long as the alarm keeps firing. onCreate
 * loads the preferences, creates notification channels on Android O and later, and builds a
 * MailCheckHelper from the base context and those preferences. It then shows a silent notification
 * and enters the foreground. onStartCommand runs checkRunnable and re-arms the alarm, and
 * onDestroy cancels any pending alarm.
 */
package com.garvilio.araclar.emailcheck;

import androidx.core.app.NotificationCompat;

import tasks.CheckTask;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.garvilio.MainActivity;
import com.garvilio.R;

import preferences.PreferenceNames;

import channels.ChannelFactory;

public class EmailService
  extends Service
{
  /**
   * Static, so other classes can read it without a service reference; set true at the end of
   * onCreate and false in onDestroy.
   */
  public static boolean running = false;
  public SharedPreferences prefs;
  public AlarmManager alarmManager;
  public PendingIntent alarmIntent;
  public MailCheckHelper checkHelper;
  /**
   * Delay in milliseconds from one start to the next alarm: 60000 ms is 60 seconds.
   */
  public final int intervalMillis = 60000;

  // Restarts this service once the interval has passed.
  public final void scheduleAlarm() {
    Intent intent = new Intent(getApplicationContext(), EmailService.class);

    // Android 12 (S) and later require an explicit mutability flag on every PendingIntent.
    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
      ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
      : PendingIntent.FLAG_UPDATE_CURRENT;

    // The same request code and intent yield the same PendingIntent, so each set call replaces the
    // earlier alarm instead of stacking a second one.
    alarmIntent = PendingIntent.getService(
      getApplicationContext(),
      12345,
      intent,
      flags
    );


    alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // set is one-shot, which is why it must be called again after every start; RTC_WAKEUP uses
    // wall-clock time and wakes the device.
    alarmManager.set(
      AlarmManager.RTC_WAKEUP,
      System.currentTimeMillis() + intervalMillis,
      alarmIntent
    );
  }

  @Override
  public final void onCreate() {
    prefs = getSharedPreferences(PreferenceNames.getName(this), Context.MODE_PRIVATE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel chan = ChannelFactory.createPrimaryChannel();
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(chan);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel secondChannel = ChannelFactory.createSecondaryChannel();
      ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(secondChannel);
    }

    Context context = getBaseContext();
    SharedPreferences pref = prefs;
    MailCheckHelper helper = new MailCheckHelper();
    helper.checking = false;
    helper.context = context;
    helper.prefs = pref;
    checkHelper = helper;

    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("vhvBildirim", "gitAyarlar");
    // Tapping the notification opens MainActivity carrying the extra put above.
    PendingIntent pc = PendingIntent.getActivity(this, 2, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "vhvEmailKontrolServis");
    nb.setContentTitle(getResources().getString(R.string.mail_okuyucu));
    nb.setContentText(getResources().getString(R.string.yeni_mail_kontrolu));
    nb.setSmallIcon(R.drawable.icon);
    nb.setSilent(true);
    nb.setAutoCancel(false);
    nb.setContentIntent(pc);

    Notification notification = nb.build();
    startForeground(1, notification);

    super.onCreate();
    running = true;
  }

  @Override
  public final void onDestroy() {
    // Stays null if scheduleAlarm never ran before the service was destroyed.
    if (alarmManager != null) {
      alarmManager.cancel(alarmIntent);
    }
    super.onDestroy();
    running = false;
  }

  public final CheckTask checkRunnable = new CheckTask(22, this);
  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    try {
      // If the check throws, the alarm is still re-armed in finally, so checking goes on.
      checkRunnable.run();
    } catch (Exception e) {
      e.toString();
    } finally {
      scheduleAlarm();
    }

    // START_STICKY asks the system to recreate the service if it is killed.
    return START_STICKY;
  }
  @Override
  public final IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind to this service.
    return null;
  }

}
