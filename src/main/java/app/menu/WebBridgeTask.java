/*
 * Carries one action requested by a page and runs it when executed, switching on type and reading
 * payload as a tab id, account name, clipboard text, mode word, URL or JSON. Types 0 to 4 act on
 * tabs, the side controllers, the clipboard and the home page's TV and radio tabs. Types 5 to 8
 * parse JSON to open, reorder, bookmark or confirm an action on shortcuts, and any other type
 * moves a shortcut out of its group. Nearly every branch reads static fields of MainActivity, so
 * those must be set when run is called.
 */
package app.menu;

import android.widget.ImageButton;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;

import app.browser.MailPageClient;
import app.listeners.DialogCancelListener;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;
import app.dialogs.PendingActionCallback;
import app.instance.AppHelpers;
import app.controllers.BookmarkController;
import app.worker.NavButtonBinder;

import java.util.ArrayList;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable carrying one page-requested action, chosen by type, with a string
 * payload.
 */
public final class WebBridgeTask implements Runnable {

    /**
     * Types 0 and 1 skip the action on a null payload; the other types use the payload without a
     * check.
     */
    public final int type;
    public final String payload;

    public WebBridgeTask(int type, String payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        String result = payload;
        switch (type) {
            case 0:
                // Show the tab with this id if it is open
                if (result != null) {
                    MainActivity.tabManager.showTabIfOpen(0, 0, result);
                }
                break;
            case 1:
                if (result != null) {
                    MailPageClient selector = MainActivity.leftSideController;
                    // The account is stored on the mail client before the same text is shown in
                    // its title view.
                    selector.account = result;
                    ((TextView) selector.titleView).setText(result);
                }
                break;
            case 2:
                AppUtils.copyToClipboard(MainActivity.instance, result);
                break;
            case 3:
                // Both side panels leave their loading state first. Any payload other than "tv",
                // compared without case, selects the radio tab. The string passed to loadUrl is a
                // script that clicks the matching tab element in the page.
                MainActivity.leftSideController.hideLoading(false);
                MainActivity.rightSideController.hideLoading(false);
                if (result.equalsIgnoreCase("tv")) {
                    // trigger Live TV tab programmatically
                    NavButtonBinder binder = MainActivity.browserController.uiBindings;
                    binder.setActiveButton((ImageButton) binder.homeButton);
                    MainActivity.browserController.loadUrl("$('[data-tab=sekme-tv]').click();");
                } else {
                    // trigger Radio tab programmatically
                    NavButtonBinder binder = MainActivity.browserController.uiBindings;
                    binder.setActiveButton((ImageButton) binder.homeButton);
                    MainActivity.browserController.loadUrl("$('[data-tab=sekme-radyo]').click();");
                }
                break;
            case 4:
                MainActivity.rightSideController.hideLoading(false);
                MainActivity.leftSideController.hideLoading(false);
                // The payload is opened as a new tab with a null first argument and the flags
                // false and true, after both panels hide loading.
                MainActivity.tabManager.openTabAnimated(null, result, false, true);
                break;
            case 5:
                // Shortcuts: opened by id or, for id 0, by title
                ArrayList<ShortcutItem> items = new ArrayList<ShortcutItem>();

                JSONObject object = null;
                try {
                    // Example: {"id":4,"adres":…} loads adres, and {"id":0,"baslik":"TV"}
                    // lowercases to "tv" and clicks the TV tab. Titles not in the list do nothing,
                    // and a missing key throws a JSONException, which is only printed.
                    object = new JSONObject(result);
                    int kisayolID = object.getInt("id");
                    if (kisayolID != 0) {
                        String adres = object.getString("adres");
                        AppHelpers.loadUrlSafely(adres);
                    } else {
                        String baslik = object.getString("baslik");
                        switch (baslik.toLowerCase()) {
                            case "eposta":
                                MainActivity.leftSideController.refreshMailbox();
                                break;
                            case "tv":
                                // trigger Live TV tab programmatically
                                NavButtonBinder binder = MainActivity.browserController.uiBindings;
                                binder.setActiveButton((ImageButton) binder.homeButton);
                                MainActivity.browserController.loadUrl("$('[data-tab=sekme-tv]').click();");
                                break;
                            case "netpirin":
                                AppHelpers.loadUrlSafely("https://deals.portal.example/");
                                break;
                            case "dosyanus":
                                MainActivity.rightSideController.refreshPage();
                                break;
                            case "radyo":
                                // trigger Radio tab programmatically
                                binder = MainActivity.browserController.uiBindings;
                                binder.setActiveButton((ImageButton) binder.homeButton);
                                MainActivity.browserController.loadUrl("$('[data-tab=sekme-radyo]').click();");
                                break;
                            case "haber":
                                AppHelpers.loadUrlSafely("https://portal.example/?k=13&p=1&q=");
                                break;
                            case "hava durumu":
                                AppHelpers.loadUrlSafely("https://portal.example/?q=hava durumu");
                                break;
                            case "ekle":
                                AppHelpers.showConfirmDialog();
                                break;
                            case "uye":
                                AppHelpers.loadUrlSafely("https://members.portal.example/");
                                break;
                            case "garvilio":
                                AppHelpers.loadUrlSafely("https://portal.example");
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                // Shortcuts: order of shortcut items
                MainActivity activity = MainActivity.instance;
                ArrayList<ShortcutItem> sıralama = new ArrayList<ShortcutItem>();

                try {
                    // Each element needs id, and every element with a nonzero id also needs sira
                    // and baslik. Elements with id 0 are skipped, and the rest go to
                    // ShortcutStore.reorder in array order before the list refreshes. Example:
                    // [{"id":0},{"id":7,"sira":2,"baslik":"A"}] yields one record, rowId 7, order
                    // 2. Bad JSON is rethrown as a RuntimeException before anything is reordered.
                    JSONArray linkler = new JSONArray(result);

                    ArrayList<ShortcutItem> records = new ArrayList<ShortcutItem>();
                    for (int j = 0; j < linkler.length(); j++) {
                        JSONObject link = linkler.getJSONObject(j);
                        int rowId = link.getInt("id");
                        if (rowId != 0) {
                            int order = link.getInt("sira");
                            String title = link.getString("baslik");

                            ShortcutItem record = new ShortcutItem();
                            record.rowId = rowId;
                            record.order = order;
                            record.setTitle(title);

                            records.add(record);
                        }
                    }

                    ShortcutStore shortcutStore = new ShortcutStore(activity, 0);
                    shortcutStore.reorder(records);

                    AppHelpers.refreshShortcutList();

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case 7:
                // Bookmark: add the page as a shortcut
                ArrayList<ShortcutItem> yerimiShortcutlar = new ArrayList<ShortcutItem>();
                JSONObject object1 = null;

                try {
                    // Both baslik and adres are required. They are passed to
                    // BookmarkController(12).add with a null third argument, and a parse failure
                    // is rethrown unchecked.
                    object1 = new JSONObject(result);
                    String baslik1 = object1.getString("baslik");
                    String adres = object1.getString("adres");

                    new BookmarkController(12).add(baslik1, adres, null);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            case 8:
                // Ask for confirmation before acting on a shortcut
                ArrayList<ShortcutItem> silinecekler = new ArrayList<ShortcutItem>();
                JSONObject object3 = null;

                try {
                    object3 = new JSONObject(result);
                    String mesaj = "";
                    long shortcutId1 = object3.getLong("id");
                    // kisayol picks the message: 2 and 1 read different string resources, and any
                    // other value returns before a dialog appears. Example: {"id":15,"kisayol":1}
                    // shows the confirm dialog under the delete title with
                    // PendingActionCallback(1, 15) and DialogCancelListener(6).
                    if (object3.getInt("kisayol") == 2) {
                        mesaj = MainActivity.instance.getResources().getString(2131886630);
                    } else if (object3.getInt("kisayol") == 1) {
                        mesaj = MainActivity.instance.getResources().getString(2131886583);
                    } else return;

                    new ConfirmDialog(MainActivity.instance).showConfirm(MainActivity.instance.getResources().getString(R.string.delete_label), mesaj,
                            new PendingActionCallback(object3.getInt("kisayol"), shortcutId1), new DialogCancelListener(6));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
            default:
                // Move a shortcut out of its parent group
                ArrayList<ShortcutItem> taşınacaklar = new ArrayList<ShortcutItem>();
                JSONObject object2 = null;

                try {
                    object2 = new JSONObject(result);
                    ShortcutItem move = new ShortcutItem();
                    // The item gets the payload's id and groupId 0, and parentID names the group
                    // it leaves. Example: {"id":9,"parentID":3} moves row 9 out of group 3. The
                    // list refresh and the snackbar, anchored at MainActivity.snackbarAnchor,
                    // happen only when moveToRoot returns true.
                    move.rowId = object2.getInt("id");
                    move.groupId = 0;

                    long groupId = object2.getLong("parentID");

                    ShortcutStore shortcutStore = new ShortcutStore(MainActivity.instance, 0);
                    boolean status = shortcutStore.moveToRoot(groupId, move);

                    if (status) {
                        AppHelpers.refreshShortcutList();

                        Snackbar s1 = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.shortcut_moved_out), Snackbar.LENGTH_LONG);
                        s1.setAnchorView(MainActivity.snackbarAnchor);
                        s1.show();
                    }

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                break;
        }
    }
}
