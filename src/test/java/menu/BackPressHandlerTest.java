/*
 * A Robolectric test that builds MainActivity, opens a second tab with a two-entry history, opens
 * the downloads screen from the menu popup and focuses the address field, then sends five back
 * presses. After each press it checks that exactly one layer was undone, in this order:
 * suggestions hidden, downloads fragment removed, WebView goBack called, tab closed, task moved to
 * back. Every step reads the static MainActivity.tabManager and TabManager.tabs.
 */
package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.browser.ui.TabManager;
import app.browser.ui.TabUiController;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The back key, pressed again and again: each press takes the next step, down to leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class BackPressHandlerTest {

    /**
     * Runs main-looper tasks that fall due within the next 300 ms, so posted work and animations
     * finish before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void eachPressTakesTheNextStepInOrder() {
        // setup() takes the activity through create, start and resume, so views exist and the back
        // dispatcher is live.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainActivity.tabManager.openTabAnimated(null, "https://example.org/", false, false);
        idle();
        TabUiController bar = MainActivity.tabManager.currentFragment.browserController;
        // The page went on to a second address, so it has a page to go back to.
        shadowOf(bar.webView).pushEntryToHistory("https://example.org/");
        shadowOf(bar.webView).pushEntryToHistory("https://example.org/b");
        // The downloads screen is open over it, and the address field is being edited.
        activity.findViewById(R.id.btn_menu).performClick();
        idle();
        // The menu is shown in a PopupWindow, so the downloads entry is found through the latest
        // popup's content view rather than the activity.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_downloads).performClick();
        idle();
        bar.urlInput.requestFocus();
        idle();
        // Precondition: unless focusing shows suggestions, the first press's check would pass
        // without proving anything.
        assertEquals(View.VISIBLE, bar.suggestionsLayout.getVisibility());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(View.GONE, bar.suggestionsLayout.getVisibility());
        // Downloads is still present, so the first press undid only the suggestions.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("downloads"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("downloads"));
        // No goBack yet, so closing downloads did not also navigate the page.
        assertEquals(0, shadowOf(bar.webView).getGoBackInvocations());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(1, shadowOf(bar.webView).getGoBackInvocations());
        // The tab count is unchanged, so this press navigated back rather than closing the tab.
        assertEquals(2, TabManager.tabs.size());

        // No page left to go back to: the tab closes, and the start tab is current again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(1, TabManager.tabs.size());
        assertTrue(TabUiController.currentTab().active);
        // Closing a tab must not also send the app to the background.
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // Nothing left: the app goes to the background, keeping its tab.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(1, TabManager.tabs.size());
        // Ends the activity's lifecycle so it does not outlive this test.
        controller.pause().stop().destroy();
    }
}
