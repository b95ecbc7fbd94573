package menu;

import androidx.activity.OnBackPressedCallback;

import app.browser.ui.BrowserFragment;

import com.garvilio.MainActivity;

/**
 * The back key of the main screen. Each step returns whether it handled the press; the first one
 * that does ends it: the address bar's suggestions panel, then the full-screen fragment on top
 * (tab list, settings, downloads...), then the current tab's page history. With nothing left the
 * app goes to the background, keeping its tabs.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (MainActivity.closeOpenPanel()) {
            return;
        }
        if (MainActivity.mainController != null && MainActivity.mainController.applyBottomMargin()) {
            return;
        }
        BrowserFragment fragment = MainActivity.tabManager == null ? null : MainActivity.tabManager.currentFragment;
        if (fragment != null && fragment.browserController != null && fragment.browserController.goBack()) {
            return;
        }
        activity.moveTaskToBack(true);
    }
}
