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
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.s_2;
import androidx.preference.Preference;

import com.garvilio.MainActivity;
import com.garvilio.browser.VerileriTemizleFragment;

import java.security.MessageDigest;
import java.util.LinkedHashMap;

import app.action.ActionModeController;
import app.alert.AlertDialogHolder;
import app.alert.DialogController;
import app.alert.DialogParams;
import app.browser.ui.TabManager;
import app.barcode.ActionDispatcher;
import app.browser.ui.TabState;
import app.builder.ActivityCallback;
import app.connection.TaskCallback;
import app.dialog.DialogShowListener;
import app.dialog.ItemEditDialog;
import app.dialog.LayoutShowListener;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialog.ShortcutsFragment;
import app.dialog.SnackbarRunnable;
import app.edit.EditResultRunnable;
import app.history2.FilterDialogClickListener;
import app.history2.HistoryFragment;
import app.icon.IconConverter;
import app.instance.AppHelpers;
import app.menuitem.MenuItemEntry;
import app.progress.ProgressListener;
import app.registry.ComponentRegistry;
import app.runtime.DeferredAction;
import app.runtime.LongLivedHelper;
import app.runtime.NotificationChannelHelper;
import app.sheet.SheetDialog;
import app.shortcut.ShortcutApi33Helper;
import app.shortcut.ShortcutHelper;
import app.snackbar.SnackbarHolder;
import app.suggest.SuggestionHolder;
import app.tasks.TaskListener;
import app.toolbar.ExpandedMenuPresenter;
import app.worker.NavButtonBinder;

/**
 * Dispatches a click on type. target must be of the class that type expects, or the cast throws
 * ClassCastException. Any type above 16 falls to the default branch, which needs a Toolbar.
 */
public final class ClickHandler implements android.view.View.OnClickListener {
    public final int type;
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
                // Any exception from the exit handler is swallowed, so this click never crashes
                // the activity.
                try {
                    mainActivity.exitHandler.handleClick(view);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                InputDialogShowListener inputDialogShowListener = (InputDialogShowListener) this.target;
                AlertDialogHolder dialog = inputDialogShowListener.dialog;
                // With no tab map or no current tab id there is no page to pin, so the dialog just
                // closes.
                LinkedHashMap linkedHashMap = TabManager.tabs;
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
                    // A recycled bitmap cannot be drawn, so its favicon is skipped and a letter
                    // avatar is used instead.
                    if (favicon != null && !favicon.isRecycled()) {
                        ifb = tabState.favicon;
                    }
                }
                MainActivity mainActivity2 = inputDialogShowListener.menu.activity;
                AppUtils appUtils2 = new AppUtils(mainActivity2);
                String obj = inputDialogShowListener.urlInput.getText().toString();
                String obj2 = inputDialogShowListener.titleInput.getText().toString();
                if (obj2 != null) {
                    // Without a usable favicon the icon is a letter avatar made from the first
                    // character of one of the two inputs.
                    if (ifb == null && obj != null) {
                        ifb = new ActionDispatcher(3).createLetterAvatar(obj.substring(0, 1));
                    } else if (ifb == null) {
                        ifb = new ActionDispatcher(3).createLetterAvatar(AppUtils.stripWww(Uri.parse(obj2).getHost()).substring(0, 1));
                    }
                    Intent intent = new Intent(mainActivity2.getApplicationContext(), MainActivity.class);
                    // The next three flags are FLAG_ACTIVITY_NEW_TASK,
                    // FLAG_ACTIVITY_REORDER_TO_FRONT and FLAG_ACTIVITY_SINGLE_TOP. NEW_TASK is
                    // needed because the launcher starts the intent from outside any task.
                    intent.addFlags(268435456);
                    intent.addFlags(131072);
                    intent.addFlags(536870912);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(obj2));
                    Context applicationContext = mainActivity2.getApplicationContext();
                    IconCompat iconCompat;
                    // When the launcher cannot pin shortcuts, nothing is created and only the
                    // deferred action below runs.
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
                            // Each byte is masked to 0..255 and zero-padded to two hex digits. For
                            // example, byte -1 gives "ff" and byte 10 gives "0a", so the 16-byte
                            // digest becomes a 32-character id. The same URL always maps to the
                            // same id.
                            for (int index = 0; index < length; index++) {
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
                        Intent[] intentArr = new Intent[]{intent};
                        if (obj == null) {
                            obj = null;
                        }
                        if (ifb != null) {
                            // Type 1 marks a plain bitmap icon. The bitmap goes into mObj1, which
                            // the icon conversion and the legacy branch below read.
                            iconCompat = new IconCompat(1);
                            iconCompat.mObj1 = ifb;
                        } else {
                            iconCompat = null;
                        }
                        // The label must be non-empty. Otherwise this exception leaves onClick and
                        // the dialog is not dismissed.
                        if (TextUtils.isEmpty(obj)) {
                            throw new IllegalArgumentException("Shortcut must have a non-empty label");
                        }
                        int sdkInt = Build.VERSION.SDK_INT;
                        ShortcutInfo.Builder intents;
                        // API 26 and later pin through ShortcutManager; older releases fall
                        // through to the install broadcast.
                        if (sdkInt >= 26) {
                            ShortcutManager shortcutManager = applicationContext.getSystemService(ShortcutManager.class);
                            ShortcutHelper.beginShortcut();
                            intents = ShortcutHelper.newBuilder(applicationContext, str3).setShortLabel(obj).setIntents(intentArr);
                            if (iconCompat != null) {
                                ShortcutHelper.setIcon(intents, IconConverter.toIcon(iconCompat, applicationContext));
                            }
                            if (!TextUtils.isEmpty(null)) {
                                ShortcutHelper.setLongLabel(intents);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                ShortcutHelper.setDisabledMessage(intents);
                            }
                            ShortcutHelper.setRank(intents);
                            // From API 29 the builder marks the shortcut long-lived. Earlier
                            // releases only carry an "extraLongLived" = false extra in its bundle.
                            if (sdkInt >= 29) {
                                LongLivedHelper.setLongLived(intents);
                            } else {
                                PersistableBundle persistableBundle = new PersistableBundle();
                                persistableBundle.putBoolean("extraLongLived", false);
                                ShortcutHelper.setExtras(intents, persistableBundle);
                            }
                            // Surface exclusion exists only from API 33, so it is set only there.
                            if (sdkInt >= 33) {
                                ShortcutApi33Helper.setExcludedFromSurfaces(intents);
                            }
                            NotificationChannelHelper.requestPinShortcut(shortcutManager, intents.build());
                        } else if (AppHelpers.isPinShortcutSupported(applicationContext)) {
                            // Older launchers: install the shortcut through a broadcast.
                            Intent intent2 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                            Intent putExtra = intent2.putExtra("android.intent.extra.shortcut.INTENT", intentArr[0]).putExtra("android.intent.extra.shortcut.NAME", obj.toString());
                            if (iconCompat != null) {
                                // A resource icon stores "package:type/name" in mObj1. For
                                // example, "android:drawable/ic_x" splits into package "android",
                                // type "drawable" and name "ic_x".
                                if (iconCompat.mType == 2) {
                                    Object str2 = iconCompat.mObj1;
                                    if (str2 != null) {
                                        String str4 = (String) str2;
                                        if (str4.contains(":")) {
                                            String str5 = str4.split(":", -1)[1];
                                            String resType = str5.split("/", -1)[0];
                                            String str6 = str5.split("/", -1)[1];
                                            String resPackage = str4.split(":", -1)[0];
                                            if ("0_resource_name_obfuscated".equals(str6)) {
                                                Log.i("IconCompat", "Found obfuscated resource, not trying to update resource id for it");
                                            } else {
                                                String packageName = iconCompat.getResPackage();
                                                Resources system;
                                                // Resources of the "android" package come from the
                                                // system; any other package's resources are loaded
                                                // through PackageManager.
                                                if ("android".equals(packageName)) {
                                                    system = Resources.getSystem();
                                                } else {
                                                    PackageManager packageManager = applicationContext.getPackageManager();
                                                    try {
                                                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 8192);
                                                        if (applicationInfo != null) {
                                                            system = packageManager.getResourcesForApplication(applicationInfo);
                                                        } else {
                                                            system = null;
                                                        }
                                                    } catch (PackageManager.NameNotFoundException e3) {
                                                        Log.e("IconCompat", "Unable to find pkg=" + packageName + " for icon", e3);
                                                        system = null;
                                                    }
                                                }
                                                // The id is looked up again by name, because a
                                                // stored numeric id need not match the package's
                                                // current resources. mInt1 is overwritten only when
                                                // it differs.
                                                int identifier = system.getIdentifier(str6, resType, resPackage);
                                                if (iconCompat.mInt1 != identifier) {
                                                    Log.i("IconCompat", "Id has changed for " + packageName + " " + str4);
                                                    iconCompat.mInt1 = identifier;
                                                }
                                            }
                                        }
                                    }
                                }
                                int iconType = iconCompat.mType;
                                Bitmap bitmap;
                                // Only icon types 1 (bitmap), 2 (resource) and 5 (adaptive bitmap)
                                // can go into the broadcast; any other type throws.
                                if (iconType != 1) {
                                    if (iconType == 2) {
                                        try {
                                            putExtra.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(applicationContext.createPackageContext(iconCompat.getResPackage(), 0), iconCompat.mInt1));
                                        } catch (PackageManager.NameNotFoundException e4) {
                                            throw new IllegalArgumentException("Can't find package " + iconCompat.mObj1, e4);
                                        }
                                    } else {
                                        if (iconType != 5) {
                                            throw new IllegalArgumentException("Icon type not supported for intent shortcuts");
                                        }
                                        // Adaptive bitmaps are turned into a legacy icon before
                                        // being sent, for launchers that take the broadcast.
                                        bitmap = IconCompat.createLegacyIconFromAdaptiveIcon((Bitmap) iconCompat.mObj1, true);
                                        putExtra.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                                    }
                                } else {
                                    bitmap = (Bitmap) iconCompat.mObj1;
                                    putExtra.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                                }
                            }
                            applicationContext.sendBroadcast(putExtra);
                        }
                        // After a pin request a snackbar is shown at the snackbar anchor. Its
                        // action is backed by ComponentRegistry(5) wrapping the same AppUtils.
                        SnackbarHolder snackbar = android.support.v4.media.session.a_2.h(mainActivity2.getWindow().getDecorView(), mainActivity2.getResources().getString(2131886627), mainActivity2.getResources().getString(2131886158), new ComponentRegistry(5, appUtils2));
                        snackbar.setAnchorView(mainActivity2.snackbarAnchor);
                        snackbar.show();
                    } else {
                        // Without pin support, only a deferred action runs after 100 ms.
                        AppUtils.mainHandler.postDelayed(new DeferredAction(3, appUtils2), 100);
                    }
                }
                // Every path that gets past the early returns closes the dialog here, including
                // when the title input is null.
                dialog.dismiss();
                return;
            case 2:
                NavButtonBinder navButtonBinder = (NavButtonBinder) this.target;
                navButtonBinder.onButtonClick((ImageButton) navButtonBinder.button);
                return;
            case 3:
                ((Dialog) this.target).dismiss();
                return;
            case 4:
                // Toggles every checkbox together.
                VerileriTemizleFragment verileriTemizleFragment = (VerileriTemizleFragment) this.target;
                // The flag is flipped first, so all six boxes take the same new state.
                verileriTemizleFragment.ignoreChanges = !verileriTemizleFragment.ignoreChanges;
                verileriTemizleFragment.passwordCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.cookieCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.cacheCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.historyCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.formCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                verileriTemizleFragment.siteDataCheck.setChecked(verileriTemizleFragment.ignoreChanges);
                return;
            case 5:
                MainActivity.tabManager.currentFragment.browser.load(((SuggestionHolder) this.target).label.getText().toString());
                return;
            case 6:
                DialogShowListener dialogShowListener = (DialogShowListener) this.target;
                Activity activity = dialogShowListener.activity;
                ItemEditDialog itemEditDialog = dialogShowListener.editDialog;
                ShortcutItem shortcutItem = dialogShowListener.item;
                itemEditDialog.fillItem(shortcutItem);
                // Title is checked before URL, so only one toast shows and the dialog stays open
                // for correction.
                if (shortcutItem.title.length() == 0) {
                    Toast.makeText(activity, 2131886757, 0).show();
                    return;
                } else if (shortcutItem.url.length() == 0) {
                    Toast.makeText(activity, 2131886764, 0).show();
                    return;
                } else {
                    // The follow-up runs 200 ms later with this handler; the dialog is dismissed
                    // right away.
                    AppUtils.mainHandler.postDelayed(new DeferredAction(7, this), 200);
                    dialogShowListener.dialog.dismiss();
                    return;
                }
            case 7:
                ShortcutItem shortcutItem2;
                LayoutShowListener layoutShowListener = (LayoutShowListener) this.target;
                ComponentRegistry componentRegistry = (ComponentRegistry) layoutShowListener.source;
                Activity activity2 = layoutShowListener.activity;
                ItemEditDialog itemEditDialog2 = layoutShowListener.editDialog;
                shortcutItem2 = layoutShowListener.item;
                itemEditDialog2.fillItem(shortcutItem2);
                if (shortcutItem2.title.length() == 0) {
                    Toast.makeText(activity2, 2131886757, 0).show();
                } else if (shortcutItem2.url.length() == 0) {
                    Toast.makeText(activity2, 2131886764, 0).show();
                } else {
                    // update() returns -2 or 0 for two distinct failure messages (snackbar modes 0
                    // and 1). Any other value counts as success.
                    long m = ((ShortcutStore) componentRegistry.value).update(shortcutItem2);
                    AppUtils.hideKeyboard(MainActivity.instance);
                    if (m == -2) {
                        AppUtils.mainHandler.postDelayed(new SnackbarRunnable(this, 0), 200);
                    } else if (m == 0) {
                        AppUtils.mainHandler.postDelayed(new SnackbarRunnable(this, 1), 200);
                    } else {
                        // Only on success is the item's entry refreshed and success mode 2 posted.
                        componentRegistry.refreshItem(shortcutItem2.id, shortcutItem2.title, new TaskCallback(3));
                        AppUtils.mainHandler.postDelayed(new SnackbarRunnable(this, 2), 200);
                        s_2 fragment = (s_2) MainActivity.mainController.activeFragment;
                        // Refresh the bookmark list when it is on screen.
                        if (!(fragment == null || fragment.G == null || !fragment.G.equals("bookmarks"))) {
                            ((ShortcutsFragment) ((s_2) MainActivity.mainController.activeFragment)).reloadList();
                            ((ImageButton) ((ShortcutsFragment) ((s_2) MainActivity.mainController.activeFragment)).actionViews.refreshButton).callOnClick();
                        }
                    }
                    // The dialog stays open while validation fails and closes once an update was
                    // attempted.
                    layoutShowListener.dialog.dismiss();
                }
                return;
            case 8:
                HistoryFragment historyFragment = (HistoryFragment) this.target;
                ActivityCallback dialogBuilder = new ActivityCallback(historyFragment.g());
                View inflate = historyFragment.g().getLayoutInflater().inflate(2131492938, null);
                RadioGroup radioGroup = (RadioGroup) inflate.findViewById(2131296547);
                DialogParams params = (DialogParams) dialogBuilder.params;
                params.view = inflate;
                params.title = params.context.getText(2131886252);
                params.message = params.context.getText(2131886251);
                params.cancelable = true;
                dialogBuilder.setPositiveButton(2131886166, new FilterDialogClickListener(historyFragment, radioGroup));
                dialogBuilder.setNegativeButton(new CancelClickListener(5));
                dialogBuilder.create().show();
                return;
            case 9:
                DialogShowListener dialogShowListener2 = (DialogShowListener) this.target;
                ShortcutStore shortcutStore = (ShortcutStore) dialogShowListener2.store;
                Activity activity3 = dialogShowListener2.activity;
                ItemEditDialog itemEditDialog3 = dialogShowListener2.editDialog;
                shortcutItem = dialogShowListener2.item;
                itemEditDialog3.fillItem(shortcutItem);
                if (shortcutItem.title.length() == 0) {
                    Toast.makeText(activity3, 2131886757, 0).show();
                } else if (shortcutItem.url.length() == 0) {
                    Toast.makeText(activity3, 2131886764, 0).show();
                } else {
                    AppUtils.hideKeyboard(MainActivity.instance);
                    // The position is taken from the store before insert, so the new item is
                    // placed after existing items of its type.
                    shortcutItem.position = shortcutStore.nextPosition(shortcutItem.type, 0L);
                    long l = shortcutStore.insert(shortcutItem);
                    // An insert result of -1 or 0 is a failure. Any other value is used as the new
                    // row id for the refresh.
                    if (l == -1 || l == 0) {
                        AppUtils.mainHandler.postDelayed(new StartupRunnable(14), 200);
                    } else {
                        AppHelpers.refreshShortcutList();
                        new ComponentRegistry(12).refreshItem(l, shortcutItem.title, new TaskListener(6));
                        AppUtils.mainHandler.postDelayed(new StartupRunnable(15), 200);
                    }
                    dialogShowListener2.dialog.dismiss();
                }
                return;
            case 10:
                LayoutShowListener layoutShowListener2 = (LayoutShowListener) this.target;
                ShortcutStore shortcutStore2 = (ShortcutStore) layoutShowListener2.source;
                Activity activity4 = layoutShowListener2.activity;
                ItemEditDialog itemEditDialog4 = layoutShowListener2.editDialog;
                ShortcutItem shortcutItem3 = layoutShowListener2.item;
                itemEditDialog4.fillItem(shortcutItem3);
                long updated;
                // Type 2 items skip the title and URL checks.
                if (shortcutItem3.type != 2) {
                    if (shortcutItem3.title.length() == 0) {
                        Toast.makeText(activity4, 2131886757, 0).show();
                        return;
                    }
                    if (shortcutItem3.url.length() == 0) {
                        Toast.makeText(activity4, 2131886764, 0).show();
                        return;
                    }
                    updated = shortcutStore2.update(shortcutItem3);
                } else {
                    // Type 2 entries only get their stored value column rewritten.
                    DatabaseHelper database = shortcutStore2.database;
                    updated = 0L;
                    try {
                        ContentValues values = new ContentValues();
                        values.put(database.urlColumn, shortcutItem3.url);
                        database.openDatabase();
                        // The result is the item id only if exactly one row changed, otherwise 0.
                        // An exception also leaves 0, which reports as failure.
                        updated = database.db.update(database.tableName, values, database.idColumn + "=?", new String[]{String.valueOf(shortcutItem3.id)}) == 1 ? shortcutItem3.id : 0L;
                        database.closeDatabase();
                    } catch (Exception ignored) {
                    }
                }
                // -2 and 0 map to EditResultRunnable modes 0 and 1; anything else is success, mode
                // 2.
                if (updated == -2L) {
                    AppUtils.mainHandler.postDelayed(new EditResultRunnable(this, 0), 200);
                } else if (updated == 0L) {
                    AppUtils.mainHandler.postDelayed(new EditResultRunnable(this, 1), 200);
                } else {
                    // Type 2 items have no title entry to refresh.
                    if (shortcutItem3.type != 2) {
                        new ComponentRegistry(12).refreshItem(shortcutItem3.id, shortcutItem3.title, new TaskCallback(6));
                    }
                    AppUtils.mainHandler.postDelayed(new EditResultRunnable(this, 2), 200);
                    AppHelpers.refreshShortcutList();
                }
                layoutShowListener2.dialog.dismiss();
                return;
            case 11:
                ((ProgressListener) this.target).onButtonClick();
                return;
            case 12:
                com.google.android.material.datepicker.l_2 calendar = (com.google.android.material.datepicker.l_2) this.target;
                int selector = calendar.i0;
                // Toggles between modes 1 and 2; any other mode ignores the click.
                if (selector == 2) {
                    calendar.U(1);
                    return;
                } else if (selector == 1) {
                    calendar.U(2);
                    return;
                } else {
                    return;
                }
            case 13:
                DialogController controller = (DialogController) this.target;
                // The stored message matching the clicked button is copied with Message.obtain, so
                // the stored one stays reusable for later clicks. A button without a message, or
                // an unknown view, sends nothing.
                Message obtain = (view != controller.positiveButton || controller.positiveMessage == null) ? (view != controller.negativeButton || controller.negativeMessage == null) ? view != controller.neutralButton ? null : controller.neutralMessage != null ? Message.obtain(controller.neutralMessage) : null : Message.obtain(controller.negativeMessage) : Message.obtain(controller.positiveMessage);
                if (obtain != null) {
                    obtain.sendToTarget();
                }
                // Message 1 with the dialog is always sent to the handler, whichever button was
                // clicked.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            case 14:
                ((Preference) this.target).performClick(view);
                return;
            case 15:
                SheetDialog sheetDialog = (SheetDialog) this.target;
                // Only a cancelable dialog that is still showing reacts to the click.
                if (sheetDialog.cancelable && sheetDialog.isShowing()) {
                    // windowCloseOnTouchOutside is read from the theme once (default true) and
                    // cached. The TypedArray must be recycled after reading.
                    if (!sheetDialog.closeOnTouchOutsideSet) {
                        TypedArray obtainStyledAttributes = sheetDialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        sheetDialog.closeOnTouchOutside = obtainStyledAttributes.getBoolean(0, true);
                        obtainStyledAttributes.recycle();
                        sheetDialog.closeOnTouchOutsideSet = true;
                    }
                    if (sheetDialog.closeOnTouchOutside) {
                        sheetDialog.cancel();
                        return;
                    }
                    return;
                }
                return;
            case 16:
                ((ActionModeController) this.target).finish();
                return;
            default:
                ExpandedMenuPresenter presenter = ((Toolbar) this.target).mExpandedMenuPresenter;
                // With no presenter or no expanded item, the click does nothing.
                MenuItemEntry expandedItem = presenter == null ? null : presenter.currentExpandedItem;
                if (expandedItem != null) {
                    expandedItem.collapseActionView();
                    return;
                }
                return;
        }
    }
}
