/*
 * Takes a page through the menu's add-to-home entry into a launcher pin. It then replays the
 * pinned shortcut's intent into the running activity to check that the intent opens the address. A
 * second test covers a launcher without pin support. Each test builds its own activity and closes
 * it at the end.
 */
package app.menu;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static app.dialogs.HomeShortcutsTest.idle;
import static app.dialogs.HomeShortcutsTest.snackbars;
import static app.dialogs.HomeShortcutsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.appcompat.app.AlertDialog;

import app.browser.ui.TabManager;
import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinShortcutTest {

    @Test
    public void thePageIsPinnedToTheLauncherAndItsShortcutOpensTheAddress() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MainActivity.tabManager.openTabAnimated(null, "https://haber.example/gundem/", false, false);
        idle();
        activity.findViewById(R.id.btn_menu).performClick();
        idle();
        // The entry is reached through the activity's pageMenu field once the menu button has
        // opened the menu.
        activity.pageMenu.addToHomeRow.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty label pins nothing and leaves the dialog open.
        type(dialog, R.id.url, "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        // The label goes into the field with id url and the address into the one with id name, the
        // ids this dialog uses.
        type(dialog, R.id.url, "Gündem");
        type(dialog, R.id.name, "https://haber.example/gundem/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pin, so the earlier blank attempt pinned nothing.
        assertEquals(1, pinned.size());
        assertEquals("Gündem", pinned.get(0).getShortLabel().toString());
        Intent launch = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, launch.getAction());

        // The launcher starts the shortcut's intent; MainActivity is already running.
        MainActivity.tabManager.openTabAnimated(null, "https://spor.example/", false, false);
        idle();
        // Another page was opened just before, so the current tab differs from the pinned address.
        // newIntent hands the launch intent to the existing activity instead of creating a new
        // one.
        controller.newIntent(launch);
        idle();
        assertEquals("https://haber.example/gundem/",
                shadowOf(TabManager.tabs.get(TabManager.currentTabId).webView).getLastLoadedUrl());
        closeApp(controller);
    }

    @Test
    public void aLauncherThatCannotPinGetsNoDialogButANotice() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The shadow reports that pinning is unsupported before the menu is opened.
        shadowOf(activity.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        activity.findViewById(R.id.btn_menu).performClick();
        idle();
        activity.pageMenu.addToHomeRow.performClick();
        idle();
        // No dialog is built at all; the only feedback is the snackbar text checked next.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(snackbars().contains("Ana ekran kısayolları desteklenmiyor"));
        closeApp(controller);
    }
}
