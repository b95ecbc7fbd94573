/*
 * Drives a started MainActivity under Robolectric through the address bar's jobs: typing and Go,
 * suggestions, clearing and copying, navigation buttons, error pages, find in page, page callbacks
 * and the bar's hide modes. The helpers reach the current tab's TabUiController and VhvWebView
 * through static fields, so they always act on whichever tab is current. Each action then idles
 * the main looper so that posted work has run before an assertion. Page events are played by
 * calling the WebViewClient or WebChromeClient stored in the web view's shadow, because no real
 * engine runs. start builds a fresh activity before every test, and stop destroys it afterwards.
 */
package app.browser.ui;

import static app.browser.PageErrors.error;
import static app.browser.PageErrors.mainFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.VhvWebView;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The address bar, navigation and search jobs, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarJobsTest {
    /**
     * The activity under test. It is replaced in toolbarButtonsFollowTheToolbarSettings, so stop
     * always tears down the latest instance.
     */
    private ActivityController<MainActivity> app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets work posted during setup finish before the first test step reads any view.
        idle();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /** Runs what the main thread has due within the next half second. */
    private static void idle() {
        // Advances the paused looper's clock by 500 ms and runs everything due by then. Work
        // posted with a longer delay stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static TabUiController bar() {
        // Read again on every call, so after a tab switch callers get the new tab's controller
        // instead of a stale one.
        return MainActivity.tabManager.currentFragment.browserController;
    }

    private static VhvWebView page() {
        return TabUiController.currentTab().webView;
    }

    private static String loaded() {
        // Only the most recent loadUrl is reported. A test that expects no load asserts that the
        // earlier address is still the last one.
        return shadowOf(page()).getLastLoadedUrl();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void tap(int id) {
        tap(MainActivity.instance.findViewById(id));
    }

    /** Taps the static address bar, types the text and presses the keyboard's Go. */
    private static void go(String text) {
        // When the static bar is visible, the field is reached by tapping its child with raw id
        // 2131296333; otherwise urlInput is tapped directly. Either way the field is in editing
        // state before text is set.
        tap(bar().staticBar.getVisibility() == View.VISIBLE ? bar().staticBar.findViewById(2131296333) : bar().urlInput);
        bar().urlInput.setText(text);
        // Calls the field's editor-action listener as the keyboard's Go key would.
        bar().urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private static void menuItem(int id) {
        // The popup's content view only holds the items once the menu button has opened it, so the
        // order matters.
        tap(R.id.btn_menu);
        tap(MainActivity.sideMenu.popup.getContentView().findViewById(id));
    }

    /** A page the tab navigated to by itself: the client callback it triggers. */
    private static void pageStarted(String url) {
        // Stands in for the engine starting a page by itself. The favicon argument is null.
        shadowOf(page()).getWebViewClient().onPageStarted(page(), url, null);
        idle();
    }

    private static void titleReceived(String title) {
        shadowOf(page()).getWebChromeClient().onReceivedTitle(page(), title);
        idle();
    }

    @Test
    public void goLoadsTheNormalisedAddressOrASearch() {
        go("example.org");
        assertEquals("http://example.org", loaded());
        pageStarted("http://example.org/kediler");
        // A started page hides the suggestion rows.
        assertEquals(View.GONE, bar().suggestionsLayout.getVisibility());
        go("kedi resimleri");
        // Text with a space becomes a search: the words are joined with '+' into the q parameter.
        assertEquals("https://searchsite.example/?q=kedi+resimleri", loaded());
    }

    @Test
    public void anEmptyAddressOnGoOpensTheMenuAndLoadsNothing() {
        go("example.org");
        tap(bar().staticBar.findViewById(2131296333));
        bar().urlInput.setText("");
        // With the field empty, stopButton opens the side menu. loaded() still returning the first
        // address proves nothing new was loaded.
        tap(bar().stopButton);
        assertTrue(MainActivity.sideMenu.popup.isShowing());
        assertEquals("http://example.org", loaded());
    }

    @Test
    public void focusFillsTheFieldShowsShortcutsAndAPickedSuggestionLoads() throws Exception {
        tap(bar().urlInput);
        assertEquals("", bar().urlInput.getText().toString());
        assertEquals(View.VISIBLE, bar().webContainer.getVisibility());
        // Focusing with no page loaded leaves the field empty and shows webContainer with the
        // bundled shortcuts page.
        assertEquals("file:///android_asset/anasayfa_kisayollar/v1_1.html", shadowOf(bar().webContainer).getLastLoadedUrl());

        go("example.org");
        tap(bar().staticBar.findViewById(2131296333));
        // Once a page is loaded, focusing puts its address in the field and shows the suggestion
        // rows.
        assertEquals("http://example.org", bar().urlInput.getText().toString());
        assertEquals(View.VISIBLE, bar().suggestionsLayout.getVisibility());

        pageStarted("https://example.org/kediler");
        pageStarted("https://example.net/");
        // Both started pages enter the suggestion source, but only example.org/kediler matches
        // "kedi", so exactly one row appears.
        assertEquals(1, typedSuggestions("kedi"));
        bar().urlInput.showDropDown();
        // mPopup is private in AutoCompleteTextView. Reflection reaches its ListPopupWindow so
        // that row 0 can be picked the way a user would.
        Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((android.widget.ListPopupWindow) popup.get(bar().urlInput)).performItemClick(0);
        idle();
        assertEquals("https://example.org/kediler", loaded());

        // commit writes synchronously, so the next focus already sees "arama_onerileri" turned
        // off.
        MainActivity.settingsManager.preferences.edit().putBoolean("arama_onerileri", false).commit();
        tap(bar().staticBar.findViewById(2131296333));
        assertEquals(0, typedSuggestions("kedi"));
    }

    /** Types the text into the focused address field; returns the drop-down's rows once its filter has answered. */
    private static int typedSuggestions(String text) throws InterruptedException {
        // The count is taken before typing, and the wait ends as soon as it changes.
        int before = bar().urlInput.getAdapter().getCount();
        bar().urlInput.setText(text);
        // The filter answers off the main thread, so the loop sleeps 20 ms and then idles the
        // looper, for up to 1500 rounds (about 30 s). If the count never changes, the loop runs to
        // its end and returns the unchanged count. The 0 expected after suggestions are turned off
        // is reached this way.
        for (int i = 0; i < 1500 && bar().urlInput.getAdapter().getCount() == before; i++) {
            Thread.sleep(20);
            idle();
        }
        return bar().urlInput.getAdapter().getCount();
    }

    @Test
    public void clearCloseAndCopyTheAddress() {
        go("example.org");
        tap(bar().staticBar.findViewById(2131296333));
        // While editing, refreshButton empties the field and hides the rows.
        tap(bar().refreshButton);
        assertEquals("", bar().urlInput.getText().toString());
        assertEquals(View.GONE, bar().suggestionsLayout.getVisibility());
        bar().urlInput.setText("example.nett");
        // The range 11 to 12 removes the final 't' of "example.nett", leaving "example.net".
        bar().urlInput.getText().delete(11, 12); // a deleted character keeps the rows up
        assertTrue(MainActivity.instance.findViewById(2131296358).isShown());
        // The view with id 2131296358 copies the field's text to the clipboard, hides the rows and
        // shows the adres_kopyalandi toast.
        tap(2131296358);
        assertEquals(View.GONE, bar().suggestionsLayout.getVisibility());
        ClipboardManager clipboard = (ClipboardManager) MainActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example.net", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(MainActivity.instance.getString(R.string.adres_kopyalandi), ShadowToast.getTextOfLatestToast());

        // The first tap empties the field. The second, on an empty field, leaves editing: the
        // static and bottom bars return and webContainer is hidden.
        tap(bar().refreshButton);
        tap(bar().refreshButton);
        assertEquals(View.GONE, bar().refreshButton.getVisibility());
        assertEquals(View.GONE, bar().webContainer.getVisibility());
        assertEquals(View.VISIBLE, bar().staticBar.getVisibility());
        assertEquals(View.VISIBLE, bar().bottomBar.getVisibility());
    }

    @Test
    public void backForwardReloadAndHome() {
        go("example.org");
        // The shadow's history list is separate from loadUrl, so entries are pushed by hand to
        // give back and forward something to move through.
        shadowOf(page()).pushEntryToHistory("http://example.org");
        go("example.net");
        shadowOf(page()).pushEntryToHistory("http://example.net");
        tap(bar().backButton);
        // The invocation counters show that the buttons call goBack and goForward rather than
        // loading an address.
        assertEquals(1, shadowOf(page()).getGoBackInvocations());
        tap(bar().forwardButton);
        assertEquals(1, shadowOf(page()).getGoForwardInvocations());

        pageStarted("http://example.net/haberler");
        menuItem(R.id.refresh);
        // Menu refresh loads the last started address again with the cache mode set to
        // LOAD_NO_CACHE.
        assertEquals("http://example.net/haberler", loaded());
        assertEquals(android.webkit.WebSettings.LOAD_NO_CACHE, page().getSettings().getCacheMode());

        bar().newTabButton.performClick();
        // Checked before idling: the script that scrolls the pinned start page's web view to the
        // top runs inside the click itself. The switch to the pinned tab only happens after idle.
        assertTrue(shadowOf(MainActivity.webView).getLastEvaluatedJavascript().contains("window.scrollTo(0,0)"));
        idle();
        assertEquals(TabManager.pinnedTabId, TabManager.currentTabId);
    }

    @Test
    public void toolbarButtonsFollowTheToolbarSettings() {
        // The toolbar icon settings are applied here by rebuilding the activity: the old one is
        // destroyed, the preferences are committed, and app points at the new instance so stop
        // destroys that one.
        app.pause().stop().destroy();
        MainActivity.settingsManager.preferences.edit()
                .putBoolean("arac_cubugu_geri_simgesi", false).putBoolean("arac_cubugu_ileri_simgesi", true).commit();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(View.GONE, bar().backButton.getVisibility());
        assertEquals(View.VISIBLE, bar().forwardButton.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndReloadLoadsTheTabAgain() {
        go("example.org");
        pageStarted("http://example.org/yok");
        // PageErrors builds a main-frame request and an error with code ERROR_HOST_LOOKUP. The app
        // answers by adding an error view as the web view's first child.
        shadowOf(page()).getWebViewClient().onReceivedError(page(), mainFrame("http://example.org/yok"), error(WebViewClient.ERROR_HOST_LOOKUP));
        idle();
        View errorPage = page().getChildAt(0);
        assertEquals("Sunucu bulunamadı", ((TextView) errorPage.findViewById(2131297052)).getText().toString());
        // The error view's button with id 2131296407 removes the view and loads the failed address
        // again.
        tap(errorPage.findViewById(2131296407));
        assertEquals(0, page().getChildCount());
        assertEquals("http://example.org/yok", loaded());
    }

    @Test
    public void findInPageCountsMovesAndCloses() throws Exception {
        go("example.org");
        menuItem(R.id.layout_find_in_page);
        // Find in page replaces the bar's child 0 with child 1 and focuses the find field. Enter
        // is consumed.
        assertEquals(1, bar().viewSwitcher.getDisplayedChild());
        EditText find = MainActivity.instance.findViewById(2131296986);
        assertTrue(find.isFocused());
        find.setText("kedi");
        assertTrue(find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

        // The active match index is zero-based, so match 1 of 3 reads "2/3".
        findListener(page()).onFindResultReceived(1, 3, true);
        assertEquals("2/3", bar().titleView.getText().toString());
        // The engine is wrapped before the taps so that their findNext calls are recorded. The two
        // buttons send true and then false as the forward flag.
        java.util.List<Object> steps = engineCalls(page(), "findNext");
        tap(2131296588);
        tap(2131296587);
        assertEquals(java.util.Arrays.asList(true, false), steps);
        // The third button closes find and restores child 0.
        tap(2131296586);
        assertEquals(0, bar().viewSwitcher.getDisplayedChild());
    }

    @Test
    public void pageCallbacksShowProgressTitleFaviconAndSecurity() {
        go("example.org");
        VhvWebView page = page();
        // Progress below 100 shows the bar with that value; 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar().progressBar.getVisibility());
        assertEquals(40, bar().progressBar.getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar().progressBar.getVisibility());

        pageStarted("http://example.org/");
        titleReceived("Örnek");
        // http and https pages get different secure icons. They are compared by the resource id
        // each drawable was created from.
        assertEquals(2131230948, securityIcon());
        pageStarted("https://example.org/");
        titleReceived("Örnek Sayfa");
        assertEquals(2131230946, securityIcon());
        // After a title arrives, hostText shows the title.
        assertEquals("Örnek Sayfa", bar().hostText.getText().toString());
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shadowOf(page).getWebChromeClient().onReceivedIcon(page, icon);
        // The favicon view holds the very bitmap passed in, not a copy.
        assertSame(icon, ((BitmapDrawable) bar().imgFavico.getDrawable()).getBitmap());
    }

    @Test
    public void autoHideModeSwipesTheBarAwayAndTheFloatingButtonBringsItBack() {
        go("example.org");
        // In the default mode an upward swipe hides the bottom bar and shows the overlay button.
        // The content keeps ScrollingViewBehavior, so the app bar scrolls with the page.
        swipeUp(page());
        assertEquals(View.VISIBLE, bar().overlay.getVisibility());
        assertEquals(View.GONE, bar().bottomBar.getVisibility());
        tap(bar().overlay);
        assertEquals(View.GONE, bar().overlay.getVisibility());
        assertEquals(View.VISIBLE, bar().bottomBar.getVisibility());
        assertTrue(behaviorOf(bar().contentView) instanceof AppBarLayout.ScrollingViewBehavior);
    }

    @Test
    public void fixedAndAlwaysModesKeepTheContentFromScrollingTheBar() {
        // Modes "2" and "3" remove the content's scrolling behavior and never show the overlay.
        // The toolbar's scroll flags differ: 5 for "2", 0 for "3".
        for (String mode : new String[] {"2", "3"}) {
            MainActivity.settingsManager.preferences.edit().putString("adres_satiri_gizle", mode).commit();
            go("example.org");
            assertNull(behaviorOf(bar().contentView));
            int flags = ((AppBarLayout.LayoutParams) bar().toolbar.getLayoutParams()).getScrollFlags();
            assertEquals(mode.equals("3") ? 0 : 5, flags);
            swipeUp(page());
            assertEquals(View.GONE, bar().overlay.getVisibility());
        }
    }

    @Test
    public void inTheMovingModeTheBarsFollowTheFinger() {
        MainActivity.settingsManager.preferences.edit().putString("adres_satiri_gizle", "2").commit();
        go("example.org");
        long t = SystemClock.uptimeMillis();
        float[] ys = {900, 890, 880, 870, 860};
        for (int i = 0; i < ys.length; i++) {
            // No ACTION_UP is sent, so the margins are read mid-drag, while the bars still follow
            // the finger.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 200, ys[i], 0);
            page().dispatchTouchEvent(e);
            e.recycle();
        }
        // The drag went 40 pixels up, and so did the bars.
        assertEquals(-40, ((CoordinatorLayout.LayoutParams) bar().appBar.getLayoutParams()).topMargin);
        View bottomBar = MainActivity.instance.findViewById(2131296368);
        // The view with id 2131296368 moves by the same 40 px through its bottom margin.
        assertEquals(-40, ((android.widget.FrameLayout.LayoutParams) bottomBar.getLayoutParams()).bottomMargin);
    }

    @Test
    public void offlineGoShowsTheNoConnectionPage() {
        go("example.org");
        // With no active network the offline check trips. Go then loads nothing, and the error
        // view shows string 2131886396 over the previous page.
        shadowOf((android.net.ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        go("example.net");
        assertEquals("http://example.org", loaded());
        TextView message = page().getChildAt(0).findViewById(2131297052);
        assertEquals(MainActivity.instance.getString(2131886396), message.getText().toString());
    }

    private static int securityIcon() {
        return shadowOf(bar().secureIcon.getDrawable()).getCreatedFromResId();
    }

    private static CoordinatorLayout.Behavior<?> behaviorOf(View view) {
        // Returns null when the view has no CoordinatorLayout behavior, which the fixed modes
        // expect.
        return ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        // 600 px upward in four moves 20 ms apart, then the lift at 200 ms. All times are counted
        // from one down time, so a velocity can be measured.
        float[] ys = {900, 850, 700, 500, 300};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 200, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 300, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        idle();
    }

    /** The first arguments of the calls by this name that the page's engine gets from now on. */
    public static java.util.List<Object> engineCalls(WebView view, String name) throws Exception {
        // mProvider holds the WebView's engine. It is swapped for a dynamic proxy of the hidden
        // android.webkit.WebViewProvider interface, which is loaded by name.
        Field field = WebView.class.getDeclaredField("mProvider");
        field.setAccessible(true);
        Object engine = field.get(view);
        java.util.List<Object> steps = new java.util.ArrayList<>();
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        // Every call is forwarded to the original engine with unchanged arguments. Only calls with
        // the given name have their first argument recorded, and only calls made after the swap,
        // which lasts for the rest of the view's life.
        field.set(view, java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals(name)) steps.add(args[0]);
            return method.invoke(engine, args);
        }));
        return steps;
    }

    /** The find listener the web view reports to, as the WebView itself does. */
    private static WebView.FindListener findListener(WebView view) throws Exception {
        // Reads the listener that setFindListener stored, so a test can deliver a result the way
        // the engine would.
        Field field = WebView.class.getDeclaredField("mFindListener");
        field.setAccessible(true);
        return (WebView.FindListener) field.get(view);
    }
}
