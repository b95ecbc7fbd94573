/*
 * Supplies the negative action for a confirmation dialog as a no-op; the kind given to the
 * constructor is stored, but onNegative never reads it.
 */
package app.listeners;

import app.menu.NegativeCallback;

/**
 * The negative button of a ConfirmDialog. DialogClickListener cancels the dialog after onNegative,
 * and nothing else is to be undone, so onNegative does nothing.
 */
public final class DialogCancelListener implements NegativeCallback {
    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onNegative() {
    }
}
