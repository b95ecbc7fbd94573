/*
 * Runs downloads as a foreground service driven by intents. A start intent loads the stored
 * download record by id and builds a DownloadRequest with a free file name and headers. That
 * request either runs on the three-thread pool or is queued when three are already active. Pause
 * and cancel intents find a request by id in the queue or the active map, flip the task's status
 * atomically and cancel its HTTP call, or else write the new status straight into the stored
 * record. activeDownloads, pendingQueue and the counters are shared by these paths, removeDownload
 * and updateNotification, which keeps a single notification with id 1000 current.
 */
package com.garvilio.vuhuvdm.vdmservice;

import app.runtime.TaskRunnable;

import androidx.core.app.NotificationCompat;

import okhttp3.Call;

import app.download.compat.MultiRoleAdapter;

import app.download.compat.NotificationChannels;

import app.download.DownloadRequest;
import app.download.DownloadTask;
import app.download.DownloadDatabase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.webkit.CookieManager;

import app.download.model.DownloadInfo;

import com.garvilio.R;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.builder.DownloadRequestBuilder;

/**
 * The limit of three concurrent downloads is kept by startDownload checking activeDownloads.size()
 * against the same three the thread pool was built with.
 */
public class VDMDownloadService extends Service {
	
	// Executor service for managing download threads
	public final ExecutorService executor = Executors.newFixedThreadPool(3);
	// Map to track active download tasks
	public final ConcurrentHashMap<DownloadRequest, DownloadTask> activeDownloads = new ConcurrentHashMap<>();
	
	
	
	// Queue to hold pending download requests
	public final ConcurrentLinkedQueue<DownloadRequest> pendingQueue = new ConcurrentLinkedQueue<>();
	
	// Notification management for the foreground service notification
	public NotificationManager notificationManager;
	// Counters for progress tracking
	public final AtomicInteger totalCount = new AtomicInteger(0);
	/**
	 * Read by updateNotification for the "done / total" and failed figures, and reset to zero
	 * together with totalCount in stopIfIdle.
	 */
	public final AtomicInteger completedCount = new AtomicInteger(0);
	public final AtomicInteger failedCount = new AtomicInteger(0);

	/**
	 * Taken from the most recent start intent's "pendingIntent" extra and attached to every
	 * notification posted afterwards, so each new start replaces it for all of them.
	 */
	public PendingIntent contentIntent;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Create notification channel (API 26+)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only on API 26 and up; on older versions NotificationCompat ignores
			// the channel id passed to the builders below.
			NotificationChannel channel = NotificationChannels.createDownloadChannel();

			// 2. ADIM: Kanal ayarlarını uygula
			NotificationChannels.configureChannel(channel);

			// 3. ADIM: Sistemde oluşturmayı unutma
			notificationManager.createNotificationChannel(channel);
		}
	}

	// Handle service start commands
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// appContext is first set here, so updateNotification, which reads it, relies on
		// onStartCommand having run at least once.
		appContext = getApplicationContext();
		
		CookieManager mCookieManager = CookieManager.getInstance();
		// flush() pushes WebView cookies to persistent storage before any download starts.
		mCookieManager.flush();
		
		
		// startForeground runs before the null-intent check, so even a start that ends at once has
		// entered the foreground, as API 26+ requires of a service started with
		// startForegroundService. The flag keeps this from repeating until updateNotification or
		// onDestroy clears it.
		if(!foregroundStarted){
			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "download_channel");
			notificationBuilder.setContentTitle(appContext.getString(R.string.indir_prepare));
			notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);

			startForeground(1000, notificationBuilder.build());
			foregroundStarted = true;
			
		}
		
		
		// A null intent reaches a START_STICKY service when the system restarts it with no command
		// pending; the placeholder notification is removed and the service stops.
		if (intent == null) {
			notificationManager.cancel(1000);
			stopSelf();
			return START_NOT_STICKY;
		}
		
		// Handle different download actions
		if ("ACTION_START_DOWNLOAD".equals(intent.getAction())) {
			String requestIdentifier = intent.getStringExtra("requestId");
			String userAgent = intent.getStringExtra("userAgent");
			
			contentIntent = intent.getParcelableExtra("pendingIntent");


			
			// A missing or empty user agent falls back to the system's default HTTP agent string.
			if (userAgent == null || userAgent.isEmpty())
				userAgent = System.getProperty("http.agent");
				
			// Without an id there is no record to load, so the service stops.
			if (requestIdentifier == null) {
				stopSelf();
				return START_NOT_STICKY;
			}

			long requestId = Long.parseLong(requestIdentifier);

			MultiRoleAdapter dbService = new MultiRoleAdapter(appContext, 9);
			DownloadInfo info = dbService.loadDownload(requestId);

			String url = info.url;
			if (url == null) {
				stopSelf();
				return START_NOT_STICKY;
			}
			
			String referer = info.referer;
			if (referer == null)
				referer = Uri.parse(url).getScheme() + "://" + Uri.parse(url).getHost();
			
			String fileName = info.fileName;

			File outFile = new File(getExternalFilesDir(null), fileName);
			// An existing file is never overwritten: a counter goes before the last dot until the
			// name is free, so "a.tar.gz" becomes "a.tar (1).gz", then "a.tar (2).gz", and "data"
			// with no dot becomes "data (1)".
			if (outFile.exists()) {
				String name = outFile.getName();
				int pos = name.lastIndexOf('.');
				String namePart = pos != -1 ? name.substring(0, pos) : name;
				String extPart = pos != -1 ? name.substring(pos) : "";

				int i = 1;
				do {
					String generated = namePart + " (" + i + ")" + extPart;
					outFile = new File(outFile.getParent(), generated);
					i++;
				} while (outFile.exists());
			}
			
			DownloadRequest request = new DownloadRequestBuilder()
				.setUrl(info.url)
				.setFile(outFile)
				.setRequestId(requestIdentifier)
				.setEtag(info.etag)
				.setLastModified(info.lastModified)
				.addHeader("User-Agent", userAgent)
				.addHeader("Referer", referer)
				.setListener(new DownloadDatabase(this, DownloadDatabase.getInstance(getApplicationContext()), this))
				.build();
			
			// Counted before startDownload, so totalCount includes requests that go to the queue
			// as well as those that run at once.
			totalCount.incrementAndGet();
			
			startDownload(request);
			// START_STICKY asks the system to recreate the service if it is killed while downloads
			// remain.
			return START_STICKY;
		}
		else if ("ACTION_PAUSE_DOWNLOAD".equals(intent.getAction())) {
			// totalCount drops for every pause intent, whether or not the id is found below.
			totalCount.decrementAndGet();
			
			String requestIdentifier = intent.getStringExtra("requestId");
			if (requestIdentifier != null) {
				// A queued request has no task; since nothing is canceled for it, its stored
				// record gets status 4 in the branch below.
				pendingQueue.removeIf(queued -> requestIdentifier.equals(queued.requestId));
				// Pause the download if it's active
				DownloadRequest foundKey = null;
				boolean canceled = false;
				
				for (Map.Entry<DownloadRequest, DownloadTask> entry : activeDownloads.entrySet()) {
					if (requestIdentifier.equals(entry.getKey().requestId)) {
						DownloadTask task = entry.getValue();
						// compareAndSet only moves a task from status 0 to 4, so a task already in
						// another status keeps it and its call is left alone; either way the entry
						// is removed from the map below.
						if (task.status.compareAndSet(0, 4)) {
							Call worker = task.call;
							if (worker != null) {
								// Cancelling the OkHttp Call aborts its request, so the worker's
								// blocked network read fails.
								worker.cancel();
							}
							canceled = true;
						}
						foundKey = entry.getKey();
						break;
					}
				}
				
				if (foundKey != null) {
					activeDownloads.remove(foundKey);
				}
				
				if (canceled) {
					notificationManager.cancel(1000);
				}
				else {
					// No running task was stopped, so the status is written straight to the stored
					// record, through both the adapter and the DownloadDatabase singleton; a
					// record with id 0 is skipped.
					long requestId = Long.parseLong(requestIdentifier);
					
					MultiRoleAdapter dbService = new MultiRoleAdapter(getApplicationContext(), 9);
					DownloadInfo info = dbService.loadDownload(requestId);
					
					
					if (info.id != 0) {
						info.status = 4;
						dbService.updateDownload(info);
						
						DownloadDatabase db = DownloadDatabase.getInstance(getApplicationContext());
						db.saveInfo(info);
					}
				}
			}
		}
		else if ("ACTION_CANCEL_DOWNLOAD".equals(intent.getAction())) {
			String requestIdentifier = intent.getStringExtra("requestId");
			// Temporary files are deleted unless the caller passes false.
			boolean deleteTempFile = intent.getBooleanExtra("deleteTempFile", true);
			
			if (requestIdentifier != null) {
				
				// Remove from pending queue if present
				boolean removedFromQueue = false;
				// A request still in the queue has no task to record its end, so its stored record
				// is set below, and the active map is not touched.
				Iterator<DownloadRequest> pendingIterator = pendingQueue.iterator();
				while (pendingIterator.hasNext()) {
					DownloadRequest req = pendingIterator.next();
					if (requestIdentifier.equals(req.requestId)) {
						pendingIterator.remove();
						removedFromQueue = true;
						break;
					}
				}
				
				// Cancel the download if it's active
				DownloadRequest foundKey = null;
				boolean canceled = false;
				
				if (!removedFromQueue) {
					for (Map.Entry<DownloadRequest, DownloadTask> entry : activeDownloads.entrySet()) {
						if (requestIdentifier.equals(entry.getKey().requestId)) {
							DownloadTask task = entry.getValue();
							// Same pattern as pause with target status 1: only a task still at 0
							// is moved and has its call cancelled.
							if (task.status.compareAndSet(0, 1)) {
								Call worker = task.call;
								if (worker != null) {
									worker.cancel();
								}
								canceled = true;
							}
							foundKey = entry.getKey();
							break;
						}
					}
					
					if (foundKey != null) {
						activeDownloads.remove(foundKey);
					}
				}
				
				if (canceled) {
					notificationManager.cancel(1000);
				}
				else {
					// Reached for a queued request, an unknown id, or a task no longer at status
					// 0: status 32 is stored directly, and the service stops if nothing is queued
					// or active.
					long requestId = Long.parseLong(requestIdentifier);
					
					MultiRoleAdapter dbService = new MultiRoleAdapter(getApplicationContext(), 9);
					DownloadInfo info = dbService.loadDownload(requestId);
					
					if (info.id != 0) {
						info.status = 32;
						dbService.updateDownload(info);
						
						DownloadDatabase db = DownloadDatabase.getInstance(getApplicationContext());
						db.saveInfo(info);
					}
					stopIfIdle();
				}
				
				// Delete temporary files if requested
				if (deleteTempFile) {
					Context context = appContext;
					// Every file in the app's external files directory whose name starts with the
					// prefix built from the request id is deleted.
					String fileNamePart = DownloadRequest.buildTempFileName(requestIdentifier);
					if (fileNamePart == null || fileNamePart.isEmpty()) return START_NOT_STICKY;
					
					File directory = context.getExternalFilesDir(null);
					if (directory == null || !directory.exists()) return START_NOT_STICKY;
					
					File[] files = directory.listFiles();
					// listFiles() returns null when the directory cannot be read, and then nothing
					// is deleted.
					if (files == null) return START_NOT_STICKY;
					
					for (File file : files) {
						// Delete files matching temp file pattern for this request
						if (file.getName().startsWith(fileNamePart))
							file.delete();
					}
					return START_NOT_STICKY;
				}
				
				return START_NOT_STICKY;
			}
			
		}
		else {
			// Any other action is ignored and the service stays sticky.
			return START_STICKY;
		}
		
		// Reached after a pause, or after a cancel intent with no id.
		return START_NOT_STICKY;
	}
	
	// Start a download task, adding to queue if at max capacity
	public void startDownload(DownloadRequest request) {
		// This size check keeps at most three tasks running, matching the pool size; anything
		// beyond waits in pendingQueue in arrival order.
		if (activeDownloads.size() < 3) {
			DownloadTask task = new DownloadTask(getApplicationContext(), request);
			activeDownloads.put(request, task);
			
			executor.submit(new TaskRunnable(18, task));
			
		} else {
			pendingQueue.offer(request);
		}
	}
	
	// Remove a request from the active downloads and start the next queued one
	public synchronized void removeDownload(DownloadRequest request) {
		// Frees a slot and fills it from the queue; both methods are synchronized on the service,
		// and one queued request is taken per freed slot.
		activeDownloads.remove(request);
		startNextQueued();
	}
	
	// Start next download in queue when a slot becomes available
	public synchronized void startNextQueued() {
		if (!pendingQueue.isEmpty()) {
			DownloadRequest nextRequest = pendingQueue.poll();
			// If the map is full again by now, startDownload puts the request back at the end of
			// the queue.
			startDownload(nextRequest);
		}
	}
	
	
	public void stopIfIdle() {
		// Idle means both the queue and the active map are empty.
		if (getActiveCount() == 0) {
			// All done: reset counters and stop service
			completedCount.set(0);
			totalCount.set(0);
			failedCount.set(0);
			
			stopSelf();
		}
	}
	
	
	public boolean foregroundStarted;
	public Context appContext;
	
	/**
	 * Chooses between a final and an ongoing notification from getActiveCount(); both use id 1000,
	 * so each post replaces the previous one.
	 */
	public static void updateNotification(VDMDownloadService service) {
		int complete = service.completedCount.get();
		int total = service.totalCount.get();
		int failed = service.failedCount.get();
		
		String contentTitle, contentText;
		Notification n;
		
		// Check if any downloads are still active
		if (service.getActiveCount() == 0) {
			// All done - show completion notification
			service.stopForeground(true);
			// stopForeground(true) has removed the foreground notification; the flag is cleared so
			// the next start intent calls startForeground again.
			service.foregroundStarted = false;
			
			// For example, 3 completed of 4 with 1 failure gives the title "<downloads string> 3 /
			// 4" and the failed string followed by "1" as text; with no failures the text is
			// empty.
			contentTitle = service.appContext.getString(R.string.indir_downloads)+" "+ complete +" / "+ total;
			contentText = (failed > 0 ? service.appContext.getString(R.string.indir_failed)+failed : "");
			
			// Completion notification (auto-cancel)
			NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "download_channel");
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setOnlyAlertOnce(true);
			builder.setAutoCancel(true);
			builder.setContentIntent(service.contentIntent);
			n = builder.build ();
			
			// Posted after leaving the foreground, so it stays as an ordinary notification that
			// the user can dismiss.
			service.notificationManager.notify(1000, n);
			
		} else {
			// Still downloading - show progress notification
			
			contentTitle = service.appContext.getString(R.string.indir_downloading)+" "+ complete +" / "+ total;
			contentText = (failed > 0 ? service.appContext.getString(R.string.indir_failed)+failed : "");
			
			// Progress notification
			NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "download_channel");
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setOnlyAlertOnce(true);
			builder.setAutoCancel(true);
			builder.setContentIntent(service.contentIntent);
			// Ongoing keeps the progress notification from being swiped away while work remains.
			builder.setOngoing(true);
			n = builder.build ();
			
			
			service.notificationManager.notify(1000, n);
			
		}
		
		
	}
	
	
	// Get total count of active and pending downloads
	public int getActiveCount() {
		// Queued requests count as active, so the service is not idle while anything waits for a
		// slot.
		return pendingQueue.size() + activeDownloads.size();
	}
	
	
	@Override
	public void onDestroy() {
		
		foregroundStarted = false;
		// shutdownNow interrupts the pool threads; each task still at status 0 is then moved to 1
		// and has its call cancelled before the map is cleared.
		executor.shutdownNow();
		// Cancel all active tasks
		for (DownloadTask task : activeDownloads.values()) {
			if (task.status.compareAndSet(0, 1)) {
				Call worker = task.call;
				if (worker != null) {
					worker.cancel();
				}
			}
		}
		activeDownloads.clear();
		
		stopForeground(true);
		
		super.onDestroy();
	}
	
}
