/*
 * Opens the shortcuts sheet from its bottom-bar button and taps tiles by their key. Each tap must
 * close the sheet and land where it should: a side panel, a scanner activity, the portal page with
 * a pending script, or a load in the current tab. tap finds a tile's position in the sheet's
 * shortcutItems list and clicks the matching view holder in the grid.
 */
package app.menu;

import static app.menu.PageMenuTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.WebPageController;
import app.browser.ui.TabManager;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.karekod.KareKodTaraActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shortcuts sheet, opened with its bottom-bar button; each tile tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsSheetTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** Opens the sheet and taps the tile with this key; returns whether the sheet closed. */
    boolean tap(String key) {
        activity.findViewById(R.id.settings_button).performClick();
        idle(0);
        // The sheet is shown as a dialog, so the grid is looked up in the latest dialog and not in
        // the activity.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.main_menu_grid);
        ShortcutsSheet sheet = (ShortcutsSheet) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShortcutsSheet).findFirst().get();
        for (int i = 0; i < sheet.shortcutItems.size(); i++) {
            // Each item is a map with a "key" entry, and its index in this list is the adapter
            // position of its tile.
            if (key.equals(((Map<?, ?>) sheet.shortcutItems.get(i)).get("key"))) {
                // The view holder is null for a tile not laid out, so the key must belong to a
                // tile the grid has bound.
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        idle(300);
        // The sheet counts as closed when the latest dialog, the sheet itself, is no longer
        // showing.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    static WebView panel(Object webView) {
        // The controllers' webView fields are typed loosely, so this cast lets the WebView shadow
        // be fetched.
        return (WebView) webView;
    }

    @Test
    public void mailOpensTheMailPanel() {
        assertTrue(tap("eposta"));
        assertEquals(View.VISIBLE, ((View) MainActivity.leftSideController.panel).getVisibility());
        // Mail is switched to by a script run in the panel's WebView, not by a new page load.
        assertTrue(shadowOf(panel(MainActivity.leftSideController.webView)).getLastEvaluatedJavascript()
                .contains("rcmail.command('switch-task','mail'"));
    }

    @Test
    public void filesOpensTheFilesPanel() {
        assertTrue(tap("dosyanus"));
        // The right panel shows its loading view while the files address loads.
        assertEquals(View.VISIBLE, MainActivity.rightSideController.loadingView.getVisibility());
        assertEquals("https://files.portal.example/v1/",
                shadowOf(panel(MainActivity.rightSideController.webView)).getLastLoadedUrl());
    }

    @Test
    public void qrStartsTheScanner() {
        assertTrue(tap("karekod"));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(KareKodTaraActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void tvOpensThePortalPanelAndRunsTheTvScriptOnceLoaded() {
        assertTrue(tap("tv"));
        WebPageController tv = MainActivity.browserController;
        assertEquals(View.VISIBLE, tv.progressContainer.getVisibility());
        // No load finishes in the test, so the TV script is only stored in pendingScript and never
        // evaluated here.
        assertEquals("https://s.garvilio.com/tvradyo/", shadowOf(tv.webView).getLastLoadedUrl());
        // The click on the TV tab waits for the page to finish loading.
        assertEquals("$('[data-tab=sekme-tv]').click();", ((app.browser.ScriptTask) tv.pendingScript).script);
    }

    @Test
    public void aSiteTileLoadsItInTheCurrentTab() {
        assertTrue(tap("garvilio"));
        // Only the search site's origin is checked; the rest of the address is left open.
        assertTrue(shadowOf(TabManager.tabs.get(TabManager.currentTabId).webView).getLastLoadedUrl()
                .startsWith("https://search.example"));
    }
}
