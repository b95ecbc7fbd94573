/*
 * Runs one browser command for each page menu click, chosen by the action code fixed at
 * construction. Each command works on the current tab, looked up through the static
 * TabManager.currentTabId and TabManager.tabs, or on the shared controllers held by MainActivity.
 * Most codes end by calling menu.dismissMenu(), but some return or break early and leave the menu
 * open, and codes 7 and 12 dismiss it before their work starts. The dialogs built here (translate,
 * exit confirmation, shortcut) hand their button and lifecycle events to small listener objects
 * picked by a numeric kind.
 */
package app.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.alerts.AlertButtonListener;
import app.browser.menu.CancelOnBackKeyListener;
import app.browser.menu.NoOpShowListener;
import app.browser.menu.TranslateRadioListener;
import app.browser.ui.AddressBar;
import app.browser.ui.DelayedActionRunnable;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.browser.ui.TabUiController;
import app.controllers.BookmarkController;
import app.dialog.ShortcutsFragment;
import app.history.HistoryFragment;
import app.instance.AppHelpers;
import app.runtime.DeferredAction;

import com.google.android.material.snackbar.Snackbar;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.BrowserTranslate;
import com.garvilio.browser.VhvWebView;
import com.garvilio.settings.SettingsKeys;

public final class MenuActionListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Codes 0 through 16 each have their own branch, and any other
     * value, negatives included, toggles desktop mode.
     */
    public final int action;
    public final PageMenu menu;

    public MenuActionListener(PageMenu menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                MainActivity activity = menu.activity;
                BrowserTranslate translate = new BrowserTranslate(activity);
                String currentTabId = TabManager.currentTabId;
                try {
                    translate.translationDialog = new AlertDialog.Builder(activity);
                    View dialogView = translate.view = activity.getLayoutInflater().inflate(R.layout.dialog_translate, null);
                    translate.translationDialog.setView(dialogView).setTitle(activity.getResources().getString(R.string.translate_title)).setIcon(R.drawable.ic_translate)
                            .setCancelable(true);
                    RadioGroup languageGroup = (RadioGroup) translate.view.findViewById(R.id.translate_engine_group);
                    CheckBox checkBox = (CheckBox) translate.view.findViewById(R.id.translate_option_check);
                    // The positive button gets no listener, so pressing it only closes the dialog.
                    // Selection changes in the radio group go to TranslateRadioListener, together
                    // with the tab id read before the dialog was built and the dialog itself.
                    translate.translationDialog.setPositiveButton(R.string.okay, null);
                    translate.translationDialog.setNegativeButton(R.string.cancel, new CancelClickListener(2));
                    AlertDialog dialog = translate.translationDialog.create();
                    languageGroup.setOnCheckedChangeListener(new TranslateRadioListener(translate, currentTabId, dialog));
                    dialog.setOnShowListener(new NoOpShowListener());
                    dialog.setOnKeyListener(new CancelOnBackKeyListener(0, dialog));
                    dialog.setOnDismissListener(new AlertDismissListener(translate));
                    dialog.setOnCancelListener(new CancelListener(1, dialog));
                    dialog.setCancelable(true);
                    dialog.show();
                } catch (Exception e) {
                    e.toString();
                }
                menu.dismissMenu();
            }
            break;
            case 1: {
                AddressBar addressBar = MainActivity.tabManager.currentFragment.browserController;
                // The static AddressBar.editable flag is set before the field is cleared and child
                // 1 of the view switcher is displayed. DeferredAction kind 1 then runs with this
                // listener 100 ms later on the main handler.
                AddressBar.editable = true;
                addressBar.urlInput.setText("");
                addressBar.viewSwitcher.setDisplayedChild(1);
                AppUtils.mainHandler.postDelayed(new DeferredAction(1, this), 100L);
                menu.dismissMenu();
            }
            break;
            case 2: {
                TabState tabState = TabManager.tabs.get(TabManager.currentTabId);
                // The last remaining active tab is never closed.
                if (tabState != null && tabState.active && TabManager.tabs.size() == 1) {
                    // Returning here also leaves the menu open.
                    return;
                }
                MainActivity.tabManager.closeTab(TabManager.currentTabId, true);
                // After closing, an empty tab map means the pinned tab is shown. Otherwise the tab
                // whose id getCurrentTabId() now returns is shown.
                if (TabManager.tabs.size() == 0) {
                    MainActivity.tabManager.showPinnedTab();
                } else {
                    MainActivity.tabManager.showTabIfOpen(0, 0, TabManager.getCurrentTabId());
                }
                menu.dismissMenu();
            }
            break;
            case 3: {
                MainActivity.tabManager.openTabAnimated(null, "https://start.browser.example/i/?i=3", false, false);
                menu.dismissMenu();
            }
            break;
            case 4: {
                TabState tabState = TabManager.tabs.get(TabManager.currentTabId);
                if (tabState != null) {
                    // A tab flagged active cannot be shared and only gets a snackbar anchored to
                    // MainActivity.snackbarAnchor. Any other tab passes its host and url values to
                    // shareText. When no TabState exists for the current id, the branch reaches
                    // the outer break without dismissing the menu.
                    if (tabState.active) {
                        Snackbar notice = Snackbar.make(menu.activity.getWindow().getDecorView(),
                                menu.activity.getResources().getString(R.string.cannot_share_link), Snackbar.LENGTH_LONG);
                        notice.setAnchorView(MainActivity.snackbarAnchor);
                        notice.show();
                    } else {
                        AppUtils.shareText(menu.activity, tabState.host, tabState.url);
                    }
                    menu.dismissMenu();
                    break;
                }
            }
            break;
            case 5: {
                TabUiController uiController = MainActivity.tabManager.currentFragment.browserController;
                // LOAD_NO_CACHE makes the WebView skip its cache on later loads.
                // DelayedActionRunnable kind 0 then runs with the tab controller 200 ms later on
                // the main handler.
                uiController.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                AppUtils.mainHandler.postDelayed(new DelayedActionRunnable(uiController, 0), 200L);
                menu.dismissMenu();
            }
            break;
            case 6: {
                // Flips the menu's switch without dismissing the menu.
                menu.toggleSwitch.setChecked(!menu.toggleSwitch.isChecked());
                break;
            }
            case 7: {
                menu.dismissMenu();
                MainActivity activity = MainActivity.instance;
                BrowsingDataCleaner exitHandler = new BrowsingDataCleaner(activity);
                try {
                    SharedPreferences prefs = MainActivity.settingsManager.preferences;
                    SettingsKeys askOnExit = SettingsKeys.cikarkenSor;
                    // The preference falls back to the key's defaultValue string, which
                    // Boolean.parseBoolean reads as true only for "true" in any letter case. When
                    // it is true, the confirm dialog receives BookmarkController kind 4 wrapping
                    // the cleaner, plus AlertButtonListener kind 1. Otherwise runCleanupSteps runs
                    // at once. Any exception ends the branch with no message.
                    if (prefs.getBoolean(askOnExit.key, Boolean.parseBoolean(askOnExit.defaultValue))) {
                        new ConfirmDialog(activity)
                                .showConfirm(activity.getString(R.string.exit_title), activity.getString(R.string.exit_question),
                                        new BookmarkController(4, exitHandler), new AlertButtonListener(1));
                    } else {
                        exitHandler.runCleanupSteps();
                    }
                } catch (Exception e) {}
            }
            break;
            case 8: {
                menu.dismissMenu();
            }
            break;
            case 9: {
                TabState tabState = TabManager.tabs.get(TabManager.currentTabId);
                if (tabState != null) {
                    Object handler = AppUtils.mainHandler;
                    final MainActivity activity = MainActivity.instance;
                    final VhvWebView webView = tabState.webView;

                    if (webView == null) {
                        Toast.makeText(activity,activity.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    } else {
                        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                        // The script reads the markup of the whole html element and returns it.
                        // Only when that markup is shorter than 1500 characters and contains all
                        // three style fragments does it first clear the body's inline background
                        // color. evaluateJavascript delivers the returned value as a JSON-encoded
                        // string to PrintCallback, which also holds the WebView and the
                        // PrintManager.
                        String jsCodePrint =
                                "(function() {" +
                                        "let is_img_html=document.getElementsByTagName('html')[0].innerHTML;" +
                                        "if (is_img_html.length<1500) {" +
                                        "if(is_img_html.search('background: #0e0e0e;')!=-1 && " +
                                        " is_img_html.search('background-color: hsl')!=-1 && " +
                                        "is_img_html.search('background-color 300ms;')!=-1){" +
                                        "document.body.style.backgroundColor='';}" +
                                        "} return (is_img_html); " +
                                        "})();";

                        webView.evaluateJavascript(
                                jsCodePrint,
                                new PrintCallback(webView, printManager)
                        );
                    }
                }
                // The menu is dismissed even when there is no current tab or no WebView.
                menu.dismissMenu();
            }
            break;
            case 10:
                BookmarkController bookmarkController = new BookmarkController(12);
                // A nonzero menu.bookmarkId is used as the id of an existing bookmark to edit. Zero
                // means a new bookmark is added for the current tab.
                if (menu.bookmarkId != 0) {
                    bookmarkController.editById(menu.bookmarkId);
                } else {
                    TabState tabState = TabManager.tabs.get(TabManager.currentTabId);
                    // A missing TabState breaks out of the switch before dismissMenu, so the menu
                    // stays open.
                    if (tabState == null) break;
                    bookmarkController.add(tabState.host, tabState.url, tabState.favicon);
                }
                menu.dismissMenu();
                break;
            case 11:
                MainActivity.mainController.showSettings();
                menu.dismissMenu();
                break;
            case 12:
                menu.dismissMenu();
                final MainActivity activity = menu.activity;
                // The menu is already closed at this point. Where pinned shortcuts are not
                // supported, only a snackbar is shown.
                if (!AppHelpers.isPinShortcutSupported(activity)) {
                    Snackbar notice = Snackbar.make(activity.getWindow().getDecorView(),
                            activity.getResources().getString(R.string.shortcut_not_support), Snackbar.LENGTH_LONG);
                    notice.setAnchorView(MainActivity.snackbarAnchor);
                    notice.show();
                    return;
                }
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                View layout = activity.getLayoutInflater().inflate(R.layout.dialog_shortcut, null);
                final EditText url = (EditText) layout.findViewById(R.id.url);
                final EditText name = (EditText) layout.findViewById(R.id.name);
                final ImageView iconImage = (ImageView) layout.findViewById(R.id.icon);
                final TabState currentTabState = TabManager.tabs.get(TabManager.currentTabId);
                // With no current tab, the method returns and no dialog appears. Otherwise the url
                // field is filled from currentTabState.host and the name field from
                // currentTabState.url.
                if (currentTabState == null) return;
                url.setText(currentTabState.host);
                name.setText(currentTabState.url);
                iconImage.setImageBitmap(currentTabState.favicon);
                builder.setView(layout);
                builder.setCancelable(true);
                // The positive button gets no listener here. InputDialogShowListener attaches one
                // when the dialog is shown, taking the url field as its label input and the name
                // field as its address input.
                builder.setPositiveButton(R.string.okay, null);
                builder.setNegativeButton(R.string.cancel, new CancelClickListener(1));
                builder.setOnDismissListener(new AlertDismissListener(2));
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new InputDialogShowListener(menu, url, dialog, name));
                dialog.show();
                break;
            case 13:
                // Cases 13 to 15 each open a fragment under the tag given. Case 13 uses
                // app.history.HistoryFragment with the tag "downloads", while case 14 uses the
                // class from app.browsinghistory.
                MainActivity.mainController.showFragment(new HistoryFragment(), "downloads");
                menu.dismissMenu();
                break;
            case 14:
                MainActivity.mainController.showFragment(new app.browsinghistory.HistoryFragment(), "gecmis");
                menu.dismissMenu();
                break;
            case 15:
                MainActivity.mainController.showFragment(new ShortcutsFragment(), "bookmarks");
                menu.dismissMenu();
                break;
            case 16:
                TabState tabState = TabManager.tabs.get(TabManager.currentTabId);
                if (tabState != null) {
                    // Unlike case 10, this always adds a new bookmark and ignores menu.bookmarkId.
                    // With no current tab, the menu stays open.
                    BookmarkController bookmarkController1 = new BookmarkController(12);
                    bookmarkController1.add(tabState.host, tabState.url, tabState.favicon);
                    menu.dismissMenu();
                    break;
                }
                break;
            default: {
                TabState tabState1 = TabManager.tabs.get(TabManager.currentTabId);
                if (tabState1 != null && tabState1.webView != null) {
                    // The toast names the state being switched to. A tab not in desktop mode shows
                    // desktop_enabled and is then set to true, while one in desktop mode shows
                    // desktop_disabled and is set to false.
                    boolean desktop = tabState1.webView.getDesktopMode();
                    if (!desktop) {
                        Toast.makeText(menu.activity, menu.activity.getResources().getString(R.string.desktop_enabled), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(menu.activity, menu.activity.getResources().getString(R.string.desktop_disabled), Toast.LENGTH_SHORT).show();
                    }
                    tabState1.webView.setDesktopMode(!desktop);
                }
                menu.dismissMenu();
            }
        }
    }
}
