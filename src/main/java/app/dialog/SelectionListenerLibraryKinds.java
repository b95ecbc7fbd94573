/*
 * Dispatches an item selection by kind. Kind 2 casts owner to DropDownPreference and may pass the
 * chosen entry on; any other kind casts owner to PopupState and un-hides its touch target's list
 * selection. An owner of the wrong type for its kind throws ClassCastException.
 */
package app.dialog;

/**
 * The library roles once folded into SelectionListener, kept aside as they were: kind 2 is
 * DropDownPreference's own spinner listener, kind 3 a ListPopupWindow internal. No own code
 * creates these kinds and the build leaves this file out.
 */
public final class SelectionListenerLibraryKinds {
    public final Object owner;

    public SelectionListenerLibraryKinds(Object owner) {
        this.owner = owner;
    }

    public final void onItemSelected(int kind, android.widget.AdapterView parent, android.view.View view, int position, long id) {
        switch (kind) {
            case 2: {
                androidx.preference.DropDownPreference preference = (androidx.preference.DropDownPreference) owner;
                // A negative position has no entry, so nothing is read or changed.
                if (position >= 0) {
                    String value = preference.e0[position].toString();
                    // Short-circuit: a(value) is consulted only when value differs from f0, so
                    // reselecting the current row calls neither a nor C.
                    if (!value.equals(preference.f0) && preference.a(value)) {
                        preference.C(value);
                    }
                }
                break;
            }
            default: {
                // -1 is AdapterView.INVALID_POSITION; only a real row un-hides the list selection.
                if (position != -1) {
                    app.ui.TouchTarget target = ((app.ui.PopupState) owner).touchTarget;
                    // A popup with no touch target ignores the selection.
                    if (target != null) {
                        target.setListSelectionHidden(false);
                    }
                }
                break;
            }
        }
    }
}
