/*
 * A Runnable that redraws the home page's shortcut list through AppHelpers; run does the same for
 * every kind.
 */
package app.connection;

import app.instance.AppHelpers;

/**
 * Run once ShortcutActions.refreshItem has stored a shortcut's new icon: the home page redraws
 * its shortcut list so the icon shows. Kind 3 follows an edit from the bookmarks page, kind 6 an
 * edit from the shortcut dialog.
 */
public final class TaskCallback implements Runnable {
    public final int kind;

    public TaskCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        AppHelpers.refreshShortcutList();
    }
}
