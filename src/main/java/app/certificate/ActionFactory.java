/*
 * Routes four kinds of UI callback, dialog buttons, the snackbar action and preference clicks,
 * into one run method that switches on kind. Kinds without a case, such as 2, 3 and 5, do nothing.
 */
package app.certificate;

import android.view.View;

import androidx.preference.Preference;

import app.browser.ui.TabManager;
import app.menu.NegativeCallback;
import app.menu.PositiveCallback;
import app.menu.StartupRunnable;

import com.garvilio.MainActivity;

import java.util.ArrayList;

/**
 * A dialog button, snackbar action or preference click, picked by kind: 2, 3 and 5 are "cancel"
 * buttons with nothing left to undo (the dialog closes itself), 4 opens the downloads page from
 * the "download started" snackbar, 7 closes every tab after the tab list asked, 9 opens the
 * contact page ("ayarlarBizeUlasin").
 */
public final class ActionFactory implements PositiveCallback, NegativeCallback, View.OnClickListener,
        Preference.OnPreferenceClickListener {
    /**
     * The contact page opened by kind 9.
     */
    public static final String CONTACT_URL = "https://portal.example/iletisim/";

    public final int kind;

    public ActionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onPositive() {
        run();
    }

    @Override
    public final void onNegative() {
        run();
    }

    @Override
    public final void onClick(View view) {
        run();
    }

    /**
     * Returns true for every kind, so the click counts as handled even when run does nothing.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        run();
        return true;
    }

    private void run() {
        switch (kind) {
            case 4:
                new StartupRunnable(9).run();
                return;
            case 7: {
                // The ids are copied into a list first, so the loop does not walk the map's live
                // key set while tabs are closed.
                for (String id : new ArrayList<String>(TabManager.tabs.keySet())) {
                    MainActivity.tabManager.closeTab(id, false);
                }
                // As after closing the last tab one by one, the pinned tab (or a new one) shows.
                MainActivity.tabManager.showPinnedTab();
                MainActivity.mainController.applyBottomMargin();
                return;
            }
            // Same order as PrivacyClickListener: the bottom margin is applied first, then the
            // page opens in a new animated tab.
            case 9:
                MainActivity.mainController.applyBottomMargin();
                MainActivity.tabManager.openTabAnimated(null, CONTACT_URL, false, true);
                return;
            default:
                return;
        }
    }
}
