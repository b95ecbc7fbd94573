/*
 * Runs an accessibility action on a side sheet by passing the stored status to its w method and
 * reports the action as handled.
 */
package app.topics;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

// The Material SideSheetBehavior accessibility-action role of StatusCallback, moved here verbatim
// from StatusCallback.java: no own code constructs StatusCallback with a SideSheetBehavior. The pom
// leaves this file out.
final class StatusCallbackLibraryKinds {
    Object target;
    int status;

    @Override
    public boolean perform(View view) {
        ((SideSheetBehavior) target).w(status);
        return true;
    }

}
