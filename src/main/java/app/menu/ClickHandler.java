/*
 * Handles view clicks by running one of several actions chosen by an integer type fixed at
 * construction, with target cast to whatever class that action needs. The actions include opening
 * the page menu, pinning a home-screen shortcut for a typed label and URL, toggling the
 * data-clearing checkboxes, checking and then saving or updating shortcut entries through a
 * ShortcutStore, opening a history filter dialog and passing the click on to another listener.
 * Saves and updates report their outcome through runnables posted to AppUtils.mainHandler with a
 * 200 ms delay, while the editing dialog is dismissed at once. A type with no matching case makes
 * the click do nothing.
 */
package app.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.VerileriTemizleFragment;

import java.security.MessageDigest;
import java.util.LinkedHashMap;

import app.browser.ui.TabManager;
import app.barcode.ActionDispatcher;
import app.browser.ui.TabState;
import app.connection.TaskCallback;
import app.dialog.DialogShowListener;
import app.dialog.ItemEditDialog;
import app.dialog.LayoutShowListener;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialog.ShortcutsFragment;
import app.dialog.SnackbarRunnable;
import app.browsinghistory.FilterDialogClickListener;
import app.browsinghistory.HistoryFragment;
import app.instance.AppHelpers;
import app.registry.ShortcutActions;
import app.runtime.DeferredAction;
import app.runtime.NotificationChannelHelper;
import app.connection.TaskCallback;
import app.worker.NavButtonBinder;

import com.google.android.material.snackbar.Snackbar;

/**
 * Each instance serves one action. If target is not of the class its type expects, the cast in
 * onClick throws ClassCastException at click time rather than at construction.
 */
public final class ClickHandler implements android.view.View.OnClickListener {
    /**
     * Picks the switch case in onClick. A value with no case, such as 5, turns every click into a
     * no-op.
     */
    public final int type;
    /**
     * The object the chosen case acts on. Its required class depends on type, for example
     * MainActivity for 0, a HistoryFragment for 8 and a View.OnClickListener for 11.
     */
    public final Object target;

    public ClickHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // Any exception from showing the menu is swallowed, so a failure just leaves the
                // click without effect.
                try {
                    mainActivity.pageMenu.showMenu(view);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                InputDialogShowListener inputDialogShowListener = (InputDialogShowListener) this.target;
                androidx.appcompat.app.AlertDialog dialog = inputDialogShowListener.dialog;
                LinkedHashMap linkedHashMap = TabManager.tabs;
                // With no tab map or no current tab id there is no page whose favicon could be
                // used, so the dialog closes without creating a shortcut.
                if (linkedHashMap == null) {
                    dialog.dismiss();
                    return;
                }
                String str = TabManager.currentTabId;
                if (TextUtils.isEmpty(str)) {
                    dialog.dismiss();
                    return;
                }
                Bitmap ifb = null;
                TabState tabState = (TabState) linkedHashMap.get(str);
                if (tabState != null) {
                    Bitmap favicon = tabState.favicon;
                    // A recycled bitmap can no longer be drawn, so only a live favicon is used as
                    // the icon. Otherwise a letter avatar is built below.
                    if (favicon != null && !favicon.isRecycled()) {
                        ifb = tabState.favicon;
                    }
                }
                MainActivity mainActivity2 = inputDialogShowListener.menu.activity;
                AppUtils appUtils2 = new AppUtils(mainActivity2);
                String obj = inputDialogShowListener.labelInput.getText().toString();
                String obj2 = inputDialogShowListener.addressInput.getText().toString();
                // An empty label makes no shortcut; the dialog stays open for one to be typed.
                if (TextUtils.isEmpty(obj)) {
                    return;
                }
                if (obj2 != null) {
                    // The avatar uses the first character of the label, so the label "News" gives
                    // an avatar showing "N".
                    if (ifb == null && obj != null) {
                        ifb = new ActionDispatcher(3).createLetterAvatar(obj.substring(0, 1));
                    } else if (ifb == null) {
                        ifb = new ActionDispatcher(3).createLetterAvatar(AppUtils.stripWww(Uri.parse(obj2).getHost()).substring(0, 1));
                    }
                    // Tapping the shortcut reopens MainActivity with a VIEW intent whose data is
                    // the typed URL, so the app loads that address.
                    Intent intent = new Intent(mainActivity2.getApplicationContext(), MainActivity.class);
                    intent.addFlags(268435456);
                    intent.addFlags(131072);
                    intent.addFlags(536870912);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(obj2));
                    Context applicationContext = mainActivity2.getApplicationContext();
                    IconCompat iconCompat;
                    // Without pin support no shortcut is built. Instead a DeferredAction of type 3
                    // wrapping the same AppUtils is posted to run after 100 ms.
                    if (AppHelpers.isPinShortcutSupported(applicationContext)) {
                        MessageDigest instance;
                        StringBuilder stringBuilder;
                        byte[] bArr;
                        String str3;
                        // The shortcut id is the MD5 hex digest of the URL.
                        try {
                            instance = MessageDigest.getInstance("MD5");
                            instance.update(obj2.getBytes());
                            bArr = instance.digest();
                            stringBuilder = new StringBuilder();
                            int length = bArr.length;
                            for (int index = 0; index < length; index++) {
                                // Masking with 255 turns the signed byte into 0..255, and the loop
                                // pads the result to two hex digits, so byte -1 gives "ff" and 10
                                // gives "0a". The 16-byte digest therefore yields a 32-character
                                // id, and the same URL always maps to the same id.
                                str3 = Integer.toHexString(bArr[index] & 255);
                                while (str3.length() < 2) {
                                    str3 = "0" + str3;
                                }
                                stringBuilder.append(str3);
                            }
                            str3 = stringBuilder.toString();
                        } catch (Exception e) {
                            e.toString();
                            e.printStackTrace();
                            str3 = "";
                        }
                        // Pins the shortcut through ShortcutManager on API 26 and later and
                        // through the launcher's install broadcast below it. build() throws
                        // IllegalArgumentException for an empty label, hence the return above.
                        ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(applicationContext, str3)
                                .setShortLabel(obj).setIntents(new Intent[]{intent});
                        if (ifb != null) {
                            shortcutBuilder.setIcon(IconCompat.createWithBitmap(ifb));
                        }
                        ShortcutManagerCompat.requestPinShortcut(applicationContext, shortcutBuilder.build(), null);
                        // After a pin request a snackbar is shown at the snackbar anchor. Its
                        // action is backed by ShortcutActions(5) wrapping the same AppUtils.
                        Snackbar snackbar = Snackbar.make(mainActivity2.getWindow().getDecorView(), mainActivity2.getResources().getString(R.string.shortcut_pinned), Snackbar.LENGTH_LONG).setAction(mainActivity2.getResources().getString(R.string.snackbar_action_show), new ShortcutActions(5, appUtils2));
                        snackbar.setAnchorView(mainActivity2.snackbarAnchor);
                        snackbar.show();
                    } else {
                        AppUtils.mainHandler.postDelayed(new DeferredAction(3, appUtils2), 100);
                    }
                }
                // Reached whenever the label is not empty, whether or not pinning was supported.
                dialog.dismiss();
                return;
            case 2:
                NavButtonBinder navButtonBinder = (NavButtonBinder) this.target;
                // Marks the binder's home button as the active one.
                navButtonBinder.setActiveButton((ImageButton) navButtonBinder.homeButton);
                return;
            case 3:
                ((Dialog) this.target).dismiss();
                return;
            case 4:
                // Toggles every checkbox together.
                VerileriTemizleFragment verileriTemizleFragment = (VerileriTemizleFragment) this.target;
                // The flag is flipped first and then copied into all six boxes. Each box ends up
                // matching the flag whatever its own earlier state was, so one tap checks them all
                // and the next tap clears them all.
                verileriTemizleFragment.ignoreChanges = !verileriTemizleFragment.ignoreChanges;
                verileriTemizleFragment.passwordCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.cookieCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.cacheCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.historyCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.formCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.siteDataCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                return;
            case 6:
                DialogShowListener dialogShowListener = (DialogShowListener) this.target;
                Activity activity = dialogShowListener.activity;
                ItemEditDialog itemEditDialog = dialogShowListener.dialogHolder;
                ShortcutItem shortcutItem = dialogShowListener.item;
                // applyInputs copies the dialog fields into the item before the checks, so the
                // validation sees what was typed.
                itemEditDialog.applyInputs(shortcutItem);
                if (shortcutItem.title.length() == 0) {
                    // An empty title or an empty key shows a toast and returns, which leaves the
                    // dialog open for correction.
                    Toast.makeText(activity, 2131886757, 0).show();
                    return;
                } else if (shortcutItem.key.length() == 0) {
                    Toast.makeText(activity, 2131886764, 0).show();
                    return;
                } else {
                    // The storing work runs 200 ms later in DeferredAction 7, which receives this
                    // handler. The dialog is dismissed right away.
                    AppUtils.mainHandler.postDelayed(new DeferredAction(7, this), 200);
                    dialogShowListener.binding.dismiss();
                    return;
                }
            case 7:
                ShortcutItem shortcutItem2;
                LayoutShowListener layoutShowListener = (LayoutShowListener) this.target;
                // Here owner is a ShortcutActions whose value holds the ShortcutStore. In cases 9
                // and 10, owner is the store itself.
                ShortcutActions componentRegistry = (ShortcutActions) layoutShowListener.owner;
                Activity activity2 = layoutShowListener.activity;
                ItemEditDialog itemEditDialog2 = layoutShowListener.dialogHolder;
                shortcutItem2 = layoutShowListener.item;
                itemEditDialog2.applyInputs(shortcutItem2);
                if (shortcutItem2.title.length() == 0) {
                    Toast.makeText(activity2, 2131886757, 0).show();
                } else if (shortcutItem2.key.length() == 0) {
                    Toast.makeText(activity2, 2131886764, 0).show();
                } else {
                    // update() returns -1 or 0 for two distinct failure messages (snackbar modes 0
                    // and 1). Any other value counts as success.
                    long m = ((ShortcutStore) componentRegistry.value).update(shortcutItem2);
                    // The keyboard is hidden before any of the delayed snackbars appears.
                    AppUtils.hideKeyboard(MainActivity.instance);
                    if (m == -1) {
                        AppUtils.mainHandler.postDelayed(new SnackbarRunnable(this, 0), 200);
                    } else if (m == 0) {
                        AppUtils.mainHandler.postDelayed(new SnackbarRunnable(this, 1), 200);
                    } else {
                        // On success the item's existing row id and new title are passed to
                        // refreshItem along with a TaskCallback of type 3.
                        componentRegistry.refreshItem(shortcutItem2.rowId, shortcutItem2.title, new TaskCallback(3));
                        AppUtils.mainHandler.postDelayed(new SnackbarRunnable(this, 2), 200);
                        // mainController.first is the fragment being checked. The null and tag
                        // tests run before the cast, so a fragment of another kind is never cast
                        // to ShortcutsFragment.
                        Fragment fragment = (Fragment) MainActivity.mainController.first;
                        // Refresh the bookmark list when it is on screen.
                        if (!(fragment == null || fragment.getTag() == null || !fragment.getTag().equals("bookmarks"))) {
                            ((ShortcutsFragment) MainActivity.mainController.first).reloadList();
                            ((ImageButton) ((ShortcutsFragment) MainActivity.mainController.first).actionViews.closeButton).callOnClick();
                        }
                    }
                    // The dialog is dismissed after every outcome of the update. A failed title or
                    // key check skips this line and keeps the dialog open.
                    layoutShowListener.binding.dismiss();
                }
                return;
            case 8:
                HistoryFragment historyFragment = (HistoryFragment) this.target;
                // A new filter dialog is built on each click. It is cancelable, and its positive
                // button receives both the fragment and the inflated radio group.
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(historyFragment.requireActivity());
                View inflate = historyFragment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_history_filter, null);
                RadioGroup radioGroup = (RadioGroup) inflate.findViewById(2131296547);
                dialogBuilder.setView(inflate);
                dialogBuilder.setTitle(R.string.history_filter_title);
                dialogBuilder.setMessage(R.string.history_filter_message);
                dialogBuilder.setCancelable(true);
                // The positive label is a raw resource id. The negative button uses a
                // CancelClickListener of type 5.
                dialogBuilder.setPositiveButton(2131886166, new FilterDialogClickListener(historyFragment, radioGroup));
                dialogBuilder.setNegativeButton(R.string.cancel, new CancelClickListener(5));
                dialogBuilder.create().show();
                return;
            case 9:
                // Adds a new entry. It runs the same title and key checks as case 7 but saves a
                // new item instead of updating an existing one.
                DialogShowListener dialogShowListener2 = (DialogShowListener) this.target;
                ShortcutStore shortcutStore = (ShortcutStore) dialogShowListener2.owner;
                Activity activity3 = dialogShowListener2.activity;
                ItemEditDialog itemEditDialog3 = dialogShowListener2.dialogHolder;
                shortcutItem = dialogShowListener2.item;
                itemEditDialog3.applyInputs(shortcutItem);
                if (shortcutItem.title.length() == 0) {
                    Toast.makeText(activity3, 2131886757, 0).show();
                } else if (shortcutItem.key.length() == 0) {
                    Toast.makeText(activity3, 2131886764, 0).show();
                } else {
                    AppUtils.hideKeyboard(MainActivity.instance);
                    // The position is taken from the store before save, so the new item is
                    // placed after existing items of its type.
                    shortcutItem.order = shortcutStore.nextOrder(shortcutItem.kind, 0L);
                    long l = shortcutStore.save(shortcutItem);
                    // A save result of -1 or 0 is a failure. Any other value is used as the new
                    // row id for the refresh.
                    if (l == -1 || l == 0) {
                        // Failure and success each post a StartupRunnable after 200 ms, with type
                        // 14 on failure and 15 on success.
                        AppUtils.mainHandler.postDelayed(new StartupRunnable(14), 200);
                    } else {
                        AppHelpers.refreshShortcutList();
                        // A fresh ShortcutActions of type 12 refreshes the entry using the newly
                        // returned row id, together with a TaskCallback of type 6.
                        new ShortcutActions(12).refreshItem(l, shortcutItem.title, new TaskCallback(6));
                        AppUtils.mainHandler.postDelayed(new StartupRunnable(15), 200);
                    }
                    dialogShowListener2.binding.dismiss();
                }
                return;
            case 10:
                LayoutShowListener layoutShowListener2 = (LayoutShowListener) this.target;
                ShortcutStore shortcutStore2 = (ShortcutStore) layoutShowListener2.owner;
                Activity activity4 = layoutShowListener2.activity;
                ItemEditDialog itemEditDialog4 = layoutShowListener2.dialogHolder;
                ShortcutItem shortcutItem3 = layoutShowListener2.item;
                itemEditDialog4.applyInputs(shortcutItem3);
                long updated;
                // Kind 2 skips the title and key checks, because only its note is written.
                if (shortcutItem3.kind != 2) {
                    if (shortcutItem3.title.length() == 0) {
                        Toast.makeText(activity4, 2131886757, 0).show();
                        return;
                    }
                    if (shortcutItem3.key.length() == 0) {
                        Toast.makeText(activity4, 2131886764, 0).show();
                        return;
                    }
                    updated = shortcutStore2.update(shortcutItem3);
                } else {
                    // Type 2 entries (folders) only get their name column rewritten.
                    DatabaseHelper database = shortcutStore2.db;
                    updated = 0L;
                    try {
                        ContentValues values = new ContentValues();
                        values.put(database.shortcutLabelColumn, shortcutItem3.note);
                        database.openDatabase();
                        // The row id counts as success only when exactly one row changed.
                        // Otherwise, or if an exception is thrown, updated stays 0, which leads to
                        // snackbar mode 1.
                        updated = database.database.update(database.shortcutsTable, values, database.idColumn + "=?", new String[]{String.valueOf(shortcutItem3.rowId)}) == 1 ? shortcutItem3.rowId : 0L;
                        database.closeDatabase();
                    } catch (Exception ignored) {
                    }
                }
                // -1 and 0 map to SnackbarRunnable modes 0 and 1; anything else is success, mode
                // 2.
                if (updated == -1L) {
                    AppUtils.mainHandler.postDelayed(new app.dialogs.SnackbarRunnable(this, 0), 200);
                } else if (updated == 0L) {
                    AppUtils.mainHandler.postDelayed(new app.dialogs.SnackbarRunnable(this, 1), 200);
                } else {
                    // Kind 2 entries skip refreshItem. Every successful update still refreshes the
                    // shortcut list afterwards.
                    if (shortcutItem3.kind != 2) {
                        new ShortcutActions(12).refreshItem(shortcutItem3.rowId, shortcutItem3.title, new TaskCallback(6));
                    }
                    AppUtils.mainHandler.postDelayed(new app.dialogs.SnackbarRunnable(this, 2), 200);
                    AppHelpers.refreshShortcutList();
                }
                layoutShowListener2.binding.dismiss();
                return;
            case 11:
                ((View.OnClickListener) this.target).onClick(view);
                return;
        }
    }
}
