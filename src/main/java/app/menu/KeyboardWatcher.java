/*
 * Holds one shared flag that the keyboard listeners read and update.
 */
package app.menu;

/**
 * Keyboard state read and written by KeyboardVisibilityListener: true while the soft keyboard
 * covers more than 15% of the root view.
 */
public final class KeyboardWatcher {
    public boolean keyboardVisible;
}
