/*
 * Forwards every popup dismissal to the PopupController in target, whatever the kind, because the
 * switch has only a default branch that calls onDismissed.
 */
package app.menu;

/*
 * The default branch of PopupDismissListener, moved here verbatim: library code that no own code reaches (its
 * kinds are never created); pom.xml leaves this file out.
 */
import app.popup.PopupController;

final class PopupDismissListenerLibraryKinds {
    static final class PopupDismissListener {
        public final int kind;
        public final Object target;
        public final void onDismiss() {
        switch (this.kind) {
            default:
                ((PopupController) this.target).onDismissed();
                return;
        }
        }
    }
}
