/*
 * Sets shown on the ScrollState target when a dialog of kind 1 appears. Any other kind returns
 * without effect, because the switch has no other case.
 */
package app.menu;

/*
 * Kind 1 of DialogShowListener, moved here verbatim: no own code creates it and its target class
 * does not exist; pom.xml leaves this file out.
 */
import app.scroll.ScrollState;

final class DialogShowListenerLibraryKinds {
    static final class DialogShowListener {
        public final int kind;
        public final Object target;
        public final void onShow(final DialogInterface dialogInterface) {
        switch (kind) {
      case 1:
        ((ScrollState) target).shown = true;
        return;
        }
        }
    }
}
