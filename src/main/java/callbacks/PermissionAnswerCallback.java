/*
 * Dispatches on kind between two unrelated actions; each interface method acts only for its own
 * kind.
 */
package callbacks;

import app.menu.ActionCallback;
import app.menu.NegativeCallback;
import app.topics.NotificationTopics;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvBrowserPermissions;

/**
 * Callbacks of the main screen, one per kind:
 * 9: the "deny" button of a page's location request (VhvBrowserPermissions.grantLocation);
 * 24: run when the notification permission is granted after the first-start prompt
 * (MainActivity.onCreate), the same as when it was allowed already.
 */
public final class PermissionAnswerCallback implements ActionCallback, NegativeCallback {
    /**
     * Decides which of the two methods does anything. A kind other than 9 or 24 makes both methods
     * no-ops.
     */
    public final int kind;
    public final Object value;

    public PermissionAnswerCallback(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void onComplete() {
        if (kind == 24) {
            // For kind 24, value must be the MainActivity.
            NotificationTopics.syncPreferences((MainActivity) value);
        }
    }

    @Override
    public void onNegative() {
        if (kind == 9) {
            VhvBrowserPermissions permissions = (VhvBrowserPermissions) value;
            // Passes false for both flags to the stored geolocation callback, for the stored
            // origin.
            permissions.geoCallback.invoke(permissions.origin, false, false);
        }
    }
}
