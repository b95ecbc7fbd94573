/*
 * Routes a dialog dismiss by kind. Kind 0 clears the VoiceDialog's dialogShown flag. Any other
 * kind forwards the dismiss to the DialogFragment's own onDismiss, but only while getDialog still
 * returns a dialog.
 */
package app.menu;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Dismiss listener for the voice dialog and for dialog fragments.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object target;

    public DismissListener(int i, Object that) {
        kind = i;
        target = that;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                ((VoiceDialog) target).dialogShown = false;

                break;
            default:
                DialogFragment df = ((DialogFragment) target);
                Dialog dialog = df.getDialog();
                if (dialog != null) {
                    df.onDismiss(dialog);
                }
        }
    }
}
