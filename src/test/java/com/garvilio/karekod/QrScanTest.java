/*
 * Drives the QR scan flow from the shortcuts sheet of a running MainActivity: tapScannerTile opens
 * the sheet and taps its last tile, scan then feeds a decoded text back as the capture activity's
 * result and returns the dialog that appears. The tests check the request extras, which rows the
 * result dialog shows for a given text, what each row does, the vCard path that skips the dialog,
 * the cancel and permission-denied snackbars, and the torch button. The activity is built once per
 * test and reused by every later scan in that test; close tears it down afterwards.
 */
package com.garvilio.karekod;

import static app.dialogs.HomeShortcutsTest.closeApp;
import static app.dialogs.HomeShortcutsTest.snackbarLeaves;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ShortcutStore;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void close() {
        // Only tests that actually started the app have a controller; the torch test builds only
        // the scanner and never sets one.
        if (controller != null) {
            closeApp(controller);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and taps the scanner tile of the shortcuts sheet; returns the intent it started. */
    private Intent tapScannerTile() {
        // The first call in a test starts the app; later calls reuse it, so a test can scan
        // several times and each scan reopens the sheet.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            idle();
        }
        activity.findViewById(R.id.bottom_menu_button).performClick();
        idle();
        DialogFragment sheet = null;
        // Keeps the last added DialogFragment in the list, which is taken to be the sheet that was
        // just opened; the code assumes one was found and uses it without a null check.
        for (Fragment fragment : MainActivity.tabManager.fragmentManager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                sheet = (DialogFragment) fragment;
            }
        }
        RecyclerView grid = sheet.getDialog().findViewById(R.id.main_menu_grid);
        // The scanner is the grid's last tile, so its position is itemCount minus one.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        // The tile starts the scanner for a result; the returned intent is both checked and used
        // as the key when the result is later handed back.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The capture activity's answer for a decoded code, as the library returns it. */
    private Dialog scan(String text) {
        Intent request = tapScannerTile();
        // Mimics the capture library's reply: RESULT_OK and the decoded text in the SCAN_RESULT
        // extra.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", text));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMenuStartsTheScannerAndItsResultShowsTheActionDialog() {
        Intent request = tapScannerTile();
        assertEquals(KareKodTaraActivity.class.getName(), request.getComponent().getClassName());
        // The scan is allowed 120000 ms, two minutes, and the beep is turned off; getBooleanExtra
        // defaults to true, so this passes only if the extra is really set to false.
        assertEquals(120000L, request.getLongExtra("TIMEOUT", 0));
        assertFalse(request.getBooleanExtra("BEEP_ENABLED", true));
        KareKodTaraActivity scanner = Robolectric.buildActivity(KareKodTaraActivity.class, request).setup().get();
        assertTrue(scanner.barcodeView instanceof DecoratedBarcodeView);
        // Without the camera flash feature the torch button stays hidden; the last test sets that
        // feature and sees the button.
        assertEquals(View.GONE, scanner.flashButton.getVisibility());

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://haber.example/"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://haber.example/", ((TextView) dialog.findViewById(R.id.scan_result_text)).getText().toString());
        // An http link well under 250 characters shows all four action rows.
        for (int row : new int[]{R.id.scan_copy_layout, R.id.scan_open_link_layout, R.id.scan_save_layout, R.id.scan_share_layout}) {
            assertEquals(View.VISIBLE, dialog.findViewById(row).getVisibility());
        }
    }

    /** The first text view under root that shows text, or null. */
    private static TextView shown(View root, String text) {
        // Searches depth-first in pre-order and returns the first TextView whose text is exactly
        // equal, or null when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The loop condition tests for ViewGroup before each cast, so a leaf view simply yields no
        // children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachActionOfTheResultDialogDoesItsWork() {
        String link = "https://haber.example/qr";
        // Every action gets its own scan, because a tap can close the dialog; each scan goes
        // through the sheet again.
        scan(link).findViewById(R.id.scan_copy_layout).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        scan(link).findViewById(R.id.scan_save_layout).performClick();
        // Save stores the scanned text in the kind 0 shortcut store under the text as its key, and
        // the text is used as the title too.
        assertEquals(link, new ShortcutStore(activity, 0).findByKey(link).title);

        scan(link).findViewById(R.id.scan_share_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser wrapping the actual share intent, whose EXTRA_TEXT is the scanned
        // text.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Dialog dialog = scan(link);
        dialog.findViewById(R.id.scan_open_link_layout).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Open link dismisses the dialog and loads the text in the current tab's web view.
        assertEquals(link, shadowOf(MainActivity.tabManager.currentFragment.browserController.webView).getLastLoadedUrl());
    }

    @Test
    public void openLinkOnlyForHttpTextAndSaveOnlyUpTo250Characters() {
        Dialog plain = scan("merhaba");
        // Text that is not an http link gets no open-link row but can still be saved.
        assertEquals(View.GONE, plain.findViewById(R.id.scan_open_link_layout).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.scan_save_layout).getVisibility());
        plain.dismiss();
        // The prefix is 17 characters, so with 234 more the text is 251 long: one over the 250
        // limit, which hides save while open link stays visible.
        Dialog longText = scan("http://a.example/" + "x".repeat(234));
        assertEquals(View.VISIBLE, longText.findViewById(R.id.scan_open_link_layout).getVisibility());
        assertEquals(View.GONE, longText.findViewById(R.id.scan_save_layout).getVisibility());
    }

    @Test
    public void aVCardOpensTheContactInsertScreen() {
        Dialog dialog = scan("BEGIN:VCARD\nVERSION:3.0\nN:Yılmaz;Ali\nTEL;TYPE=CELL:5551234\nEMAIL:ali@posta.example\nEND:VCARD");
        // A vCard never leaves the result dialog showing; the app starts the contact insert screen
        // instead.
        assertFalse(dialog.isShowing());
        Intent insert = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The name is built from the N field's parts, joined with a space in the order they appear
        // in the field.
        assertEquals("Yılmaz Ali", insert.getStringExtra("name"));
        assertEquals("5551234", insert.getStringExtra("phone"));
        assertEquals("ali@posta.example", insert.getStringExtra("email"));
        // A phone line with two parameters before the number.
        scan("BEGIN:VCARD\nVERSION:3.0\nFN:Ayşe Demir\nTEL;TYPE=CELL;TYPE=PREF:5559876\nEND:VCARD");
        assertEquals("5559876", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("phone"));
    }

    @Test
    public void aCancelledScanAndADeniedCameraShowTheirSnackbars() {
        Intent request = tapScannerTile();
        // A cancel comes back with no data; the app has to cope with a null intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertNotNull(shown(activity.getWindow().getDecorView(), activity.getString(R.string.scan_cancelled)));
        // Waits for the first snackbar to go, so the next search cannot match a snackbar left over
        // from the cancel.
        snackbarLeaves();

        request = tapScannerTile();
        KareKodTaraActivity scanner = Robolectric.buildActivity(KareKodTaraActivity.class, request).setup().get();
        // The scanner is given a denied CAMERA result for request code 250 and must finish at
        // once.
        scanner.onRequestPermissionsResult(250, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        // The two activities were built separately, so the scanner's result code and data are
        // copied back to the main activity by hand.
        shadowOf(activity).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
        assertNotNull(shown(activity.getWindow().getDecorView(), activity.getString(R.string.scan_camera_permission_missing)));
    }

    @Test
    public void withAFlashTheTorchButtonShowsAndFlipsItsLabel() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        KareKodTaraActivity scanner = Robolectric.buildActivity(KareKodTaraActivity.class).setup().get();
        assertEquals(View.VISIBLE, scanner.flashButton.getVisibility());
        scanner.flashButton.performClick();
        // The first tap turns the torch on and the label switches to the flash_kapat string; the
        // second tap brings back the original label.
        assertEquals(scanner.getString(R.string.flash_kapat), scanner.flashButton.getText().toString());
        scanner.flashButton.performClick();
        assertEquals("Flash Aç", scanner.flashButton.getText().toString());
    }
}
