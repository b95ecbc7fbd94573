/*
 * Acts as one shared callback object whose int kind and loosely typed payload decide what each
 * entry point does. onPositive switches on kind to run a confirmed delete or permission step,
 * toString switches on kind for one formatting case, and the single-argument constructor switches
 * on kind to pick a starting payload. The other entry points (run, runTask, onActivityResult,
 * createLetterAvatar, onPreferenceClick) ignore kind and cast payload to the one type each
 * expects. A caller must therefore pair each kind and entry point with a payload of the matching
 * type, or the cast in the chosen branch throws a ClassCastException.
 */
package app.barcode;

import androidx.appcompat.app.AlertDialog;
import avatar.LetterDrawable;
import avatar.LetterDrawableConfig;
import app.browser.ClickAction;
import app.browser.ResultCallback;
import app.browser.WebPageController;
import androidx.activity.result.ActivityResultCallback;
import app.dialog.DialogClickListener;
import app.dialog.ItemEditDialog;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialog.ShortcutsFragment;
import app.dialogs.ConfirmClickListener;
import app.dialogs.CountSnackbarRunnable;
import app.browsinghistory.HistoryFragment;
import app.browsinghistory.HistoryRecord;
import app.menu.AppUtils;
import app.menu.BrowsingDataCleaner;
import app.menu.ConfirmDialog;
import app.menu.DatabaseHelper;
import app.menu.PositiveCallback;
import com.journeyapps.barcodescanner.ScanIntentResult;
import app.menu.StartupRunnable;
import holders.SiteizinleriViewHolder;
import app.browser.PageTask;
import qr.ScanTextClickListener;
import qr.ScanCopySaveClickListener;
import callbacks.AdStatsResetCallback;
import app.runtime.DeferredAction;
import app.runtime.NotificationChannelHelper;
import com.google.android.material.snackbar.Snackbar;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.VhvBrowserPermissions;
import com.garvilio.browser.siteizinleri.SiteizinleriKontrol;
import com.garvilio.browser.siteizinleri.SiteizinleriSorgular;
import com.garvilio.settings.AdvertisementFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

// Shared callback implementation; kind selects which behaviour and payload type apply.
public class ActionDispatcher implements ActivityResultCallback, PositiveCallback, Preference.OnPreferenceClickListener, PageTask {
    /**
     * Its type depends on the entry point and kind, ranging from fragments and dialog listeners to
     * a color array, a String, a set or a counter. The (int, boolean) constructor leaves it null,
     * and since it is not final it can be replaced after construction.
     */
    public Object payload;
    /**
     * Chooses the branch in onPositive and toString and the initial payload in the single-argument
     * constructor; it is fixed for the object's lifetime.
     */
    public final int kind;

    /**
     * Takes the payload as given; nothing checks that its type fits kind.
     */
    public ActionDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onPositive() {
        // Each case acts on something the user just confirmed. Any kind without its own case falls
        // to default, which expects a ClickAction for a site permission row.
        switch (this.kind) {
            // Kind 5 opens the system location settings screen from the Activity held by the
            // AppUtils payload.
            case 5:
                ((AppUtils) this.payload).activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            case 8: {
                // Kind 8 calls the stored geolocation callback for the stored origin with true and
                // false, then posts StartupRunnable(3) to the main handler 200 ms later.
                VhvBrowserPermissions mainBrowserViewOutlet = (VhvBrowserPermissions) this.payload;
                mainBrowserViewOutlet.geoCallback.invoke(mainBrowserViewOutlet.origin, true, false);
                AppUtils.mainHandler.postDelayed(new StartupRunnable(3), 200L);
                return;
            }
            case 11: {
                // Kind 11 deletes one shortcut whose id is parsed from the edit dialog and
                // schedules DeferredAction(9, this) 250 ms later on the main handler. It then
                // dismisses the dialog held in the listener's method field.
                DialogClickListener clickListener = (DialogClickListener) this.payload;
                ((ShortcutStore) ((app.registry.ShortcutActions) clickListener.target).value).deleteById(((ItemEditDialog) clickListener.handlerName).parseAmount());
                AppUtils.mainHandler.postDelayed(new DeferredAction(9, this), 250L);
                Fragment currentFragment = (Fragment) MainActivity.mainController.first;
                // The list is refreshed only when the current fragment exists and its tag is
                // "bookmarks".
                if (currentFragment != null && currentFragment.getTag().equals("bookmarks")) {
                    ((ShortcutsFragment) MainActivity.mainController.first).reloadList();
                    ((ImageButton) ((ShortcutsFragment) MainActivity.mainController.first).actionViews.closeButton).callOnClick();
                }
                ((android.app.Dialog) clickListener.method).dismiss();
                return;
            }
            case 12: {
                // Kind 12 deletes every selected shortcut by row id through the static store, one
                // call per item. An empty selection deletes nothing but still shows the snackbar
                // with a count of 0.
                ShortcutsFragment shortcutsFragment = (ShortcutsFragment) this.payload;
                ArrayList selectedItems = shortcutsFragment.selectedItems;
                int size = selectedItems.size();
                int index = 0;
                while (index < size) {
                    ShortcutItem directoryItemModel = (ShortcutItem) selectedItems.get(index);
                    index++;
                    ShortcutsFragment.store.deleteById(directoryItemModel.rowId);
                }
                // The count is read from selectedItems before the close button is clicked and the
                // list is reloaded.
                Snackbar snackbarHolder = Snackbar.make(shortcutsFragment.getView(), shortcutsFragment.requireContext().getString(R.string.snackbar_added, Integer.valueOf(shortcutsFragment.selectedItems.size())), Snackbar.LENGTH_LONG);
                snackbarHolder.setAnchorView(MainActivity.snackbarAnchor);
                snackbarHolder.show();
                ((ImageButton) shortcutsFragment.actionViews.closeButton).callOnClick();
                shortcutsFragment.reloadList();
                return;
            }
            case 18: {
                // Kind 18 does the same for history: each selected record is deleted from the
                // history table and removed from the list stored under its date in childrenByDate.
                HistoryFragment historyFragment = (HistoryFragment) this.payload;
                ArrayList selectedRecords = HistoryFragment.selectedRecords;
                int size = selectedRecords.size();
                int index = 0;
                while (index < size) {
                    HistoryRecord historyItemModel = (HistoryRecord) selectedRecords.get(index);
                    index++;
                    ShortcutStore store = historyFragment.repository;
                    long recordId = historyItemModel.recordId;
                    DatabaseHelper db = store.db;
                    db.openDatabase();
                    // The database is opened and closed around each single delete. The where
                    // clause joins the id column name to the record id, so 42 gives the column
                    // name followed by =42. The record is then removed with List.remove(Object)
                    // from the group held for its date, and that group must exist in
                    // childrenByDate.
                    db.database.delete(db.historyTable, db.historyIdColumn + "=" + recordId, null);
                    db.closeDatabase();
                    ((List) historyFragment.childrenByDate.get(historyItemModel.date)).remove(historyItemModel);
                }
                // The count is read from the static selectedRecords before the selection bar is
                // closed and the list is refreshed.
                Snackbar snackbarHolder = Snackbar.make(historyFragment.getView(), historyFragment.requireContext().getString(R.string.snackbar_added, Integer.valueOf(HistoryFragment.selectedRecords.size())), Snackbar.LENGTH_LONG);
                snackbarHolder.setAnchorView(MainActivity.snackbarAnchor);
                snackbarHolder.show();
                ((ImageButton) historyFragment.selectionBar.closeButton).callOnClick();
                historyFragment.refreshList();
                return;
            }
            case 22: {
                // Kind 22 deletes through a fresh ShortcutStore on the listener's activity. When
                // the listener's settings kind is 2 it deletes the whole group with the parsed id;
                // otherwise it deletes the single item with that id.
                ConfirmClickListener dialogClickListener = (ConfirmClickListener) this.payload;
                ItemEditDialog dialogEditItemModel = dialogClickListener.dialogBuilder;
                Activity contentActivity = dialogClickListener.activity;
                if (dialogClickListener.settings.kind == 2) {
                    new ShortcutStore(contentActivity, 0).deleteByGroup(dialogEditItemModel.parseAmount());
                    // Flag 0 goes with the group delete and flag 1 with the single delete; the
                    // snackbar runnable runs 250 ms later on the main handler.
                    AppUtils.mainHandler.postDelayed(new CountSnackbarRunnable(this, 0), 250L);
                } else {
                    new ShortcutStore(contentActivity, 0).deleteById(dialogEditItemModel.parseAmount());
                    AppUtils.mainHandler.postDelayed(new CountSnackbarRunnable(this, 1), 250L);
                }
                dialogClickListener.dialog.dismiss();
                return;
            }
            default: {
                // The default case removes one stored site permission, first from the database by
                // site id, then from the holder's adapter, and then redraws the list.
                ClickAction clickAction = (ClickAction) this.payload;
                SiteizinleriSorgular siteizinleriSorgular = new SiteizinleriSorgular(((SiteizinleriViewHolder) clickAction.owner).adapter.getContext());
                long siteId = ((SiteizinleriKontrol) clickAction.data).siteId;
                DatabaseHelper databaseHelper = siteizinleriSorgular.database;
                databaseHelper.openDatabase();
                // The where clause is the site id column joined to the numeric id, so id 7 gives
                // the column name followed by =7.
                databaseHelper.database.delete(databaseHelper.sitePermissionsTable, databaseHelper.siteIdColumn + "=" + siteId, null);
                databaseHelper.closeDatabase();
                ((SiteizinleriViewHolder) clickAction.owner).adapter.remove((SiteizinleriKontrol) clickAction.data);
                ((SiteizinleriViewHolder) clickAction.owner).adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void run() {
        // The payload must be a ResultCallback whose target is a TaskRunnable. Its second value is
        // the script text and its third is the page controller whose WebView runs it, with no
        // callback for the script's result.
        app.menu.TaskRunnable scriptJob = (app.menu.TaskRunnable) ((ResultCallback) this.payload).target;
        ((WebPageController) scriptJob.third).webView.evaluateJavascript((String) scriptJob.second, null);
    }

    /**
     * Goes on with the exit cleanup once the cookies are handled; the payload must be the
     * BrowsingDataCleaner.
     */
    public void runTask() {
        ((BrowsingDataCleaner) this.payload).runCleanupSteps();
    }

    @Override
    public void onActivityResult(Object object) {
        // Handles the scanner's result, and the payload must be the MainActivity. A null content
        // string leads to one of two snackbars: with no original intent the scan counts as
        // cancelled, and with the missing-camera-permission extra a permission message is shown.
        // In any other null case nothing happens.
        ScanIntentResult scanOutcome = (ScanIntentResult) object;
        MainActivity mainActivity = (MainActivity) this.payload;
        String scannedText = scanOutcome.getContents();
        if (scannedText == null) {
            Intent originalIntent = scanOutcome.getOriginalIntent();
            if (originalIntent == null) {
                Snackbar snackbarHolder = Snackbar.make(mainActivity.getWindow().getDecorView(), mainActivity.getResources().getString(R.string.scan_cancelled), Snackbar.LENGTH_LONG);
                snackbarHolder.setAnchorView(MainActivity.snackbarAnchor);
                snackbarHolder.show();
                return;
            }
            if (originalIntent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                Snackbar snackbarHolder = Snackbar.make(mainActivity.getWindow().getDecorView(), mainActivity.getResources().getString(R.string.scan_camera_permission_missing), Snackbar.LENGTH_LONG);
                snackbarHolder.setAnchorView(MainActivity.snackbarAnchor);
                snackbarHolder.show();
                return;
            }
        } else {
            // For scanned text, the dialog helper's payload must be an Activity; it supplies both
            // the vibrator and the dialog's context.
            ActionDispatcher dialogHelper = mainActivity.dialogHelper;
            Activity context = (Activity) dialogHelper.payload;
            Vibrator mVibrator = (Vibrator) context.getSystemService("vibrator");
            // API 26 and later vibrate through a one-shot VibrationEffect at default amplitude,
            // while older versions use the plain duration overload; both last 100 ms.
            if (Build.VERSION.SDK_INT >= 26) {
                mVibrator.vibrate(android.os.VibrationEffect.createOneShot(100, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                mVibrator.vibrate(100);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = MainActivity.instance.getLayoutInflater().inflate(2131492947, null);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            TextView textView = (TextView) view.findViewById(2131296976);
            textView.setText(scannedText);
            LinearLayout copyQRCodeLayout = (LinearLayout) view.findViewById(2131296395);
            LinearLayout saveQRCodeLayout = (LinearLayout) view.findViewById(2131296396);
            LinearLayout copyDirectLinkLayout = (LinearLayout) view.findViewById(2131296398);
            LinearLayout shareScannedTextLayout = (LinearLayout) view.findViewById(2131296397);
            if (!scannedText.toLowerCase().startsWith("http")) {
                copyQRCodeLayout.setVisibility(8);
            }
            // The row in saveQRCodeLayout is hidden for text over 250 characters; text of exactly
            // 250 keeps it.
            if (scannedText.length() > 250) {
                saveQRCodeLayout.setVisibility(8);
            }
            // The ScanCopySaveClickListener rows get the dialog helper with flag 0 or 1, while the
            // ScanTextClickListener rows get only the text and a flag. Every listener also
            // receives the dialog.
            copyDirectLinkLayout.setOnClickListener(new ScanCopySaveClickListener(dialogHelper, scannedText, dialog, 0));
            copyQRCodeLayout.setOnClickListener(new ScanTextClickListener(scannedText, dialog, 0));
            saveQRCodeLayout.setOnClickListener(new ScanCopySaveClickListener(dialogHelper, scannedText, dialog, 1));
            shareScannedTextLayout.setOnClickListener(new ScanTextClickListener(scannedText, dialog, 1));
            dialog.requestWindowFeature(1);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            dialog.show();
            // Only text beginning with BEGIN:VCARD, matched case-sensitively, is parsed as a
            // contact; any other text leaves the options dialog open.
            boolean textIsVCard = scannedText.startsWith("BEGIN:VCARD");
            String contactName = "";
            String contactPhone;
            String contactEmail;
            int splitNumber;
            if (textIsVCard) {
                // Each line is split at its first colon or semicolon into a key and the rest. For
                // TEL;TYPE=CELL:555 the key is TEL and the value is TYPE=CELL:555. A later
                // matching N, FN, TEL or EMAIL line overwrites what an earlier one set.
                String[] splitText = scannedText.split("\n");
                contactPhone = "";
                contactEmail = "";
                for (String line : splitText) {
                    String[] contactKey = line.split("[:;]", 2);
                    // Lines without a key/value separator carry no field.
                    if (contactKey.length < 2) {
                        continue;
                    }
                    String vcardKey = contactKey[0];
                    String vcardValue = contactKey[1];
                    if (!vcardKey.equalsIgnoreCase("BEGIN") && !vcardKey.equalsIgnoreCase("END") && !vcardKey.equalsIgnoreCase("VERSION")) {
                        if (vcardKey.equalsIgnoreCase("N")) {
                            // N keeps its parts but turns the semicolons into spaces, so
                            // Doe;John;;; becomes Doe John followed by three spaces.
                            contactName = vcardValue.replace(";", " ");
                        }
                        if (vcardKey.equalsIgnoreCase("FN")) {
                            contactName = vcardValue;
                        }
                        if (vcardKey.equalsIgnoreCase("TEL")) {
                            // Limit -1 keeps trailing empty parts, so TYPE=CELL: gives an empty
                            // last part and is skipped, while TYPE=CELL:555 gives 555. Entries
                            // whose first part contains fax, in any case, are skipped.
                            String[] telParts = vcardValue.split("[:;]", -1);
                            if (!telParts[0].toLowerCase().contains("fax") && !telParts[telParts.length - 1].isEmpty()) {
                                contactPhone = telParts[telParts.length - 1];
                            }
                            String lastTelPart = telParts[telParts.length - 1];
                        }
                        if (vcardKey.equalsIgnoreCase("EMAIL")) {
                            String[] emailParts = vcardValue.split("[:;]");
                            contactEmail = emailParts[emailParts.length - 1];
                            String lastEmailPart = emailParts[emailParts.length - 1];
                        }
                    }
                }
                // splitNumber only marks that the text was a vCard; a value of 1 triggers the
                // contact insert below.
                splitNumber = 1;
            } else {
                contactPhone = "";
                contactEmail = "";
                splitNumber = 0;
            }
            if (splitNumber != 0) {
                // The options dialog shown above is dismissed and replaced by the contacts insert
                // screen with name, phone and email extras, any of which may be empty. Request
                // code 1 goes to the dialog helper's Activity.
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.INSERT");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                intent.putExtra("name", contactName).putExtra("phone", contactPhone).putExtra("email", contactEmail);
                context.startActivityForResult(intent, 1);
            }
        }
    }

    public Bitmap createLetterAvatar(String label) {
        // The payload must be a String array of colors accepted by Color.parseColor, and one is
        // picked at random on each call. With the single-argument constructor for kinds other than
        // 24 and 28, the array holds only #59a2be, so that color is always used.
        String[] colors = (String[]) this.payload;
        String colorHex = colors[new Random().nextInt(colors.length)];
        int defaultStyle = LetterDrawable.DEFAULT_STYLE;
        // The config's first text, color and rectangle shape are replaced below by the uppercased
        // label, the picked color and an oval. Only the text color and font survive from these
        // defaults.
        LetterDrawableConfig iconGenerator = new LetterDrawableConfig();
        iconGenerator.text = "";
        iconGenerator.color = -7829368;
        iconGenerator.textColor = -1;
        iconGenerator.font = Typeface.create("sans-serif-light", 0);
        iconGenerator.shape = new RectShape();
        String upperLabel = label.toUpperCase();
        int parsedColor = Color.parseColor(colorHex);
        iconGenerator.shape = new OvalShape();
        iconGenerator.color = parsedColor;
        iconGenerator.text = upperLabel;
        LetterDrawable letterAvatar = new LetterDrawable(iconGenerator);
        // A non-positive intrinsic width or height falls back to 96 pixels, so a drawable
        // reporting -1 by 40 yields a 96 by 40 bitmap.
        int bitmapWidth = letterAvatar.width;
        if (bitmapWidth <= 0) {
            bitmapWidth = 96;
        }
        int bitmapHeight = letterAvatar.height;
        if (bitmapHeight <= 0) {
            bitmapHeight = 96;
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are set to the full canvas, so it is drawn over the whole bitmap
        // area.
        letterAvatar.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        letterAvatar.draw(canvas);
        return bitmap;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The payload must be the advertisement settings fragment. The confirm dialog shows the
        // reset question and hands that fragment to AdStatsResetCallback with kind 23 for the
        // positive action. Returning true marks the click as handled.
        Fragment fragment = (AdvertisementFragment) this.payload;
        new ConfirmDialog(fragment.getContext()).showConfirm("", MainActivity.instance.getResources().getString(R.string.reset_ad_stats_question), new AdStatsResetCallback(23, fragment), null);
        return true;
    }

    @Override
    public String toString() {
        // Only kind 13 leaves the switch: its empty case falls through to the bracketed form,
        // which needs a String payload, so abc gives <abc>. Every other kind uses Object.toString.
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 13: 
        }
        return '<' + (String) this.payload + '>';
    }

    /**
     * The boolean is ignored, and payload stays null until it is assigned.
     */
    public ActionDispatcher(int kind, boolean unused) {
        this.kind = kind;
    }

    public ActionDispatcher(int kind) {
        this.kind = kind;
        // Kind 24 starts with an empty insertion-ordered set, kind 28 with a counter at 0, and
        // every other kind with the one-color array that createLetterAvatar reads.
        switch (kind) {
            case 24:
                this.payload = new LinkedHashSet<>();
                return;
            case 28:
                this.payload = new AtomicInteger(0);
                return;
            default:
                this.payload = new String[]{"#59a2be"};
                return;
        }
    }

}
