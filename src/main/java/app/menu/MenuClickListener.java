/*
 * Handles taps in two modes chosen by type. Type 0 is a tap on a shortcut cell: owner is a
 * MenuAdapter, and the listener reads the tapped entry's key from the host ShortcutsSheet. It
 * hides the loading indicators, runs the action for that key (opening the scanner, loading a page
 * in the current tab or refreshing a side panel) and then dismisses the sheet. Any other type
 * builds a search address from the text in the current tab's address field, sending position as
 * the k parameter. It stores that address on the current tab and asks the owning TabUiController
 * to load it.
 */
package app.menu;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.browser.WebPageController;
import app.browser.ui.TabUiController;
import app.callbacks.MenuHost;
import app.worker.NavButtonBinder;

import com.journeyapps.barcodescanner.ScanOptions;

import com.garvilio.MainActivity;
import com.garvilio.karekod.KareKodTaraActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class MenuClickListener implements View.OnClickListener {
    public final int position;
    public final Object owner;
    public final int type;

    /**
     * position is an adapter position for type 0 and the value sent as the search k parameter
     * otherwise. owner must be a MenuAdapter for type 0 and a TabUiController for any other type,
     * or the cast in onClick fails.
     */
    public MenuClickListener(int adapterPosition, int type, Object owner) {
        this.type = type;
        this.owner = owner;
        this.position = adapterPosition;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MenuHost registry = ((MenuAdapter) this.owner).host;
                // A null host leaves the tap with no effect and the sheet open.
                if (registry != null) {
                    ShortcutsSheet fragment = (ShortcutsSheet) registry.owner;
                    Map item = (Map) fragment.shortcutItems.get(this.position);
                    // An entry with no key falls back to the empty string and hits the default
                    // case, so only the indicators are hidden and the sheet is dismissed.
                    String action = "";
                    String key = (String) item.get("key");
                    if (key != null) {
                        action = key;
                    }
                    // The three indicators are hidden before the switch, so this happens for every
                    // key, known or not.
                    MainActivity.browserController.hideProgress(false);
                    MainActivity.leftSideController.hideLoading(false);
                    MainActivity.rightSideController.hideLoading(false);
                    switch (action) {
                        case "eposta":
                            MainActivity.leftSideController.refreshMailbox();
                            break;
                        case "karekod": {
                            MainActivity activity = MainActivity.instance;
                            ActivityResultLauncher launcher = activity.activityResultLauncher;
                            activity.dialogHelper.getClass();
                            // The scanner options ask for a prompt, no beep, a free orientation
                            // and a 120000 ms (two minute) timeout, and run in
                            // KareKodTaraActivity. The result comes back through the activity's
                            // launcher.
                            ScanOptions options = new ScanOptions();
                            options.addExtra("PROMPT_MESSAGE", "Karekodu dörtgenin içerisine yerleştirin.");
                            options.addExtra("SCAN_TYPE", 2);
                            options.addExtra("SCAN_ORIENTATION_LOCKED", false);
                            options.addExtra("BEEP_ENABLED", false);
                            options.addExtra("TIMEOUT", 120000L);
                            options.setCaptureActivity(KareKodTaraActivity.class);
                            launcher.launch(options);
                            break;
                        }
                        case "haberoku": {
                            Object handler = AppUtils.mainHandler;
                            HashMap cache = MainActivity.sharedCache;
                            // The address goes through normalizeUrl before the current tab's
                            // controller loads it, as in the other page cases below.
                            String target = AppUtils.normalizeUrl("https://search.example/?k=13&p=1&q=");
                            MainActivity.tabManager.currentFragment.browserController.loadUrl(target);
                            break;
                        }
                        case "tv": {
                            WebPageController wpc = MainActivity.browserController;
                            NavButtonBinder bindings = wpc.uiBindings;
                            // Marks the home button active and then hands loadUrl a jQuery snippet
                            // that clicks the element whose data-tab is sekme-tv. This goes
                            // through the main controller rather than the current tab's.
                            bindings.setActiveButton((ImageButton) bindings.homeButton);
                            wpc.loadUrl("$('[data-tab=sekme-tv]').click();");
                            break;
                        }
                        case "uye": {
                            Object handler = AppUtils.mainHandler;
                            HashMap cache = MainActivity.sharedCache;
                            String target = AppUtils.normalizeUrl("https://account.search.example/");
                            MainActivity.tabManager.currentFragment.browserController.loadUrl(target);
                            break;
                        }
                        case "radyo": {
                            WebPageController wpc = MainActivity.browserController;
                            NavButtonBinder bindings = wpc.uiBindings;
                            bindings.setActiveButton((ImageButton) bindings.homeButton);
                            wpc.loadUrl("$('[data-tab=sekme-radyo]').click();");
                            break;
                        }
                        case "garvilio": {
                            Object handler = AppUtils.mainHandler;
                            HashMap cache = MainActivity.sharedCache;
                            String target = AppUtils.normalizeUrl("https://search.example");
                            MainActivity.tabManager.currentFragment.browserController.loadUrl(target);
                            break;
                        }
                        case "havadurumu": {
                            Object handler = AppUtils.mainHandler;
                            HashMap cache = MainActivity.sharedCache;
                            // Unlike the other cases, this passes a plain phrase rather than an
                            // address to normalizeUrl.
                            String target = AppUtils.normalizeUrl("hava durumu");
                            MainActivity.tabManager.currentFragment.browserController.loadUrl(target);
                            break;
                        }
                        case "netpirin": {
                            Object handler = AppUtils.mainHandler;
                            HashMap cache = MainActivity.sharedCache;
                            String target = AppUtils.normalizeUrl("https://portal.search.example/");
                            MainActivity.tabManager.currentFragment.browserController.loadUrl(target);
                            break;
                        }
                        case "dosyanus":
                            MainActivity.rightSideController.refreshPage();
                            break;
                        default:
                            break;
                    }

                    // Reached after every key, including unknown ones, so any tap that has a host
                    // closes the sheet.
                    fragment.dismiss();
                    return;
                }
                return;
            default:
                String query = MainActivity.tabManager.currentFragment.browserController.urlInput.getText().toString();
                // The default keeps q empty. That is what gets sent when the field holds an http
                // or https address or when encoding fails.
                String searchUrl = "https://search.example/?q=&k=" + this.position;
                if (query != null && (query.startsWith("https://") || query.startsWith("http://"))) {
                    // A typed address is not sent as the search query.
                } else {
                    try {
                        String encodedQuery = URLEncoder.encode(query, "utf-8");
                        searchUrl = "https://search.example/?q=" + encodedQuery + "&k=" + this.position;
                    } catch (Exception e) {
                    }
                }


                // The keyboard is hidden and the new address is written to the current tab before
                // the owner's loadTab runs.
                AppUtils.hideKeyboard(MainActivity.currentActivity);
                TabUiController.currentTab().url = searchUrl;
                ((TabUiController) this.owner).loadTab();
                return;
        }
    }


}
