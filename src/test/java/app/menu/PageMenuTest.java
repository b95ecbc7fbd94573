/*
 * Runs MainActivity under Robolectric with a second tab open on PAGE, taps each page-menu entry
 * and checks the effect. Effects are read from the tab, its WebView shadow, started intents, saved
 * bookmarks, shown fragments or stored settings. The static helpers idle and open are shared with
 * the other menu tests, which is why open takes the activity as an argument. tap opens the menu
 * afresh every time, then lets 300 ms of main-looper time pass so delayed work settles before the
 * checks.
 */
package app.menu;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.dialog.ShortcutStore;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsKeys;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The page menu, opened with the menu button on a loaded page; each entry tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PageMenuTest {
    static final String PAGE = "https://example.org/";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // After this, TabManager.tabs holds the start tab plus this one, which is why later counts
        // are 3 after opening another tab and 1 after closing this one.
        MainActivity.tabManager.openTabAnimated(null, PAGE, false, false);
        idle(0);
    }

    @After
    public void stop() {
        closeApp(controller);
    }

    static void idle(long millis) {
        // Advances the paused main looper by the given time and runs what falls due; idle(0) runs
        // only work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static TabState tab() {
        // Reads the static tab map with the current id, so it follows whichever tab the last
        // action selected.
        return TabManager.tabs.get(TabManager.currentTabId);
    }

    /** Opens the menu with its button and returns it. */
    static PopupWindow open(MainActivity activity) {
        activity.findViewById(R.id.btn_menu).performClick();
        idle(0);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Fails early if the button did not open the menu, so a later failure points at the entry
        // and not at the opening.
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Opens the menu and taps the entry with this id. */
    void tap(int id) {
        open(activity).getContentView().findViewById(id).performClick();
        // 300 ms covers delayed work an entry starts, such as fragment transactions and dialog
        // creation.
        idle(300);
    }

    Fragment shown(String tag) {
        // Null when no fragment with this tag is attached, which the list-screen test uses to
        // check that back removed it.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void desktopModeSwapsTheUserAgentAndReloads() {
        String mobile = tab().webView.getSettings().getUserAgentString();
        tap(R.id.layout_desktop_mode);
        assertTrue(tab().webView.getDesktopMode());
        // The user agent string itself must change, not only the flag, and the page must be
        // reloaded exactly once.
        assertNotEquals(mobile, tab().webView.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(tab().webView).getReloadInvocations());
    }

    @Test
    public void pageInfoOpensTheInfoPageInANewTab() {
        tap(R.id.page_info);
        // The start tab, the PAGE tab and the new info tab.
        assertEquals(3, TabManager.tabs.size());
        assertEquals("https://start.browser.example/i/?i=3", shadowOf(tab().webView).getLastLoadedUrl());
    }

    @Test
    public void closeTabClosesTheCurrentPage() {
        String page = TabManager.currentTabId;
        tap(R.id.layout_close_tab);
        assertEquals(1, TabManager.tabs.size());
        // With one tab left, the start tab becomes current once the page's tab is gone.
        assertNotEquals(page, TabManager.currentTabId);
    }

    @Test
    public void printHandsThePageToThePrintService() throws Exception {
        // Set up before the tap so the print entry's calls are captured. The check below expects
        // one entry in printed, the page title.
        java.util.List<Object> printed = app.browser.ui.AddressBarJobsTest.engineCalls(tab().webView, "createPrintDocumentAdapter");
        tap(R.id.print);
        // The host's part: the page's script has run and answers.
        shadowOf(tab().webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(java.util.Arrays.asList(tab().webView.getTitle()), printed);
    }

    @Test
    public void shareSendsTheAddress() {
        tap(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share entry starts a chooser; the intent carrying the address is inside its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addBookmarkSavesThePage() {
        tap(R.id.layout_add_bookmark);
        // A new store is opened, and findByKey on the address must return a record with a key.
        assertNotNull(new ShortcutStore(activity, 0).findByKey(PAGE).key);
    }

    @Test
    public void theStarSavesThePageToo() {
        tap(R.id.favorite);
        assertNotNull(new ShortcutStore(activity, 0).findByKey(PAGE).key);
    }

    @Test
    public void onASavedPageTheStarOpensItsBookmarkForEditing() {
        tap(R.id.layout_add_bookmark);
        View menu = open(activity).getContentView();
        menu.findViewById(R.id.favorite).performClick();
        idle(300);
        // The address field is looked up by a raw resource id number.
        EditText address = ShadowDialog.getLatestDialog().findViewById(2131296511);
        assertEquals(PAGE, address.getText().toString());
        // Still one bookmark of kind 1: the star edits the one saved before and does not add a
        // second.
        assertEquals(1, new ShortcutStore(activity, 0).listByKind(1).size());
    }

    @Test
    public void translateLoadsTheChosenService() {
        tap(R.id.layout_translate);
        RadioGroup services = ShadowDialog.getLatestDialog().findViewById(2131296908);
        // Checking a radio button loads at once, with no confirm button. The URL carries sl=auto,
        // tl=tr and the page address percent-encoded.
        services.check(R.id.radio_google);
        assertEquals("https://translate.google.com/translate?sl=auto&tl=tr&u=https%3A%2F%2Fexample.org%2F",
                shadowOf(tab().webView).getLastLoadedUrl());
    }

    @Test
    public void translateCancelOrOffClosesWithoutLoading() {
        tap(R.id.layout_translate);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        tap(R.id.layout_translate);
        dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(2131296908)).check(R.id.radio_off);
        // Choosing off closes the dialog just as the negative button does.
        assertFalse(dialog.isShowing());
        // The last loaded address is still the page, so neither path loaded a translation.
        assertEquals(PAGE, shadowOf(tab().webView).getLastLoadedUrl());
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        tap(R.id.layout_settings);
        assertTrue(shown("settings") instanceof com.garvilio.settings.SettingsFragment);
    }

    @Test
    public void historyOpensTheBrowsingHistory() {
        tap(R.id.layout_history);
        assertTrue(shown("gecmis") instanceof app.browsinghistory.HistoryFragment);
    }

    @Test
    public void bookmarksOpensTheBookmarksList() {
        tap(R.id.layout_bookmarks);
        assertTrue(shown("bookmarks") instanceof app.dialog.ShortcutsFragment);
    }

    @Test
    public void downloadsOpensTheDownloadsList() {
        tap(R.id.layout_downloads);
        assertTrue(shown("downloads") instanceof app.history.HistoryFragment);
    }

    @Test
    public void theListScreensHideThePageAndKeepItsTouches() {
        int[] entries = {R.id.layout_bookmarks, R.id.layout_history, R.id.layout_downloads};
        String[] tags = {"bookmarks", "gecmis", "downloads"};
        // The bar belongs to the page's controller under the list screens; it is fetched once and
        // checked after each screen.
        View bar = MainActivity.tabManager.currentFragment.browserController.staticBar;
        for (int i = 0; i < entries.length; i++) {
            tap(entries[i]);
            View root = shown(tags[i]).requireView();
            // An opaque background means the page beneath is not drawn through the screen.
            assertEquals(PixelFormat.OPAQUE, root.getBackground().getOpacity());
            // A tap on the middle of the screen's header, as the window delivers it.
            int[] at = new int[2];
            // Window coordinates are needed because the events go through the activity's dispatch,
            // as a real touch would, and not straight to the view.
            root.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // DOWN and UP share time t, making a tap with no movement at half the screen's
                // width and 20 pixels below its top.
                activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + root.getWidth() / 2f, at[1] + 20, 0));
            }
            idle(300);
            // A still-visible bar shows the tap was taken by the list screen and did not act on
            // the page beneath.
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Back must close the screen so the next pass starts from the page again.
            activity.getOnBackPressedDispatcher().onBackPressed();
            idle(300);
            assertEquals(null, shown(tags[i]));
        }
    }

    @Test
    public void darkThemeIsStoredAndTheActivityRecreated() {
        tap(R.id.layout_theme);
        // The theme entry stores "2" as a string under the tema key.
        assertEquals("2", MainActivity.settingsManager.preferences.getString(SettingsKeys.tema.key, null));
        // A recreated activity sets a new instance, so the static field no longer points at the
        // one built in start.
        assertNotSame(activity, MainActivity.instance);
    }
}
