/*
 * Reacts to every preference change regardless of key and picks the refresh by kind. Any other
 * kind, including 1, does nothing.
 */
package callbacks;

import android.content.SharedPreferences;

import app.browser.ui.BrowserFragment;
import app.browser.ui.TabManager;
import app.instance.AppHelpers;

import com.garvilio.MainActivity;

/**
 * Applies a changed switch at once. Kind 0 (toolbar page) redraws the current tab's toolbar
 * buttons, kind 2 (home-page shortcut icons) rebuilds the shortcut list. Kind 1 (default site
 * permissions) needs nothing: the permission readers read the stored value each time.
 */
public final class ShortcutPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final int kind;

    public ShortcutPrefsListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Exceptions from either refresh are caught and dropped.
        try {
            if (kind == 0) {
                // Looks up the fragment of the current tab through the static tab manager. When
                // there is no fragment or no controller, nothing is redrawn.
                BrowserFragment fragment = MainActivity.tabManager.findFragment(TabManager.currentTabId);
                if (fragment != null && fragment.browserController != null) {
                    fragment.browserController.updateToolbarButtons();
                }
            } else if (kind == 2) {
                AppHelpers.refreshShortcutList();
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
