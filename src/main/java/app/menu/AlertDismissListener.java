/*
 * Runs dismissal side effects for a dialog, chosen by an integer kind that is fixed when the
 * listener is built. Kinds come from the int constructor, while the BrowserTranslate constructor
 * always sets kind 3. onDismiss is the only method that does any work, and it switches on that
 * kind.
 */
package app.menu;

import android.content.DialogInterface;

import com.garvilio.browser.BrowserTranslate;

public final class AlertDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;

    /**
     * The translate argument is not kept; every listener built this way has kind 3.
     */
    public AlertDismissListener(BrowserTranslate translate){
        this.kind = 3;
    }

    public AlertDismissListener(int kind){
        this.kind = kind;
    }
    private void handleDismiss(DialogInterface dialog){
    }

    private void handleCancel(DialogInterface dialog){
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        // Kinds 0 and 1 clear ConfirmDialog.isShowing so another confirmation can open. Kind 2
        // posts StartupRunnable(0) 200 ms later; kind 3 and all others do nothing.
        switch (this.kind){
            case 0: {
                ConfirmDialog.isShowing = false;
                break;
            }
            case 1: {
                ConfirmDialog.isShowing = false;
                break;
            }
            case 2: {
                long delayMillis = 200L;
                AppUtils.mainHandler.postDelayed(new StartupRunnable(0), delayMillis);
                break;
            }
        }
    }

}
