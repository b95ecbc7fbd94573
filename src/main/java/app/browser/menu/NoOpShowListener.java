/*
 * OnShowListener with an empty body, so showing a dialog with it attached triggers nothing.
 */
package app.browser.menu;

import android.content.DialogInterface;

public final class NoOpShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
    }
}
