/*
 * Single-method callback that other code calls when an action has finished.
 */
package app.menu;

public interface ActionCallback {

    void onComplete();
}
