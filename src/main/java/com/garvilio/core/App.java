/*
 * Sets up process-wide state when the application starts. onCreate uploads a saved UI crash report
 * in the background and installs a default crash handler. It then restores the saved request queue
 * from shared preferences and drains it on its own HandlerThread, registers one network callback,
 * and creates notification channels on API 26 and above. Finally it runs a delayed first-install
 * action and registers activity lifecycle tracking. The work is shared through static fields of
 * ExecutorHolder, RequestQueue and NetworkMonitor. onTerminate stops the thread and executor and
 * clears those fields, so a later onCreate in the same process builds them again.
 */
package com.garvilio.core;

import app.barcode.ActionDispatcher;
import app.font.NotificationChannelIds;
import lifecycle.ActivityLifecycleTracker;
import lifecycle.ExecutorHolder;
import lifecycle.UncaughtCrashHandler;
import network.NetworkMonitor;
import androidx.preference.PreferenceManager;
import app.runtime.CrashReportCallback;
import app.runtime.DeferredAction;
import app.runtime.NotificationChannelHelper;
import app.topics.QueuedRequest;
import app.topics.RequestQueue;
import app.menu.AppUtils;
import util.IntRangeUtil;
import app.worker.DispatchTask;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garvilio.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App
extends Application
{
    public boolean initialized = false;
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(){
    	super.onCreate() ;
		// On a device FirebaseInitProvider has done this before onCreate (then this returns its app);
		// a host that creates no manifest providers, as Robolectric, gets Firebase started here.
		com.google.firebase.FirebaseApp.initializeApp(this);
		// onTerminate shut the executor down: a later start in the same process needs a new one.
		if (ExecutorHolder.executor.isShutdown()) {
			ExecutorHolder.executor = java.util.concurrent.Executors.newCachedThreadPool();
		}
		// The report file lives in the app's internal files directory, and it is read only when it
		// exists.
		File
		crashFile
		=
		new File(getFilesDir(),
		"ui_crash.json");
		if (crashFile. exists())
		{ StringBuilder sb =
			new StringBuilder(
				);
				try
				(
					FileInputStream fis =
						new FileInputStream(
							crashFile)) {
					 // Reads 1024 bytes at a time. A 2500-byte report arrives as reads of 1024,
					 // 1024 and 452 bytes, then read returns -1.
					 byte[]
						buffer =
							new byte[1024];
							 // Bytes first, decoded once at the end, so a character split between two
							 // reads stays whole.
							 java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
							 int length;
							 while ((length =
							 fis.read(buffer
							 )) !=
							 -1) {
							 bytes.write(buffer, 0, length);
						 }
							 // ByteArrayOutputStream.toString() decodes with the platform default
							 // charset, which is UTF-8 on Android.
							 sb.append(bytes.toString());
				 }
				catch(Exception e){
					// An unreadable report is not uploaded; the rest of the start still runs.
					sb = null;
				}
				if (sb != null) {
				final String ui = sb.toString();
				// The upload body has a single entry, "ui", holding the whole report text.
				Map<String, String> copy = Map.of("ui", ui);
				// The callback is given the crash file together with the result of the upload.
				CrashReportCallback crc=new CrashReportCallback(6, crashFile);

				// Sent on the shared executor, so onCreate does not wait on the network.
				ExecutorHolder.executor
					. execute(	new DispatchTask("https://u.browser.example/mbl/crash_rapor/",copy,crc,2));
				}
		}
		final
		App application =
			this;
			// Covers every thread that has no handler of its own, from this point on.
			Thread.
				setDefaultUncaughtExceptionHandler(
					new
						UncaughtCrashHandler(application));

		// Kaydedilmiş FCM istek kuyruğunu geri yükle ve işlemeye başla
		LinkedList queue = RequestQueue.queue;
		// The context must be set before the saved queue is read. The thread must be started
		// before getLooper, because getLooper returns null for a thread that is not alive.
		RequestQueue.context = getApplicationContext();
		(RequestQueue.thread = new HandlerThread("FcmActionQueue-Thread")).start();
		Looper looper = RequestQueue.thread.getLooper();
		RequestQueue.handler = new Handler(looper);
		Context queueContext = RequestQueue.context;
		if (queueContext != null) {
			// The "[]" default means a device with no saved queue restores zero items.
			String kayitliKuyruk = queueContext.getSharedPreferences("fcm_queue_prefs", 0).getString("queue_items", "[]");
			try {
				JSONArray array = new JSONArray(kayitliKuyruk);
				// Each item needs a "url" string and a "params" object, whose values are read as
				// strings. "retryCount" is optional and defaults to 0.
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					String url = item.getString("url");
					int retryCount = item.optInt("retryCount", 0);
					JSONObject paramsJson = item.getJSONObject("params");
					HashMap<String, String> params = new HashMap<>();
					Iterator<String> keys = paramsJson.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						params.put(key, paramsJson.getString(key));
					}
					queue.add(new QueuedRequest(url, params, retryCount));
				}
			} catch (JSONException e) {
				e.toString();
			}
		}
		queue.size();
		// Drained only after the restore, so saved requests are sent on this start.
		RequestQueue.drain();

		// The null check registers the callback once per process. onTerminate clears the instance
		// so the next onCreate registers again.
		if (NetworkMonitor.instance == null) {
			Context applicationContext = getApplicationContext();
			NetworkMonitor monitor = new NetworkMonitor();
			if ((NetworkMonitor.connectivityManager = (ConnectivityManager) applicationContext.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE)) != null) {
				NetworkRequest request = new NetworkRequest.Builder()
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
				// If registration fails, the monitor is still stored as the instance below, so
				// registration is not retried on this start.
				try {
					NetworkMonitor.connectivityManager.registerNetworkCallback(request, NetworkMonitor.networkCallback);
				} catch (Exception e) {
					e.toString();
				}
			}
			NetworkMonitor.instance = monitor;
		}
									if(
										Build.VERSION.SDK_INT
									>=
										Build.VERSION_CODES.O){
										android.app.NotificationManager
										notificationManager =
										getSystemService(
											NotificationManager.class
										);
										// The switch gives names for channel numbers 1 to 5, with
										// 1 and 2 sharing the high name. Any other number throws,
										// which stops onCreate.
										for (final int channelNumber : IntRangeUtil.range(5)) {
											final String channelId = NotificationChannelIds.getChannelId(channelNumber);
											final int channelNameRes;
											switch (channelNumber) {
												case 1:
												case 2:
													channelNameRes = R.string.notification_channel_high;
													break;
												case 3:
													channelNameRes = R.string.notification_channel_default;
													break;
												case 4:
													channelNameRes = R.string.notification_channel_low;
													break;
												case 5:
													channelNameRes = R.string.notification_channel_min;
													break;
												default:
													throw new NullPointerException();
											}
											// Settings are applied before
											// createNotificationChannel, because most channel
											// settings can no longer be changed by the app once
											// the channel exists.
											android.app.NotificationChannel
											channel =
											NotificationChannelHelper.createNotificationChannel(
												channelId,
												getString(channelNameRes)
											);
											NotificationChannelHelper
												.configurePublicChannel(
													channel
												);
											notificationManager.createNotificationChannel(
												channel
											);
										}
										
									}
									if(						Build.VERSION.SDK_INT
									>=
										Build.VERSION_CODES.O){
										// Kept in its own try, so a failure in group or channel
										// setup leaves the channels created above in place and
										// lets onCreate continue.
										try{
											android.app.NotificationManager
											notificationManager =
											getSystemService(
												NotificationManager.class
											);
								NotificationChannelHelper
									.configureChannelGroups(
										notificationManager
									);
									NotificationChannelHelper.setupChannels(
										notificationManager);
									}catch(Exception npex){
										npex
										.getMessage()
										;
									}
									}
								ActionDispatcher appHolder=new ActionDispatcher(25,this);
             
             final SharedPreferences versionPrefs = getSharedPreferences("vhv_version_upgrade_prefs", 0);
                                // -1 means the key was never written, which is treated as a first
                                // install.
                                final int kayitliSurum = versionPrefs.getInt("vhv_last_version", -1);
                                if (kayitliSurum == -1) {
                                    // Uygulama ilk kez yüklenmiş.
                                    AppUtils.mainHandler.postDelayed(new DeferredAction(18,appHolder), 2000L);
                                     SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(
              	 getApplicationContext()
              	);
  // On first install a stored true value of "test_aboneleri" is turned off. A missing or false
  // value needs no write.
  if(sp.getBoolean("test_aboneleri", false)) {
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putBoolean("test_aboneleri", false);
                                                editor.apply();
                                            }
                                }
                                
                                // Yeni sürümü kaydet
                                versionPrefs.edit().putInt("vhv_last_version", 92).apply();
						registerActivityLifecycleCallbacks(
									new ActivityLifecycleTracker(this)
								);
								}

	     @Override
        public final void onTerminate() {
        HandlerThread queueThread = RequestQueue.thread;
        if (queueThread != null) {
            // quitSafely lets messages that are already due finish, and drops the ones scheduled
            // later.
            queueThread.quitSafely();
            // Clearing these fields lets the next onCreate create a fresh thread and handler.
            RequestQueue.thread = null;
            RequestQueue.handler = null;
        }
								ExecutorHolder.executor
			. shutdownNow();
        // A send in flight is dropped with them, so none holds the queue of a later onCreate.
        RequestQueue.processing = false;
        ConnectivityManager connectivityManager = NetworkMonitor.connectivityManager;
        if (connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(NetworkMonitor.networkCallback);
            } catch (Exception e) {
                e.toString();
            }
            NetworkMonitor.connectivityManager = null;
        }
        CopyOnWriteArrayList listeners = NetworkMonitor.listeners;
        listeners.size();
        listeners.clear();
        // A null instance makes the next onCreate register the network callback again.
        NetworkMonitor.instance = null;
super.onTerminate() ;}

}
