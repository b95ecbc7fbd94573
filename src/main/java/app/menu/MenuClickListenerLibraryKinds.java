/*
 * Holds two click paths for a menu row. dismissSheet makes sure an i1.i_2 dialog has its o field
 * by calling g() when o is null, reads o.I, then calls T(false, false) on the fragment. onClick of
 * type 1 replaces the current tab's address text with the suggestion at position and invalidates
 * the suggestion list.
 */
package app.menu;

/*
 * Type 1 of MenuClickListener (a suggestion row), and the inlined sheet dismissal of type 0,
 * moved here verbatim. Type 1: no code creates this type
 * and the suggestion classes it needs do not exist; pom.xml leaves this file out.
 */
import app.suggestion.SuggestionAdapter;
import app.suggestion.SuggestionPopup;

final class MenuClickListenerLibraryKinds {
    static final class MenuClickListener {
        public final int position;
        public final Object owner;
        public final int type;
        // The inlined BottomSheetDialogFragment.dismiss() of type 0, now fragment.dismiss().
        final void dismissSheet(ShortcutsSheet fragment) {
                    // Make sure the bottom sheet behavior exists before the sheet is dismissed.
                    Dialog dialog = fragment.p0;
                    // Only an i1.i_2 dialog gets this check; any other dialog, or a null one, goes
                    // straight to T.
                    if (dialog instanceof i1.i_2) {
                        i1.i_2 bottomSheetDialog = (i1.i_2) dialog;
                        if (bottomSheetDialog.o == null) {
                            bottomSheetDialog.g();
                        }
                        boolean hideable = bottomSheetDialog.o.I;
                    }
                    fragment.T(false, false);
        }
        public final void onClick(View view) {
        // Only type 1 has a case, so clicks of any other type do nothing here.
        switch (this.type) {
            case 1:
                TextView searchEditText = MainActivity.tabManager.currentTab.addressBar.inputView;
                // The field is cleared before the append, so it ends up holding only the chosen
                // suggestion.
                searchEditText.setText("");
                SuggestionAdapter list = ((SuggestionPopup) this.owner).adapter;
                // position indexes list.suggestions; an index out of range throws before the
                // adapter is invalidated.
                searchEditText.append((String) list.suggestions.get(this.position));
                // Invalidating the adapter makes its list redraw from the current data.
                list.notifyDataSetInvalidated();
                return;
        }
        }
    }
}
