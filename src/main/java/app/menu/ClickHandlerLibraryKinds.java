/*
 * Keeps click-handling code keyed by an integer type inside a nested ClickHandler, which pairs the
 * type with a target object. onClick is the entry point: it switches on type, casts target to the
 * class that branch needs and acts on it. For example, it loads a suggestion as a URL, forwards an
 * alert button's stored message, cancels a sheet dialog or collapses a toolbar's expanded item.
 * filterDialogParams fills an alert builder's parameters. pinShortcut builds a labelled shortcut
 * and pins it through ShortcutManager or a legacy install broadcast; on the broadcast path it
 * first refreshes a resource icon's id by name.
 */
package app.menu;

/*
 * Library code that was merged into ClickHandler, moved here verbatim; pom.xml leaves this file
 * out. The AlertDialog.Builder internals of kind 8, the androidx pin-shortcut internals of kind 1 (ClickHandler now calls
 * ShortcutManagerCompat, which does the same), kinds 12 to 16 and the default branch (Material
 * calendar, AlertController, Preference, BottomSheetDialog and Toolbar internals), and kind 5,
 * an own kind that no code creates whose suggestion classes do not exist.
 */
import app.action.ActionModeController;
import app.alert.DialogParams;
import app.builder.ActivityCallback;
import app.alert.DialogController;
import app.icon.IconConverter;
import app.menuitem.MenuItemEntry;
import app.runtime.LongLivedHelper;
import app.sheet.SheetDialog;
import app.shortcut.ShortcutApi33Helper;
import app.shortcut.ShortcutHelper;
import app.suggest.SuggestionHolder;
import app.toolbar.ExpandedMenuPresenter;

final class ClickHandlerLibraryKinds {
    /**
     * Pairs a type, which picks the onClick branch, with a target whose runtime class that branch
     * casts to; a mismatched pair throws ClassCastException on click.
     */
    static final class ClickHandler {
        /**
         * Only onClick reads this: 5 and 12 to 16 have their own branches, and any other value
         * reaches the default Toolbar branch.
         */
        public final int type;
        /**
         * Expected class by type: SuggestionHolder for 5, the cast datepicker class for 12,
         * DialogController for 13, Preference for 14, SheetDialog for 15, ActionModeController for
         * 16, and Toolbar otherwise.
         */
        public final Object target;
        // The AlertDialog.Builder internals (AlertParams) that kind 8 had inlined.
        final void filterDialogParams(ActivityCallback dialogBuilder, View inflate) {
                // The builder's params must be a DialogParams. It is changed in place, not copied,
                // so anything that reads the builder's params afterwards sees these values.
                DialogParams params = (DialogParams) dialogBuilder.params;
                params.view = inflate;
                // Title and message are read with getText from the params' own context, which
                // keeps any styling in the resource strings as a CharSequence.
                params.title = params.context.getText(2131886252);
                params.message = params.context.getText(2131886251);
                params.cancelable = true;
        }
        /**
         * Pins a one-intent shortcut labelled obj, with an icon only when ifb is set. API 26 and
         * later build a ShortcutInfo and request pinning. Older releases send the launcher install
         * broadcast only when AppHelpers.isPinShortcutSupported allows it, and otherwise nothing
         * is sent. An empty label throws before either path runs.
         */
        final void pinShortcut() {
                        // Both paths use this array: the ShortcutInfo gets all of it, while the
                        // broadcast sends only element 0.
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
                        // Read once and reused for the 26, 29 and 33 checks, so all of them see
                        // the same release.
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
                            // build() runs only after every optional field is set, and the
                            // finished ShortcutInfo goes with shortcutManager to the pin request.
                            NotificationChannelHelper.requestPinShortcut(shortcutManager, intents.build());
                        } else if (AppHelpers.isPinShortcutSupported(applicationContext)) {
                            // Older launchers: install the shortcut through a broadcast.
                            Intent intent2 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                            // putExtra returns the same Intent, so putExtra and intent2 are one
                            // object. The launch intent goes under the INTENT key and the label,
                            // as a String, under NAME.
                            Intent putExtra = intent2.putExtra("android.intent.extra.shortcut.INTENT", intentArr[0]).putExtra("android.intent.extra.shortcut.NAME", obj.toString());
                            if (iconCompat != null) {
                                // A resource icon stores "package:type/name" in mObj1. For
                                // example, "android:drawable/ic_x" splits into package "android",
                                // type "drawable" and name "ic_x".
                                if (iconCompat.mType == 2) {
                                    Object str2 = iconCompat.mObj1;
                                    if (str2 != null) {
                                        // A type-2 icon must hold a String in mObj1; anything else
                                        // makes this cast throw ClassCastException.
                                        String str4 = (String) str2;
                                        // Without a colon, the refresh below is skipped and mInt1
                                        // is used as stored.
                                        if (str4.contains(":")) {
                                            // The text after the colon must contain a slash, since
                                            // element 1 of the slash split is read. Limit -1 keeps
                                            // trailing empty parts, so "a:b/" gives type "b" and
                                            // an empty name.
                                            String str5 = str4.split(":", -1)[1];
                                            String resType = str5.split("/", -1)[0];
                                            String str6 = str5.split("/", -1)[1];
                                            String resPackage = str4.split(":", -1)[0];
                                            if ("0_resource_name_obfuscated".equals(str6)) {
                                                Log.i("IconCompat", "Found obfuscated resource, not trying to update resource id for it");
                                            } else {
                                                // The Resources are chosen by getResPackage(), while
                                                // getIdentifier below is given resPackage, which is
                                                // parsed from the string.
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
                                                            // Another package's Resources let its ids be
                                                            // resolved by name from this process.
                                                            system = packageManager.getResourcesForApplication(applicationInfo);
                                                        } else {
                                                            system = null;
                                                        }
                                                    } catch (PackageManager.NameNotFoundException e3) {
                                                        // A missing package is logged and leaves system null
                                                        // here instead of throwing.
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
                                // mType is read after the possible mInt1 update, so a type-2 icon
                                // below uses the refreshed id.
                                int iconType = iconCompat.mType;
                                Bitmap bitmap;
                                // Only icon types 1 (bitmap), 2 (resource) and 5 (adaptive bitmap)
                                // can go into the broadcast; any other type throws.
                                if (iconType != 1) {
                                    if (iconType == 2) {
                                        try {
                                            // A context created for the icon's package lets
                                            // fromContext record that package with mInt1. If the
                                            // package is not installed, the NameNotFoundException
                                            // is rethrown as an IllegalArgumentException, with the
                                            // original as its cause.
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
                                    // A plain bitmap is sent as stored, with no adaptive
                                    // conversion.
                                    bitmap = (Bitmap) iconCompat.mObj1;
                                    putExtra.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                                }
                            }
                            // Sent even when iconCompat is null; the broadcast then carries only
                            // the launch intent and the name.
                            applicationContext.sendBroadcast(putExtra);
                        }
        }
        /**
         * Every branch returns right after its work, so no case falls into the next; types 12 and
         * 15 may return without any effect.
         */
        public final void onClick(View view) {
        switch (type) {
            case 5:
                // The suggestion's label text is loaded as given through the current tab's browser
                // controller, which is reached via the static MainActivity.tabManager.
                MainActivity.tabManager.currentFragment.browserController.loadUrl(((SuggestionHolder) this.target).label.getText().toString());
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
                // Trace: a click on negativeButton whose negativeMessage is null fails the
                // positive test, the negative test and then the neutral test. So obtain is null,
                // and only message 1 is sent.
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
                    // When the theme turns touch-outside closing off, the click is swallowed and
                    // the dialog stays open.
                    if (sheetDialog.closeOnTouchOutside) {
                        // cancel() is used rather than dismiss(), so the dialog's cancel listener
                        // also runs before it is dismissed.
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
                // The Toolbar's mExpandedMenuPresenter field is read directly; it may be null,
                // which the next line checks.
                ExpandedMenuPresenter presenter = ((Toolbar) this.target).mExpandedMenuPresenter;
                // With no presenter or no expanded item, the click does nothing.
                MenuItemEntry expandedItem = presenter == null ? null : presenter.currentExpandedItem;
                if (expandedItem != null) {
                    // Only the item the presenter currently has expanded collapses; other action
                    // views are left as they are.
                    expandedItem.collapseActionView();
                    return;
                }
                return;
        }
        }
    }
}
