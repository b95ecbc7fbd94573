/*
 * Closes the DialogFragment held in target on every click, whatever the kind. A target of another
 * type throws ClassCastException.
 */
package app.runtime;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Kind 3 is the close button of a bottom sheet (target): it dismisses the sheet.
 */
public final class ClickCallback implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((DialogFragment) target).dismiss();
    }
}
