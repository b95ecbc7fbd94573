/*
 * Invoked by DialogClickListener when a confirmation's positive button is pressed.
 */
package app.menu;

public interface PositiveCallback {
    void onPositive();
}
