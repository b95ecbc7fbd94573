/*
 * Drives the browsing-history screen of a full MainActivity under Robolectric, checking both how
 * visits are saved and what the screen shows. Rows reach the history table either through a
 * simulated page start on the current tab's web view or by direct inserts with chosen timestamps.
 * The tests then open the screen through the page menu and read the fragment's static listView,
 * adapter and selectedRecords. Every UI step is followed by idle() so posted work finishes before
 * asserting, and layout() is forced so list rows exist as child views. Deletions are always
 * checked against a fresh count of the history table.
 */
package app.browsinghistory;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.browser.ui.TabManager;
import app.menu.DatabaseHelper;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    /**
     * Set by start() and handed to closeApp after each test, so every test must call start()
     * first.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void finish() {
        closeApp(controller);
    }

    @Test
    public void visitedPagesShowByDayNewestFirstAndScrollingLoadsMoreDays() {
        // Two visits today plus one entry on each of the 35 days before, all at noon, give 36 day
        // groups in all.
        start();
        visit("https://haber.example/");
        visit("https://hava.example/");
        for (int day = 1; day <= 35; day++) {
            saved(day, 12, "https://eski.example/" + day);
        }
        ExpandableListView list = openHistory();
        GroupedListAdapter adapter = HistoryFragment.adapter;
        // The first load holds 30 groups: today plus days 1 to 29.
        assertEquals(30, adapter.getGroupCount());
        assertEquals(day(0), adapter.getGroup(0).date);
        assertEquals(2, adapter.getGroup(0).count);
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(day(1), adapter.getGroup(1).date);
        // Row 0 is today's header and rows 1 and 2 are its two visits, so row 3 is the header of
        // the group for day 1.
        assertEquals("Bugün", label(list, 0));
        assertEquals("Dün", label(list, 3));

        // Bringing the last row into view and laying it out makes the screen load the remaining
        // six days, days 30 to 35.
        scrollToEnd(list);
        assertEquals(36, adapter.getGroupCount());
        assertEquals(day(35), adapter.getGroup(35).date);
    }

    @Test
    public void openingAnEntryLoadsItsPageInTheCurrentTabAndClosesTheScreen() {
        start();
        visit("https://haber.example/");
        ExpandableListView list = openHistory();
        // Row 0 is the day header, so row 1 is the single visit.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();
        assertEquals("https://haber.example/", shadowOf(currentWebView()).getLastLoadedUrl());
        assertNull(MainActivity.instance.getSupportFragmentManager().findFragmentByTag("gecmis"));
    }

    @Test
    public void selectedEntriesAreSharedAndDeleted() {
        start();
        visit("https://haber.example/");
        // An entry at 00:00 today sorts below the visit made just now, so it shows in row 2.
        saved(0, 0, "https://hava.example/");
        ExpandableListView list = openHistory();
        View screen = HistoryFragment.listView.getRootView();
        list.getChildAt(1).performLongClick();
        assertEquals("1 kayıt seçildi", ((TextView) screen.findViewById(R.id.selection_count_text)).getText().toString());

        screen.findViewById(R.id.selection_share_button).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://haber.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        // A plain tap while a selection exists adds the row to it instead of opening it. Sharing
        // is enabled only for a single selected row.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertEquals("2 kayıt seçildi", ((TextView) screen.findViewById(R.id.selection_count_text)).getText().toString());
        assertFalse(screen.findViewById(R.id.selection_share_button).isEnabled());
        assertTrue(screen.findViewById(R.id.selection_delete_button).isEnabled());
        screen.findViewById(R.id.selection_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, HistoryFragment.adapter.getChildrenCount(0));
        assertEquals(0, HistoryFragment.selectedRecords.size());
        assertEquals(0, rows());
    }

    @Test
    public void deletingAPeriodFromTheFilterDialogStartsTheListAndItsPagingOver() {
        start();
        visit("https://haber.example/");
        for (int day = 1; day <= 35; day++) {
            saved(day, 12, "https://eski.example/" + day);
        }
        ExpandableListView list = openHistory();
        scrollToEnd(list);
        assertEquals(36, HistoryFragment.adapter.getGroupCount());

        // Only the visit made just now is removed, so group 0 becomes day 1. Scrolling then has to
        // reach day 35 again, which shows that paging restarted from its first load.
        assertEquals(1, deleteFromDialog(R.id.radioButton1m));
        assertEquals(day(1), HistoryFragment.adapter.getGroup(0).date);
        scrollToEnd(list);
        assertEquals(35, HistoryFragment.adapter.getGroupCount());
        assertEquals(day(35), HistoryFragment.adapter.getGroup(34).date);
    }

    @Test
    public void eachChoiceOfTheFilterDialogDeletesItsPeriodAndNoChoiceNothing() {
        start();
        // The rows are aged now, yesterday at noon, three days and ten days. Each choice below
        // removes only the rows its period covers, and the two extra rows at 30 and 90 minutes
        // test the shorter periods.
        saved(ago(0), "https://simdi.example/");
        saved(day(1, "yyyy-MM-dd") + " 12:00:00", "https://dun.example/");
        saved(ago(3 * 24 * 60), "https://uc-gun.example/");
        saved(ago(10 * 24 * 60), "https://on-gun.example/");
        openHistory();
        assertEquals(0, deleteFromDialog(View.NO_ID));
        assertEquals(1, deleteFromDialog(R.id.radioButton2s));
        saved(ago(30), "https://yarim-saat.example/");
        saved(ago(90), "https://bir-bucuk-saat.example/");
        assertEquals(1, deleteFromDialog(R.id.radioButton1m));
        assertEquals(1, deleteFromDialog(R.id.radioButton1s));
        assertEquals(2, deleteFromDialog(R.id.radioButton1g));
        assertEquals(1, deleteFromDialog(R.id.radioButton1y));
        assertEquals(0, rows());
    }

    @Test
    public void aPageIsSavedOncePerDayAndNotAtAllWhileTheSettingIsOff() {
        start();
        visit("https://haber.example/");
        // A second visit to the same address on the same day adds no row.
        visit("https://haber.example/");
        assertEquals(1, rows());

        // The preference key gecmisi_tut turns saving off. commit() writes it before the next
        // visit.
        MainActivity.settingsManager.preferences.edit().putBoolean("gecmisi_tut", false).commit();
        visit("https://hava.example/");
        assertEquals(1, rows());
        openHistory();
        // With saving off, opening the screen shows this snackbar message.
        assertEquals("Geçmiş kaydı kapalı", ((TextView) MainActivity.instance.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    /** Taps the delete-by-period button, checks the choice (NO_ID: none), confirms; returns the rows deleted. */
    private static int deleteFromDialog(int choice) {
        // The result is the drop in the row count, so it is zero when the dialog deletes nothing.
        int before = rows();
        HistoryFragment.listView.getRootView().findViewById(R.id.history_delete_period_button).performClick();
        // This dialog is the AppCompat AlertDialog, unlike the framework dialog that confirms
        // deleting a selection.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (choice != View.NO_ID) {
            dialog.findViewById(choice).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return before - rows();
    }

    private static void scrollToEnd(ExpandableListView list) {
        // setSelection alone does not bind rows, so a layout pass follows to create the last row's
        // view.
        list.setSelection(list.getCount() - 1);
        layout(list);
    }

    private static String label(ExpandableListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.date_view)).getText().toString();
    }

    private static WebView currentWebView() {
        return TabManager.tabs.get(TabManager.currentTabId).webView;
    }

    private static int rows() {
        // A separate helper opens the database, so this counts what is stored rather than what the
        // adapter shows.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.openDatabase();
        Cursor cursor = db.database.rawQuery("SELECT count(*) FROM " + db.historyTable, null);
        cursor.moveToFirst();
        int rows = cursor.getInt(0);
        cursor.close();
        db.closeDatabase();
        return rows;
    }

    private void start() {
        // setup() runs the activity through create, start and resume. idle() then flushes work it
        // posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /** The host's part of a page visit: the web view tells its client that a page starts. */
    private static void visit(String url) {
        // The current tab may not have a web view yet, so a tab is opened for the URL first.
        if (TabManager.tabs.get(TabManager.currentTabId).webView == null) {
            MainActivity.tabManager.openTabAnimated(null, url, false, false);
            idle();
        }
        WebView webView = TabManager.tabs.get(TabManager.currentTabId).webView;
        webView.loadUrl(url);
        // The Robolectric web view only records loadUrl for getLastLoadedUrl and loads no page, so
        // the client's page-start callback, which records the visit, is fired by hand.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        idle();
    }

    /** An entry saved on an earlier day, at the given hour. */
    private static void saved(int daysAgo, int hour, String url) {
        // Hour 12 three days back gives that date followed by " 12:00:00", the same layout that
        // ago() produces.
        saved(day(daysAgo, "yyyy-MM-dd") + String.format(" %02d:00:00", hour), url);
    }

    /** The stored form of the time some minutes ago. */
    private static String ago(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -minutes);
        // Uses local time, as day() does.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    private static void saved(String time, String url) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        // Inserted straight into the table, bypassing the visit path and its once-per-day rule.
        values.put(db.historyTitleColumn, "Eski");
        values.put(db.historyUrlColumn, url);
        values.put(db.historyTimeColumn, time);
        db.openDatabase();
        db.database.insert(db.historyTable, null, values);
        db.closeDatabase();
    }

    private static ExpandableListView openHistory() {
        MainActivity.instance.findViewById(R.id.btn_menu).performClick();
        idle();
        // The page menu opens as a popup window, so its content view is taken from the latest
        // popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.layout_history).performClick();
        idle();
        // Lays out the list so getChildAt returns row views and scrolling can trigger more
        // loading.
        layout(HistoryFragment.listView);
        return HistoryFragment.listView;
    }

    private static void layout(View view) {
        // A fixed 480 by 800 size with EXACTLY specs makes the number of visible rows the same on
        // every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String day(int daysAgo) {
        // This pattern matches the date that each group of the adapter holds.
        return day(daysAgo, "dd.MM.yyyy");
    }

    private static String day(int daysAgo, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by the steps before.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
