/*
 * Prepares a text-entry dialog once it appears. It focuses the label field and puts the cursor
 * after any text already there. It then schedules DeferredAction kind 2 for 150 ms later and gives
 * the positive button its own ClickHandler. A listener set on the button itself replaces the
 * dialog's default handling, so a click does not close the dialog on its own.
 */
package app.menu;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.runtime.DeferredAction;

public final class InputDialogShowListener implements DialogInterface.OnShowListener {
    public final PageMenu menu;
    public final EditText labelInput;
    public final AlertDialog dialog;
    public final EditText addressInput;

    public InputDialogShowListener(PageMenu menu, EditText labelInput,
                                   AlertDialog dialog, EditText addressInput) {
        this.menu = menu;
        this.labelInput = labelInput;
        this.dialog = dialog;
        this.addressInput = addressInput;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        labelInput.requestFocus();

        if (labelInput.length() > 0)
            labelInput.setSelection(labelInput.length());

        labelInput.postDelayed(new DeferredAction(2, this), 150L);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(1, this));
    }
}
