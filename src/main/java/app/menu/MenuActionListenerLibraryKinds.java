/*
 * Fills a dialog builder's parameters directly: the given layout becomes the view, the dialog is
 * made cancelable, and a DialogDismissListener of kind 2 is attached.
 */
package app.menu;

/*
 * The AlertDialog.Builder internals (its private AlertParams) that MenuActionListener code 12 had
 * inlined, moved here verbatim; it now calls the builder's setView, setCancelable and
 * setOnDismissListener. pom.xml leaves this file out.
 */
import app.common.DialogBuilder;
import app.compat.DialogParams;

final class MenuActionListenerLibraryKinds {
    static void params(DialogBuilder builder, android.view.View layout) {
                // The cast assumes builder.params is a DialogParams; any other type throws
                // ClassCastException.
                DialogParams alertDialogParams = (DialogParams) builder.params;
                alertDialogParams.view = layout;
                alertDialogParams.cancelable = true;
                alertDialogParams.onDismiss = new DialogDismissListener(2);
    }
}
