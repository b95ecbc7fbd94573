/*
 * Performs one small UI or startup step, chosen by the kind given at construction. Most branches
 * go through static state on MainActivity: its instance, the left and right side controllers, the
 * browser and main controllers and the tab manager. These must be set before run() is called, or a
 * NullPointerException follows. Runs share no state with each other; each call repeats its
 * branch's work in full.
 */
package app.menu;

import android.os.Trace;
import android.widget.TextView;

import app.browser.MailPageClient;
import app.browser.ui.TabListFragment;
import app.browser.ui.TabManager;
import app.history.HistoryFragment;
import app.instance.AppHelpers;

import com.google.android.material.snackbar.Snackbar;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable of small UI and startup actions chosen by kind. Kind 8 and kinds above 18 were library
 * code and are kept in StartupRunnableLibraryKinds; here they do nothing.
 */
public final class StartupRunnable implements Runnable {
    /**
     * Kinds 0 and 18 do the same thing, as do kinds 11 and 12. A kind with no case, negatives
     * included, returns without effect.
     */
    public final int kind;

    public StartupRunnable(int i) {
        this.kind = i;
    }


    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                AppUtils.hideKeyboard(MainActivity.instance);
                return;
            case 1:
                MainActivity.leftSideController.hideLoading(true);
                return;
            case 2:
                MailPageClient sidePanelController = MainActivity.leftSideController;
                // Resets the left panel's reached flag, account and title. The title view must be
                // a TextView for the cast to succeed.
                sidePanelController.mailHostReached = false;
                sidePanelController.account = null;
                ((TextView) sidePanelController.titleView).setText("");
                return;
            case 3:
                // A new AppUtils is built around the activity instance for each GPS check.
                new AppUtils(MainActivity.instance).checkGpsEnabled();
                return;
            case 4:
                MainActivity.leftSideController.refreshMailbox();
                return;
            case 5:
                MainActivity.browserController.loadUrl(null);
                return;
            case 6:
                MainActivity.rightSideController.refreshPage();
                return;
            case 7:
                AppHelpers.refreshShortcutList();
                return;
            case 9:
                MainActivity.mainController.showFragment(new HistoryFragment(), "downloads");
                return;
            case 10:
                // The loading indicator, right panel and progress are hidden before a tab is
                // shown.
                MainActivity.leftSideController.hideLoading(true);
                MainActivity.rightSideController.hideLoading(true);
                MainActivity.browserController.hideProgress(true);

                // With a pinned tab id, that tab is shown through showTabIfOpen with zero for both
                // leading arguments; without one, showPinnedTab is called. MenuActionListener uses
                // the same pair of calls after closing a tab.
                if (TabManager.pinnedTabId != null) {
                    MainActivity.tabManager.showTabIfOpen(
                            0,
                            0,
                            TabManager.pinnedTabId);
                } else {
                    MainActivity.tabManager.showPinnedTab();
                }
                return;
            case 11:
                // Both kinds open the same folder name at the same mail address.
                MainActivity.leftSideController.openMailFolder("gelenkutusu","https://mail.browser.example/v1/");
                return;
            case 12:
                MainActivity.leftSideController.openMailFolder("gelenkutusu","https://mail.browser.example/v1/");
                return;
            case 13:
                MainActivity.mainController.showSettings();
                return;
            case 14: {
                // Kinds 14 and 15 report the result of adding a shortcut in a long snackbar, made
                // on the window's decor view and anchored to MainActivity.snackbarAnchor.
                Snackbar notice = Snackbar.make(MainActivity.instance.getWindow().getDecorView(),
                        MainActivity.instance.getResources().getString(R.string.shortcut_add_failed), Snackbar.LENGTH_LONG);
                notice.setAnchorView(MainActivity.snackbarAnchor);
                notice.show();
                return;
            }
            case 15: {
                Snackbar notice = Snackbar.make(MainActivity.instance.getWindow().getDecorView(),
                        MainActivity.instance.getResources().getString(R.string.shortcut_added), Snackbar.LENGTH_LONG);
                notice.setAnchorView(MainActivity.snackbarAnchor);
                notice.show();
                return;
            }
            case 16: {
                HashMap cache = MainActivity.sharedCache;
                new ArrayList<>();
                // Reaches the URL bar through the current tab fragment, so
                // tabManager.currentFragment must be non-null.
                MainActivity.tabManager.currentFragment.browserController.focusUrlBar();
                return;
            }
            case 17:
                MainActivity.mainController.showFragment(new TabListFragment(), "tablist");
                return;
            case 18:
                AppUtils.hideKeyboard(MainActivity.instance);
                return;
        }
    }
}
