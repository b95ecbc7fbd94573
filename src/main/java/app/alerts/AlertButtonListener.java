/*
 * Supplies a NegativeCallback whose onNegative has no body; kind is stored by the constructor and
 * never read in this class.
 */
package app.alerts;

import app.menu.NegativeCallback;

/**
 * The negative button of a ConfirmDialog. DialogClickListener cancels the dialog after onNegative,
 * and nothing else is to be undone, so onNegative does nothing.
 */
public final class AlertButtonListener implements NegativeCallback {
    public final int kind;

    public AlertButtonListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onNegative() {
    }
}
