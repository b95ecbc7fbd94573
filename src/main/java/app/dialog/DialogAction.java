/*
 * Stores a kind for a negative dialog answer. onNegative is empty, so every kind, not only 7,
 * leaves all state as it was.
 */
package app.dialog;

import app.menu.NegativeCallback;

/**
 * Negative answers of confirmation dialogs. Kind 7 is the "no" of the tab list's confirmation
 * (TabListButtonListener): nothing is changed, the dialog closes by itself.
 */
public final class DialogAction implements NegativeCallback {
    public final int kind;

    public DialogAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onNegative() {
    }
}
