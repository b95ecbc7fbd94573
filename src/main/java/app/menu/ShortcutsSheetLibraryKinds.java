/*
 * Registers a sheet callback on a BottomSheetBehavior at most once, then sets K to false.
 */
package app.menu;

/*
 * The BottomSheetBehavior internals that ShortcutsSheet.onStart had inlined, moved here
 * verbatim; ShortcutsSheet now calls addBottomSheetCallback and setDraggable. pom.xml leaves this
 * file out.
 */
final class ShortcutsSheetLibraryKinds {
    static void configure(com.google.android.material.bottomsheet.BottomSheetBehavior behavior, NoOpSheetCallback coordinatorSheetCallback) {
            // The contains check keeps repeated calls from adding the same callback to W twice.
            if (!behavior.W.contains(coordinatorSheetCallback)) {
                behavior.W.add(coordinatorSheetCallback);
            }
            behavior.K = false;
    }
}
