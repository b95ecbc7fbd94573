/*
 * Drives the exit entry of the page menu in a Robolectric MainActivity and checks what follows.
 * One path is a confirm dialog whose buttons either finish or keep the app. The other is an exit
 * that clears cookies, search history and WebView data according to boolean preferences. Each test
 * writes its preferences through setting after setup and before tapping, so the app must read them
 * when exit is chosen.
 */
package app.menu;

import static app.menu.PageMenuTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.widget.PopupWindow;

import app.browser.WebPageController;

import com.garvilio.MainActivity;
import com.garvilio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Exit from the page menu: the confirm dialog, then the clean-up the settings ask for. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume; idle(0) then drains
        // main-looper work already queued.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    @After
    public void stop() {
        // Runs the rest of the lifecycle so nothing of this activity stays running into the next
        // test.
        controller.pause().stop().destroy();
    }

    void tapExit() {
        activity.findViewById(R.id.btn_menu).performClick();
        idle(0);
        // The menu is a PopupWindow, so it is found through the application's shadow and not
        // through the activity's views.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.exit).performClick();
        idle(0);
    }

    void setting(int key, boolean on) {
        // commit writes synchronously, so the value is in place before the next tap reads it.
        MainActivity.settingsManager.preferences.edit().putBoolean(activity.getString(key), on).commit();
    }

    @Test
    public void askOnExitConfirmsFirstThenCloses() {
        setting(R.string.settings_key_always_ask_exit, true);
        tapExit();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Showing the dialog alone must not end the activity; only the positive button below does.
        assertFalse(activity.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheConfirmKeepsTheAppAndTheNextExitAsksAgain() {
        // No preference is written here, so the confirm dialog appears under the default settings.
        tapExit();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());
        tapExit();
        // A new dialog object must be showing, so the cancel left nothing that skips the next
        // confirm.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCleanUpClearsCookiesSearchHistoryAndFilesAsSet() {
        // Asking is switched off so the clean-up runs straight from the tap.
        setting(R.string.settings_key_always_ask_exit, false);
        setting(R.string.settings_key_clear_cookies_on_exit, true);
        setting(R.string.settings_key_clear_garvilio_search_history_on_exit, true);
        setting(R.string.settings_key_clear_browser_cache_on_exit, true);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://site.example/", "a=1");
        cookies.setCookie("https://quova.example", "b=2");
        WebPageController portal = MainActivity.browserController;

        tapExit();

        assertEquals(null, cookies.getCookie("https://site.example/"));
        // Only the first site's cookie goes; the cookie for the quova.example host must survive
        // the clean-up.
        assertEquals("b=2", cookies.getCookie("https://quova.example"));
        // The host's part: the portal page answers that its tab list exists, so the script runs.
        shadowOf(portal.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        // The script evaluated after that answer removes the app's search-history entry from
        // localStorage.
        assertTrue(shadowOf(portal.webView).getLastEvaluatedJavascript().contains("localStorage.removeItem(\"vhv-a-gecmis\");"));
        assertTrue(shadowOf(portal.webView).wasClearCacheCalled());
        assertTrue(shadowOf(portal.webView).wasClearHistoryCalled());
        assertTrue(shadowOf(portal.webView).wasClearFormDataCalled());
        // The activity finishes once the clean-up has been started.
        assertTrue(activity.isFinishing());
    }
}
