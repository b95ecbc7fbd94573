/*
 * Runs one of three small actions chosen by kind, casting target to the type that action needs.
 */
package app.runtime;

import android.widget.EditText;

import com.garvilio.MainActivity;
import app.download.DownloadTask;

/**
 * A Runnable whose kind picks the action: 7 shows the tab with the id in target if it is still
 * open, 8 selects the text of the address field in target, 18 runs the DownloadTask in target.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                // A null tab id is skipped, so no tab is shown.
                if (target != null) {
                    MainActivity.tabManager.showTabIfOpen(0, 0, (String) target);
                }
                return;
            case 8:
                ((EditText) target).selectAll();
                return;
            // Every kind other than 7 and 8 lands here, so target must be a DownloadTask.
            default:
                ((DownloadTask) target).execute();
                return;
        }
    }
}
