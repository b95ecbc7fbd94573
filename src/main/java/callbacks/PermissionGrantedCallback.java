/*
 * Reopens the voice dialog after the microphone grant when kind is 3, and does nothing for any
 * other kind.
 */
package callbacks;

import app.menu.ActionCallback;
import app.menu.VoiceDialog;

/**
 * Runs when a permission asked for on behalf of owner is granted. Kind 3: the microphone
 * permission for voice search, after which the voice dialog is opened again.
 */
public final class PermissionGrantedCallback implements ActionCallback {
    public final int kind;
    public final Object owner;

    public PermissionGrantedCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        switch (this.kind) {
            case 3:
                ((VoiceDialog) this.owner).showDialog();
                return;
            default:
                return;
        }
    }
}
