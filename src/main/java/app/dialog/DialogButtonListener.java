/*
 * Closes its dialog on any click. kind is stored, but onClick never reads it, so every kind
 * behaves the same.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

/** A dialog button that closes its dialog (kind 1). */
public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogButtonListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
