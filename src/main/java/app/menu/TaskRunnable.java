package app.menu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.async.PendingTask;
import app.asyncutil.TaskUtils;
import app.base.DispatchRunnable;
import app.browser.ResultCallback;
import app.browser.WebPageController;
import app.common.BackgroundCall;
import app.common.ResultConsumer;
import app.db.DbHelper;
import app.download2.DownloadDatabase;
import app.download2.DownloadRecord;
import app.download2.DownloadRequest;
import app.downloads.DownloadsAdapter;
import app.history.ListItem;
import app.errors.DownloadError;
import app.installation.InstallationHelper;
import app.notify.DownloadNotifier;
import app.push.LatchReleaser;
import app.push.MessageRequest;
import app.push.MessengerClient;
import app.push.PushExecutors;
import app.push.PushMessage;
import app.scroll.FlingBehavior;
import app.storage.DownloadInfo;
import app.view.InsetsTransition;
import app.view.ViewSupport;

import com.google.android.material.appbar.AppBarLayout;
import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.CountDownLatch;

/**
 * Runnable whose behaviour is chosen by kind. What first, second and third hold depends on kind.
 * The four-argument constructor takes kind directly, so the caller must pass objects matching that
 * branch's casts, or run throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    /**
     * Kind 3 with all fields null. first, second and third must be assigned before run, since that
     * branch casts and uses all three.
     */
    public TaskRunnable() {
        this.kind = 3;
    }

    public TaskRunnable(Object third, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    public TaskRunnable(View view, InsetsTransition transition, InstallationHelper installationHelper, ValueAnimator valueAnimator) {
        this.kind = 5;
        this.first = view;
        this.second = installationHelper;
        this.third = valueAnimator;
    }

    public TaskRunnable(final Context context, final PushMessage message, final CountDownLatch countDownLatch) {
        this.kind = 2;
        this.first = context;
        this.second = message;
        this.third = countDownLatch;
    }

    public TaskRunnable(FlingBehavior behavior, CoordinatorLayout coordinatorLayout, View view) {
        this.kind = 7;
        this.third = behavior;
        this.second = coordinatorLayout;
        this.first = view;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                int[] location = new int[2];
                View anchor = (View) this.first;
                anchor.getLocationOnScreen(location);
                int left = location[0];
                int right = anchor.getWidth() + left;
                int top = location[1];
                int bottom = anchor.getHeight() + top;
                View content = (View) this.second;
                // Mode 0 is UNSPECIFIED on both axes, so the content reports its natural size
                // before the popup is placed.
                content.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredWidth = content.getMeasuredWidth();
                int measuredHeight = content.getMeasuredHeight();
                PageMenu menu = (PageMenu) this.third;
                // Aligns the popup's bottom-right corner with the anchor's bottom-right corner.
                menu.popupWindow.showAtLocation(anchor, 0, right - measuredWidth, bottom - measuredHeight);
                menu.showing = true;
                return;
            }
            case 1:
                ((WebPageController) this.third).webView
                        .evaluateJavascript("(function() {return typeof(sekmeler)==='undefined';})();",
                                new ResultCallback(0, this));
                return;
            case 2: {
                PushMessage message = (PushMessage) this.second;
                Intent intent = message.intent;
                String messageId = intent.getStringExtra("google.message_id");
                // "google.message_id" is preferred and "message_id" is the fallback. A message
                // with neither gets an already completed task instead of a send.
                boolean empty = TextUtils.isEmpty(messageId == null ? intent.getStringExtra("message_id") : messageId);
                Integer productId = null;
                PendingTask task;
                if (empty) {
                    task = TaskUtils.completed(null);
                } else {
                    Bundle bundle = new Bundle();
                    Intent idIntent = message.intent;
                    String idExtra = idIntent.getStringExtra("google.message_id");
                    bundle.putString("google.message_id",
                            idExtra == null ? idIntent.getStringExtra("message_id") : idExtra);
                    Intent productIntent = message.intent;
                    // The product id is added only when the intent carries it, so getIntExtra's
                    // default of 0 is never stored.
                    if (productIntent.hasExtra("google.product_id")) {
                        productId = productIntent.getIntExtra("google.product_id", 0);
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }
                    Context context = (Context) this.first;
                    bundle.putBoolean("supports_message_handled", true);
                    MessengerClient client = MessengerClient.getInstance(context);
                    int requestId;
                    // The id is taken and incremented under the client's lock, so concurrent sends
                    // get distinct request ids.
                    synchronized (client) {
                        requestId = client.nextId++;
                    }
                    task = client.send(new MessageRequest(requestId, 2, bundle, 0));
                }
                CountDownLatch latch = (CountDownLatch) this.third;
                // The listener is added on both paths, including the one without a message id.
                task.addListener(PushExecutors.direct, new LatchReleaser(latch));
                return;
            }
            case 3: {
                Object result = null;
                try {
                    result = ((BackgroundCall) this.first).call();
                } catch (Exception e) {}
                ResultConsumer consumer = (ResultConsumer) this.second;
                ((Handler) this.third).post(new DispatchRunnable(consumer, 9, result));
                return;
            }
            case 4: {
                ListItem item = (ListItem) this.first;
                DownloadInfo info = item.getInfo();
                DownloadInfo update = (DownloadInfo) this.second;
                info.status = update.status;
                item.getInfo().errorCode = update.errorCode;
                ((DownloadsAdapter) ((InstallationHelper) this.third).payload).updateItem(item);
                return;
            }
            case 5:
                ViewSupport.applyHelper((View) this.first, (InstallationHelper) this.second);
                ((ValueAnimator) this.third).start();
                return;
            case 6: {
                DownloadDatabase holder = (DownloadDatabase) this.third;
                VDMDownloadService service = (VDMDownloadService) holder.service;
                Context context = (VDMDownloadService) holder.context;
                // Order: count the error, finish the request, find or create the record, notify,
                // mark the record with status 16 and progress 0, write the same fields to the
                // database row, then cache, publish, refresh the notification and only then
                // process the queue.
                service.errorCount.incrementAndGet();
                VDMDownloadService downloadService = (VDMDownloadService) holder.service;
                DownloadRequest request = (DownloadRequest) this.first;
                downloadService.finishRequest(request);
                DownloadDatabase database = (DownloadDatabase) holder.store;
                DownloadRecord record = database.findRecord(request.id);
                if (record == null) {
                    String id = request.id;
                    request.file.getName();
                    // A record created here carries only the id. Its path is whatever the
                    // constructor leaves.
                    record = new DownloadRecord(id);
                }
                DownloadError error = (DownloadError) this.second;
                int code = error.code;
                int reason = error.reason;
                try {
                    error.getMessage();
                } catch (Exception e) {
                    e.toString();
                }
                DownloadNotifier.notifyError(context, code, reason);
                record.errorCode = code;
                record.errorReason = reason;
                record.status = 16;
                record.progress = 0;
                DbHelper dbHelper = new DbHelper(context.getApplicationContext(), 9);
                // record.id must parse as a long. Otherwise NumberFormatException ends the run
                // before the database, cache, publish and queue steps.
                DownloadInfo info = dbHelper.findById(Long.parseLong(record.id));
                info.path = record.path;
                info.status = record.status;
                info.errorCode = record.errorCode;
                info.errorReason = record.errorReason;
                dbHelper.update(info);
                ((ConcurrentHashMap) database.store).put(record.id, record);
                database.publish(info);
                VDMDownloadService.refreshNotification(downloadService);
                downloadService.processQueue();
                return;
            }
            // One fling frame for kind 7. view must be an AppBarLayout and third an
            // AppBarLayout.BaseBehavior. A null view or scroller ends the loop without any further
            // call.
            default: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.second;
                FlingBehavior behavior = (FlingBehavior) this.third;
                View view = (View) this.first;
                if (view != null) {
                    OverScroller overScroller = behavior.scroller;
                    if (overScroller != null) {
                        if (overScroller.computeScrollOffset()) {
                            behavior.setHeaderOffset(coordinatorLayout, view, behavior.scroller.getCurrY());
                            // Reposts itself for the next animation frame while the scroller still
                            // moves. The else branch runs once when it stops.
                            view.postOnAnimation(this);
                        } else {
                            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) behavior;
                            AppBarLayout appBarLayout = (AppBarLayout) view;
                            baseBehavior.G(coordinatorLayout, appBarLayout);
                            if (appBarLayout.t) {
                                appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.D(coordinatorLayout)));
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
