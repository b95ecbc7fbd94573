/*
 * Wraps a single TabUiController in an object whose reference cannot be reassigned.
 */
package app.browser.ui;

public final class ControllerHolder {
    public final TabUiController controller;

    public ControllerHolder(TabUiController controller) {
        this.controller = controller;
    }
}
