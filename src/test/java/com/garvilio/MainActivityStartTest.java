/*
 * Checks MainActivity's first start and how tabs are saved and restored across restarts, reading
 * the static TabManager state and the tabs table through DatabaseHelper. The restart test stops
 * one activity, waits for the background save to reach the table, destroys the activity, and then
 * builds a new one that must restore the same tabs and the same current tab.
 */
package com.garvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Looper;

import app.browser.ui.TabManager;
import app.menu.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithOneCurrentTabAndTheShortcutsPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh start holds exactly one tab, and it is the current one showing the bundled
        // shortcuts page.
        assertEquals(1, TabManager.tabs.size());
        assertEquals(TabManager.tabs.keySet().iterator().next(), TabManager.currentTabId);
        assertEquals("file:///android_asset/anasayfa_kisayollar/v1.html", MainActivity.webView.getUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void theTabsSavedOnStopComeBackOnTheNextStart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        String pageTab = MainActivity.tabManager.openTabAnimated(null, "https://example.org/", false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TabManager.tabs.size());
        assertEquals(pageTab, TabManager.currentTabId);

        first.pause().stop();
        // The wait has to come between stop and destroy, because destroy empties TabManager.tabs
        // and the next start can restore only what the save wrote.
        waitForSavedTabs(first.get(), 2);
        first.destroy();
        assertTrue(TabManager.tabs.isEmpty());

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, TabManager.tabs.size());
        assertEquals(pageTab, TabManager.currentTabId);
        assertEquals("https://example.org/", shadowOf(TabManager.tabs.get(pageTab).webView).getLastLoadedUrl());
        // The pinned tab comes back active next to the page tab, while the page tab stays current.
        assertTrue(TabManager.tabs.get(TabManager.pinnedTabId).active);
        second.pause().stop().destroy();
    }

    /** onStop saves the tabs on a thread of its own: wait until the table holds them. */
    private static void waitForSavedTabs(MainActivity activity, int count) throws InterruptedException {
        DatabaseHelper db = new DatabaseHelper(activity);
        // Polls up to 600 times at 50 ms intervals, about 30 seconds, opening and closing the
        // database each round. It throws an AssertionError if the row count never matches.
        for (int i = 0; i < 600; i++) {
            db.openDatabase();
            Cursor cursor = db.database.rawQuery("SELECT count(*) FROM " + db.tabsTable, null);
            cursor.moveToFirst();
            int rows = cursor.getInt(0);
            cursor.close();
            db.closeDatabase();
            if (rows == count) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the tabs were not saved");
    }
}
