/*
 * Tests MainActivity's tab jobs under Robolectric: tabs opened by window.open and by a link menu,
 * switching through the tab list and double taps on the tab frame, closing rules, the tab list
 * sheet, stale preview cleanup and dragging the floating button. Tab state is read from
 * TabManager's static fields: tabs by id, tabOrder, currentTabId, previousTabId and pinnedTabId.
 * Each test calls start itself, and stop destroys that controller afterwards. idle runs only what
 * is due now, while later also advances the clock so delayed work runs.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.SurfaceControl;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.VhvWebView;
import com.garvilio.browser.WebviewContextMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

    /**
     * Set by start. Every test calls start first, so stop finds it.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Does not advance the clock, so delayed posts wait for later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A page tab opened through the tab manager, as the pages' own "open" paths do. */
    private static String openPage(String url) {
        // openTabAnimated returns the new tab's id, and tests use that id to look the tab up in
        // TabManager.tabs.
        String id = MainActivity.tabManager.openTabAnimated(null, url, false, false);
        idle();
        return id;
    }

    private static void tapTabFrame(MainActivity a, int taps) {
        View frame = a.findViewById(R.id.tab_frame);
        for (int i = 0; i < taps; i++) {
            long t = SystemClock.uptimeMillis();
            // Each tap is a down and an up at (10, 10) 10 ms apart. A 100 ms gap between taps lets
            // two of them count as a double tap, which goes back to the previous tab. A single tap
            // opens the tab list.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
            later(100);
        }
        // Lets delayed handling of the taps finish before the caller checks anything.
        later(500);
    }

    private static RecyclerView openTabList(MainActivity a) {
        tapTabFrame(a, 1);
        RecyclerView list = a.findViewById(R.id.shortcuts_list);
        // The list is measured and laid out at 1080 x 1920 so its rows are bound and
        // findViewHolderForAdapterPosition returns holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    // Job 1: a page's window.open (user gesture) opens a new tab, switches to it and hands it the page.
    @Test
    public void windowOpenOpensANewTabAndSwitchesToIt() {
        start();
        String home = TabManager.currentTabId;
        VhvWebView web = TabManager.tabs.get(home).webView;
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);

        // isDialog is false and isUserGesture is true. The message carries a WebViewTransport, and
        // returning true means the app handles the new window.
        assertTrue(web.chromeClient.onCreateWindow(web, false, true, msg));
        idle();

        assertEquals(2, TabManager.tabs.size());
        assertNotEquals(home, TabManager.currentTabId);
        assertEquals(home, TabManager.previousTabId);
        // The new tab's web view has been put in the transport, which is how the opening page gets
        // it. The old tab becomes previousTabId.
        assertSame(TabManager.tabs.get(TabManager.currentTabId).webView, transport.getWebView());
    }

    // Job 1: "open in new tab" from a link's menu opens it behind; the snackbar's action switches to it.
    @Test
    public void aLinkOpensInABackgroundTabAndTheSnackbarSwitchesToIt() {
        MainActivity a = start();
        String home = TabManager.currentTabId;
        // Only linkUrl is set. The listener is called with a null item, so it must read the
        // address from the menu.
        WebviewContextMenu menu = new WebviewContextMenu();
        menu.linkUrl = "https://example.org/a";

        menu.openNewTabListener.onMenuItemClick(null);
        idle();

        assertEquals(2, TabManager.tabs.size());
        // The tab opens behind: the home tab stays current until the snackbar action is clicked.
        assertEquals(home, TabManager.currentTabId);
        View action = a.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(a.getString(R.string.snackbar_action_show), ((TextView) action).getText().toString());
        action.performClick();
        idle();

        // Index 1 of tabOrder is the new tab, after the home tab at 0.
        String opened = TabManager.tabOrder.get(1);
        assertEquals(opened, TabManager.currentTabId);
        assertEquals("https://example.org/a", TabManager.tabs.get(opened).url);
    }

    // Job 2: a tap on a tab-list row switches to that tab; a double tap on the tab frame goes back;
    // the start tab shown again stays the start page.
    @Test
    public void theTabListAndADoubleTapSwitchTabs() {
        MainActivity a = start();
        String home = TabManager.currentTabId;
        String page = openPage("https://example.org/");

        showFirstRow(a);
        // Tapping the home row's preview closes the sheet and shows the start tab.
        assertNull(a.findViewById(R.id.shortcuts_list));
        assertStartPage(a, home);

        tapTabFrame(a, 2);
        assertEquals(page, TabManager.currentTabId);
        tapTabFrame(a, 2);
        assertStartPage(a, home);
        // On the start tab, newTabButton keeps the same two tabs and stays on home, so no tab is
        // added.
        MainActivity.tabManager.currentFragment.browserController.newTabButton.performClick();
        idle();
        assertEquals(2, TabManager.tabs.size());
        assertEquals(home, TabManager.currentTabId);
    }

    // A fling on the bottom bar whose down event the bar's detector never saw changes no tab.
    @Test
    public void aBottomBarFlingWithoutItsStartIsIgnored() {
        MainActivity a = start();
        String page = openPage("https://example.org/");
        View bar = a.findViewById(R.id.bottom_bar);
        long t = SystemClock.uptimeMillis();
        float[] xs = {100, 300, 500};
        for (int i = 0; i < xs.length; i++) {
            int action = i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The first event is a MOVE and no DOWN is ever sent, so the detector has no fling
            // start and the current tab stays.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 20, 0));
        }
        idle();
        assertEquals(page, TabManager.currentTabId);
    }

    private static void showFirstRow(MainActivity a) {
        openTabList(a).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.shortcut_expanded_preview).performClick();
        idle();
    }

    private static void assertStartPage(MainActivity a, String home) {
        assertEquals(home, TabManager.currentTabId);
        assertEquals(home, TabManager.pinnedTabId);
        // The start page is shown in the activity's shared MainActivity.webView.
        assertTrue(MainActivity.webView.isShown());
        TextView title = openTabList(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shortcut_expanded_title);
        assertEquals("Ana sayfa", title.getText().toString());
        // Closes the sheet again, so callers continue in the state they were in.
        showFirstRow(a);
    }

    // Job 2: closing a tab lands on the next one, then on a new home tab when none is left.
    @Test
    public void closingTabsLandsOnTheNextThenOnANewHomeTab() {
        start();
        String home = TabManager.currentTabId;
        String page = openPage("https://example.org/");

        // The chrome client belongs to the tab being closed, so a null window is enough, and focus
        // falls back to home.
        TabManager.tabs.get(page).webView.chromeClient.onCloseWindow(null);
        idle();
        assertEquals(home, TabManager.currentTabId);
        assertEquals(1, TabManager.tabs.size());

        // Closing the last tab makes a new home tab with a new id, and that tab becomes the pinned
        // one.
        MainActivity.tabManager.currentFragment.browserController.closeTab(home, false);
        idle();
        assertEquals(1, TabManager.tabs.size());
        assertNotEquals(home, TabManager.currentTabId);
        assertEquals(TabManager.pinnedTabId, TabManager.currentTabId);
    }

    // Job 3: the sheet shows a row per tab, the count, and the delete button closes a tab.
    @Test
    public void theTabListDeletesARowWithItsButton() {
        MainActivity a = start();
        String home = TabManager.currentTabId;
        openPage("https://example.org/");

        RecyclerView list = openTabList(a);
        assertEquals(2, list.getAdapter().getItemCount());
        // The count text matches the two rows: home and the opened page.
        assertEquals("2", ((TextView) a.findViewById(R.id.tab_count_text)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.shortcut_expanded_delete_button).performClick();
        // Row 1 is the page. The wait lets the removal finish.
        later(300);

        assertEquals(1, TabManager.tabs.size());
        assertEquals(home, TabManager.currentTabId);
    }

    // Job 3: "close all" asks first; no keeps the tabs, yes closes every tab and leaves one new home tab.
    @Test
    public void closeAllAsksThenLeavesOneHomeTab() {
        MainActivity a = start();
        String home = TabManager.currentTabId;
        openPage("https://example.org/");
        openTabList(a);

        // new_tab_layout asks first. The negative button keeps both tabs, and a second click shows
        // the dialog again.
        a.findViewById(R.id.new_tab_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.tab_list_confirm_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, TabManager.tabs.size());
        a.findViewById(R.id.new_tab_layout).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, TabManager.tabs.size());
        // Close all also removes the old home tab; the remaining one is a new pinned tab.
        assertFalse(TabManager.tabs.containsKey(home));
        assertEquals(TabManager.pinnedTabId, TabManager.currentTabId);
    }

    // Job 4: on start, preview files that no tab names are removed; the home preview stays.
    @Test
    public void startRemovesPreviewsOfTabsThatAreGone() throws Exception {
        // Previews live in preview_cache as wv_preview_<tab id>.jpg. The id "gone" matches no tab,
        // while giris_sayfasi_kisayollar.jpg is the home preview. Both files exist before start so
        // the startup cleanup sees them.
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "preview_cache");
        dir.mkdirs();
        File stale = new File(dir, "wv_preview_gone.jpg");
        File home = new File(dir, "giris_sayfasi_kisayollar.jpg");
        assertTrue(stale.createNewFile() && home.createNewFile());

        start();

        assertFalse(stale.exists());
        assertTrue(home.exists());
    }

    // Job 3: the layout button cycles the setting's three layouts and reopens the list in each.
    @Test
    public void theLayoutButtonCyclesTheThreeLayouts() {
        MainActivity a = start();
        RecyclerView list = openTabList(a);
        // Four checks with a click after each: vertical rows, horizontal, expanded, then vertical
        // again. After the fourth click "sekme_listesi_gorunumu" holds "2".
        int[] rows = {R.layout.vhvs_shortcut_item_vertical, R.layout.vhvs_shortcut_item_horizontal,
                R.layout.vhvs_shortcut_item_expanded, R.layout.vhvs_shortcut_item_vertical};
        int[] axes = {LinearLayoutManager.VERTICAL, LinearLayoutManager.HORIZONTAL,
                LinearLayoutManager.VERTICAL, LinearLayoutManager.VERTICAL};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((ShortcutAdapter) list.getAdapter()).itemLayoutRes);
            assertEquals(axes[i], ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
            a.findViewById(R.id.favorites_button_layout).performClick();
            later(500);
            // The button reopens the list, so the fresh RecyclerView is looked up each round.
            list = a.findViewById(R.id.shortcuts_list);
        }
        assertEquals("2", MainActivity.settingsManager.preferences.getString("sekme_listesi_gorunumu", null));
    }

    // Job 3: a row shows the tab's stored preview image.
    @Test
    public void aRowShowsTheTabsPreview() throws Exception {
        MainActivity a = start();
        // openTab adds the tab without the animated path or an idle. Its id names the preview
        // file, and screenshotPath is set by hand to that file.
        String page = MainActivity.tabManager.openTab(null, "https://example.org/", false, false);
        File dir = new File(a.getCacheDir(), "preview_cache");
        dir.mkdirs();
        File jpg = new File(dir, "wv_preview_" + page + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        TabManager.tabs.get(page).screenshotPath = jpg.getAbsolutePath();
        RecyclerView list = openTabList(a);
        ImageView preview = list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.shortcut_expanded_preview);
        // The preview is decoded off the main thread, so the loop polls for up to 1500 rounds of
        // 20 ms.
        for (int i = 0; i < 1500 && preview.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(preview.getDrawable());
    }

    // Job 5: long-press the floating button and drop it in the lower left of the page.
    @Test
    public void theFloatingButtonIsDraggedToAnotherCorner() throws Exception {
        MainActivity a = start();
        View button = a.findViewById(R.id.floating_address_button);
        button.setVisibility(View.VISIBLE);
        VhvWebView web = TabManager.tabs.get(openPage("https://example.org/")).webView;
        later(100);

        // A long click starts the drag and hides the button until the drop.
        button.performLongClick();
        assertEquals(View.GONE, button.getVisibility());
        // Robolectric's web view keeps a 0 x 0 frame: give the page the size a screen would.
        web.setRight(1080);
        web.setBottom(1800);
        web.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0, 0, button));
        // Drop at (100, 1700) on a page 1800 px tall. The button snaps to the lower-left corner
        // with its center on the drop point: leftMargin = 100 - width/2, and bottomMargin = (1800
        // - 1700) - height/2.
        web.dispatchDragEvent(drag(DragEvent.ACTION_DROP, 100, web.getHeight() - 100, button));
        web.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, 0, 0, button));

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        assertEquals(100 - button.getWidth() / 2, params.leftMargin);
        assertEquals(100 - button.getHeight() / 2, params.bottomMargin);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    // Job 3: swiping a row across the list closes its tab.
    @Test
    public void swipingARowClosesItsTab() {
        MainActivity a = start();
        String home = TabManager.currentTabId;
        openPage("https://example.org/");
        RecyclerView list = openTabList(a);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The swipe runs along the middle of row 1 from x 50 to 1000. The wait lets the swipe
        // animation and the tab removal finish.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {50, 60, 200, 400, 700, 1000};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        later(1000);

        assertEquals(1, TabManager.tabs.size());
        assertEquals(home, TabManager.currentTabId);
    }

    // Rules of closing: the last tab in order follows a closed current tab; closing another tab
    // keeps the current one; a closed previous tab or an unknown id is ignored.
    @Test
    public void closingRulesPickTheLastInOrderAndIgnoreGoneIds() {
        MainActivity a = start();
        String home = TabManager.currentTabId;
        String first = openPage("https://example.org/1");
        String last = openPage("https://example.org/2");
        // The 0, 0 arguments are passed as they stand; what matters is that first becomes the
        // current tab.
        MainActivity.tabManager.showTab(0, 0, first);
        idle();

        MainActivity.tabManager.currentFragment.browserController.closeTab(first, false);
        idle();
        // The current tab was closed, so the last tab in order takes over, together with its
        // fragment.
        assertEquals(last, TabManager.currentTabId);
        assertSame(MainActivity.tabManager.findFragment(last), MainActivity.tabManager.currentFragment);

        MainActivity.tabManager.showTab(0, 0, home);
        idle();
        MainActivity.tabManager.currentFragment.browserController.closeTab(last, false);
        // Closing a tab other than the current one keeps home. An unknown id changes nothing.
        MainActivity.tabManager.closeTab("yok", false);
        idle();
        assertEquals(home, TabManager.currentTabId);
        tapTabFrame(a, 2); // the previous tab is the closed one
        assertEquals(home, TabManager.currentTabId);
        assertEquals(1, TabManager.tabs.size());
    }

    // A fragment whose tab is gone is shown again; the static bar is shown while the manager has
    // no current fragment.
    @Test
    public void aFragmentWithoutItsTabAndABarWithoutACurrentFragmentKeepTheAppUp() {
        start();
        // A fragment whose "tabid" names no tab is added hidden and then shown. It must not create
        // a controller, and the app must keep running.
        BrowserFragment orphan = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("tabid", "yok");
        orphan.setArguments(args);
        MainActivity.tabManager.fragmentManager.beginTransaction().add(R.id.tab_host_container, orphan, "yok").hide(orphan).commitNow();
        MainActivity.tabManager.fragmentManager.beginTransaction().show(orphan).commitNow();
        assertNull(orphan.browserController);

        BrowserFragment current = MainActivity.tabManager.currentFragment;
        // With no current fragment, showStaticAddressBar still hides webContainer. The field is
        // restored right after so the rest of the app and stop see a normal state.
        MainActivity.tabManager.currentFragment = null;
        current.browserController.showStaticAddressBar();
        MainActivity.tabManager.currentFragment = current;
        assertEquals(View.GONE, current.browserController.webContainer.getVisibility());
    }

    private static DragEvent drag(int action, float x, float y, Object local) throws Exception {
        // DragEvent.obtain with this twelve-parameter signature is reached by reflection. The
        // button is passed as local state so the drop handler knows which view is moving.
        Method obtain = DragEvent.class.getMethod("obtain", int.class, float.class, float.class,
                float.class, float.class, int.class, Object.class, ClipDescription.class, ClipData.class,
                SurfaceControl.class, Class.forName("com.android.internal.view.IDragAndDropPermissions"),
                boolean.class);
        return (DragEvent) obtain.invoke(null, action, x, y, 0f, 0f, 0, local, null, null, null, null, true);
    }
}
