/*
 * Runnable that carries an unread mail count from the JavaScript bridge to the UI thread, where
 * run() passes it to browserController.updateBadge.
 */
package app.browser;

import com.garvilio.MainActivity;

public final class UnreadCountUpdater implements Runnable {

    public final int unreadCount;

    public UnreadCountUpdater(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public final void run() {
        MainActivity.browserController.updateBadge(unreadCount);
    }
}
