/*
 * Dialog key listener that cancels its owner on the back key, with kind choosing the owner type
 * and whether other keys are consumed.
 */
package app.browser.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.menu.VoiceDialog;

public final class CancelOnBackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object owner;

    public CancelOnBackKeyListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface data, int keyCode, KeyEvent event) {
        // Key code 4 is the platform's back-key code. Kind 0 and the default return true for every
        // key, so the dialog swallows all key presses; kinds 1 and 2 consume only the back key and
        // let other keys through.
        switch (kind) {
            case 0 -> {
                if (keyCode == 4) {
                    ((AlertDialog) owner).cancel();
                }
                return true;
            }

            case 1 -> {
                if (keyCode == 4) {
                    ((AlertDialog) owner).cancel();
                    return true;
                }
                return false;
            }

            case 2 -> {
                if (keyCode == 4) {
                    ((AlertDialog) owner).cancel();
                    return true;
                }
                return false;
            }

            // Any kind other than 0, 1 or 2 expects owner to be a VoiceDialog and cancels its
            // dialog field.
            default -> {
                if (keyCode == 4) {
                    ((VoiceDialog) owner).dialog.cancel();
                }
                return true;
            }
        }
    }
}
