/*
 * Routes a dialog cancel to one of three targets chosen by kind: kind 0 stops listening on a
 * VoiceDialog, kind 1 dismisses an AlertDialog, and any other value forwards the cancel to a
 * DialogFragment's own onCancel. The target must be of the type its branch casts to, or the cast
 * throws ClassCastException.
 */
package app.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Cancel listener for the voice dialog, alert dialogs and dialog fragments.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object target;

    public CancelListener(int i, Object that) {
        kind = i;
        target = that;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                ((VoiceDialog) target).cancelListening();

                break;
            case 1:
                ((AlertDialog) target).dismiss();

                break;
            default:
                // The cancel is forwarded only while the fragment still has a dialog; when
                // getDialog returns null, nothing happens.
                DialogFragment df = ((DialogFragment) target);
                Dialog dialog = df.getDialog();
                if (dialog != null) {
                    df.onCancel(dialog);
                }
        }
    }
}
