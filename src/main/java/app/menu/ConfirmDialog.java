/*
 * Shows a non-cancellable yes/no AlertDialog whose buttons forward to a PositiveCallback or
 * NegativeCallback through DialogClickListener. It ignores requests while another confirmation is
 * open.
 */
package app.menu;

import android.app.AlertDialog;
import android.content.Context;

public final class ConfirmDialog extends AlertDialog {
    /**
     * Shared by every instance; set right after show.
     */
    public static boolean isShowing;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public final void showConfirm(String title, String message, PositiveCallback positiveCallback, NegativeCallback negativeCallback) {
        // isShowing is static, so at most one confirmation is open app-wide. AlertDismissListener(0)
        // clears it on dismiss.
        if (!isShowing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setMessage(message);
            // Not cancellable, so neither the back key nor an outside touch closes it; only the
            // two buttons do.
            builder.setCancelable(false);
            builder.setPositiveButton(2131886168, new DialogClickListener(0, positiveCallback));
            builder.setNegativeButton(2131886160, new DialogClickListener(1, negativeCallback));
            builder.setOnDismissListener(new AlertDismissListener(0));
            builder.show();
            // A call made while isShowing is true is dropped silently, and its callbacks never
            // run.
            isShowing = true;
        }
    }
}
