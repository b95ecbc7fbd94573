/*
 * Handles a dialog button click by calling the object chosen through action and then closing the
 * dialog.
 */
package app.menu;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * action decides how target is cast: 0 PositiveCallback, 1 NegativeCallback, 2 HttpAuthHandler,
 * and any other action does nothing. A mismatched target throws ClassCastException on click.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                PositiveCallback callback = (PositiveCallback) this.target;
                if (callback != null) {
                    callback.onPositive();
                }
                // cancel runs after the callback, so the callback sees the dialog still open.
                // Dialog.cancel also fires any cancel listener before dismissing.
                dialog.cancel();
                return;
            case 1:
                NegativeCallback callback1 = (NegativeCallback) this.target;
                if (callback1 != null) {
                    callback1.onNegative();
                }
                dialog.cancel();
                return;
            case 2:
                // dismiss rather than cancel, so no cancel listener fires; the pending HTTP
                // authentication request is then cancelled without credentials.
                dialog.dismiss();
                ((HttpAuthHandler) this.target).cancel();
                return;
        }
    }
}
