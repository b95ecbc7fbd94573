/*
 * Dismisses the dialog given at construction when a cancel arrives. It ignores both the
 * DialogInterface passed in and the stored kind.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

/** Kind 1: a cancelled dialog is dismissed. */
public final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Dialog dialog;

    public DialogCancelHandler(int kind, Dialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismiss();
    }
}
