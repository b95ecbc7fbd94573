/*
 * Runs one of three deferred tasks chosen by kind. Each task reads its inputs from the untyped
 * first, second and third slots and casts them to the types it needs. Kind 0 places the page menu
 * popup against an anchor view and marks it showing. Kind 1 runs a JavaScript check in a page's
 * WebView and passes the answer to ResultCallback. Kind 6 records a failed download across the
 * service, the notifier, the download database and an in-memory cache. Any other kind does
 * nothing.
 */
package app.menu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.browser.ResultCallback;
import app.browser.WebPageController;
import app.download.compat.MultiRoleAdapter;
import app.download.model.DownloadInfo;
import app.download.DownloadDatabase;
import app.download.DownloadRecord;
import app.download.DownloadRequest;
import app.error.DownloadException;
import app.installation.InstallationHelper;
import app.notify.DownloadNotifier;

import com.google.android.material.appbar.AppBarLayout;
import com.garvilio.vuhuvdm.vdmservice.VDMDownloadService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;


    /**
     * Arguments arrive as (third, first, second, kind), so their order does not match the field
     * order. The third slot holds the PageMenu, WebPageController or DownloadDatabase holder, and
     * a slot holding another class fails with ClassCastException in run().
     */
    public TaskRunnable(Object third, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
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
                // MeasureSpec mode 0 is UNSPECIFIED, so the content reports its natural size. For
                // example, an anchor at (600, 1000) sized 80 by 100 gives right 680 and bottom
                // 1100, and content measuring 300 by 400 is then placed at (380, 700).
                content.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredWidth = content.getMeasuredWidth();
                int measuredHeight = content.getMeasuredHeight();
                PageMenu menu = (PageMenu) this.third;
                // Aligns the popup's bottom-right corner with the anchor's bottom-right corner.
                menu.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, right - measuredWidth, bottom - measuredHeight);
                // showing is set only after showAtLocation returns, and PopupDismissListener kind
                // 0 clears it again.
                menu.showing = true;
                return;
            }
            case 1:
                ((WebPageController) this.third).webView
                        .evaluateJavascript("(function() {return typeof(sekmeler)==='undefined';})();",
                                new ResultCallback(0, this));
                return;
            case 6: {
                DownloadDatabase holder = (DownloadDatabase) this.third;
                // The holder's slots are used as typed state: third is the service, second is the
                // same service used as a Context, and first is the record database, whose own
                // first slot is the record cache.
                VDMDownloadService service = (VDMDownloadService) holder.third;
                Context context = (VDMDownloadService) holder.second;
                // Order: count the error, finish the request, find or create the record, notify,
                // mark the record with status 16 and progress 0, write the same fields to the
                // database row, then cache, publish, refresh the notification and only then
                // let an idle service stop (removeDownload has already started a queued request).
                service.failedCount.incrementAndGet();
                VDMDownloadService downloadService = (VDMDownloadService) holder.third;
                DownloadRequest request = (DownloadRequest) this.first;
                downloadService.removeDownload(request);
                DownloadDatabase database = (DownloadDatabase) holder.first;
                DownloadRecord record = database.findRecord(request.requestId);
                if (record == null) {
                    String id = request.requestId;
                    request.file.getName();
                    // A record created here carries only the id; its other fields are whatever
                    // the constructor leaves.
                    record = new DownloadRecord(id);
                }
                // The errorCode and errorDetail pair read here goes to the notifier, the record
                // and the database row.
                DownloadException error = (DownloadException) this.second;
                int code = error.errorCode;
                int reason = error.errorDetail;
                try {
                    error.getMessage();
                } catch (Exception e) {
                    e.toString();
                }
                DownloadNotifier.notifyError(context, code, reason);
                record.errorCode = code;
                record.errorDetail = reason;
                record.state = 16;
                record.progress = 0;
                MultiRoleAdapter dbHelper = new MultiRoleAdapter(context.getApplicationContext(), 9);
                // record.taskId must parse as a long. Otherwise NumberFormatException ends the run
                // before the database, cache, publish and idle-stop steps.
                DownloadInfo info = dbHelper.loadDownload(Long.parseLong(record.taskId));
                // The row takes the record's state as its status and its errorCode, and stores the
                // record's errorDetail as httpCode.
                info.status = record.state;
                info.errorCode = record.errorCode;
                info.httpCode = record.errorDetail;
                dbHelper.updateDownload(info);
                ((ConcurrentHashMap) database.first).put(record.taskId, record);
                database.saveInfo(info);
                VDMDownloadService.updateNotification(downloadService);
                downloadService.stopIfIdle();
                return;
            }
        }
    }
}
