/*
 * A single click listener whose action number, fixed at construction, selects what the button
 * does. Every action works on shared static state reached through MainActivity, not on anything
 * held by the listener. Actions cover hiding progress, resetting and reloading the browser page,
 * refreshing mail, opening the shortcuts sheet, margin adjustment, acting on selected history
 * records, cleaning and find-in-page. Any number above 14 pops the main back stack or falls back
 * to applyBottomMargin.
 */
package app.browser;

import app.menu.AppUtils;
import app.menu.ShortcutsSheet;

import app.browser.ui.TabUiController;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

import com.garvilio.MainActivity;
import com.garvilio.araclar.VhvAraclarWebView;

import app.browsinghistory.HistoryFragment;
import app.browsinghistory.HistoryRecord;

import java.util.ArrayList;
import java.util.Iterator;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;

    public ToolbarClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.browserController.hideProgress(true);
                return;
            case 1:
                WebPageController controller = MainActivity.browserController;
                // The radio stops and radioPageLoaded is cleared first. Then any custom view over
                // the WebView is removed, loading stops and the home button is marked active, all
                // before the reload starts.
                controller.stopRadio(controller.activity);
                controller.radioPageLoaded = false;
                FullscreenHelper host = controller.hostCallbacks;
                VhvAraclarWebView webView = controller.webView;
                host.removeCustomView(webView);
                webView.stopLoading();
                controller.uiBindings.setActiveButton((ImageButton) controller.uiBindings.homeButton);
                webView.reload();
                return;
            case 2:
                MainActivity.leftSideController.refreshMailbox();
                return;
            case 3:
                // Actions 3, 4 and 5 each open a new ShortcutsSheet on the tab manager's fragment
                // manager.
                ShortcutsSheet shortcutsSheet = new ShortcutsSheet();
                shortcutsSheet.show(MainActivity.tabManager.fragmentManager, shortcutsSheet.getTag());
                return;
            case 4:
                ShortcutsSheet shortcutsSheet2 = new ShortcutsSheet();
                shortcutsSheet2.show(MainActivity.tabManager.fragmentManager, shortcutsSheet2.getTag());
                return;
            case 5:
                ShortcutsSheet shortcutsSheet3 = new ShortcutsSheet();
                shortcutsSheet3.show(MainActivity.tabManager.fragmentManager, shortcutsSheet3.getTag());
                return;
            case 6:
                // Actions 6, 7 and 8, and 11 below, all call applyBottomMargin.
                MainActivity.mainController.applyBottomMargin();
                return;
            case 7:
                MainActivity.mainController.applyBottomMargin();
                return;
            case 8:
                MainActivity.mainController.applyBottomMargin();
                return;
            case 9:
                // Every selected history record opens in its own tab, in selection order; an empty
                // selection opens nothing.
                Iterator<HistoryRecord> it = HistoryFragment.selectedRecords.iterator();
                while (it.hasNext()) {
                    MainActivity.tabManager.openTabAnimated(null, it.next().url, false, false);
                }
                return;
            case 10:
                // Only the first selected record's title and URL are shared; with no selection,
                // get(0) throws IndexOutOfBoundsException.
                AppUtils.shareText(MainActivity.instance,
                        ((HistoryRecord) HistoryFragment.selectedRecords.get(0)).title,
                        ((HistoryRecord) HistoryFragment.selectedRecords.get(0)).url);
                return;
            case 11:
                MainActivity.mainController.applyBottomMargin();
                MainActivity.tabManager.currentFragment.browserController.getClass();
                TabUiController.hidePopupAndScrollTop();
                return;
            case 12:
                // MainActivity.cleaner runs directly on the click thread.
                MainActivity.cleaner.run();
                return;
            case 13:
                // findNext(false) steps backwards and action 14 uses true to step forwards; the
                // keyboard is hidden after each step.
                TabUiController.currentTab().webView.findNext(false);
                AppUtils.hideKeyboard(MainActivity.instance);
                return;
            case 14:
                TabUiController.currentTab().webView.findNext(true);
                AppUtils.hideKeyboard(MainActivity.instance);
                return;
            default:
                // Pop the back stack when it has entries, otherwise fall back to the default action
                int backStack = ((FragmentManager) MainActivity.mainController.second).getBackStackEntryCount();
                if (backStack > 0) {
                    FragmentManager fragmentManager = (FragmentManager) MainActivity.mainController.second;
                    fragmentManager.getClass();
                    fragmentManager.popBackStack();
                } else {
                    MainActivity.mainController.applyBottomMargin();
                }
                return;
        }
    }

    public ToolbarClickListener(TabUiController tabUiController, int action) {
        this.action = action;
    }
}
