/*
 * Handles a dialog click for any action value, because the switch has only a default branch. The
 * target is cast to i0.e, and the dialog is then dismissed.
 */
package app.menu;

/*
 * The default branch of DialogClickListener, moved here verbatim: library code that no own code reaches (its
 * kinds are never created); pom.xml leaves this file out.
 */

final class DialogClickListenerLibraryKinds {
    static final class DialogClickListener {
        public final int action;
        public final Object target;
        public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            default:
                i0.e choiceDialog = (i0.e) this.target;
                // C0 takes the which value and B0 is reset to -1 before the dialog closes.
                choiceDialog.C0 = which;
                choiceDialog.B0 = -1;
                dialog.dismiss();
                return;
        }
        }
    }
}
