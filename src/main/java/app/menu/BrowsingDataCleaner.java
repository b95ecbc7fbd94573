/*
 * Clears browsing data in stages on exit and then closes the app's task. Each call to
 * runCleanupSteps starts at most one enabled stage: cookies first, then the stored search history,
 * then WebView files. Each stage is guarded by a flag so it runs once. The two synchronous stages
 * recurse straight away, while the cookie stage ends the call and continues asynchronously through
 * CookieCallback, which runs the ActionDispatcher it is given. When no enabled stage remains, the
 * activity and its task are finished.
 */
package app.menu;

import android.app.Activity;
import android.webkit.CookieManager;

import com.garvilio.MainActivity;
import com.garvilio.settings.SettingsKeys;

import app.barcode.ActionDispatcher;

public final class BrowsingDataCleaner {
    public final Activity activity;
    public final CookieManager cookieManager;

    /**
     * Each flag is set before its stage's work starts, so re-entering runCleanupSteps skips stages
     * already started and eventually reaches the finishing branch.
     */
    public boolean cookiesCleared;
    public boolean filesCleared;
    public boolean historyCleared;

    public BrowsingDataCleaner(Activity activity) {
        this.cookiesCleared = false;
        this.historyCleared = false;
        this.filesCleared = false;
        this.activity = activity;
        this.cookieManager = CookieManager.getInstance();
    }

    public final void runCleanupSteps() {
        // Each stage depends on its own boolean preference; the default is the key's string
        // default parsed as a boolean.
        if (!this.cookiesCleared && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.cikistaCerezleriTemizle.key, Boolean.parseBoolean(SettingsKeys.cikistaCerezleriTemizle.defaultValue))) {
            this.cookiesCleared = true;
            // Does not recurse; the chain continues later, when CookieCallback runs this
            // dispatcher after cookie removal completes.
            clearCookies("https://quova.example", new ActionDispatcher(4, this));
        } else if (!this.historyCleared && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.cikistavhvAramaGecmisiTemizle.key, Boolean.parseBoolean(SettingsKeys.cikistavhvAramaGecmisiTemizle.defaultValue))) {
            this.historyCleared = true;
            // Removes only the "vhv-a-gecmis" entry from the page's localStorage.
            MainActivity.browserController.evaluateScript("localStorage.removeItem(\"vhv-a-gecmis\");");
            runCleanupSteps();
        } else if (!this.filesCleared && MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.cikistaDosyalariTemizle.key, Boolean.parseBoolean(SettingsKeys.cikistaDosyalariTemizle.defaultValue))) {
            this.filesCleared = true;
            // Passing true also deletes disk-cached files, not only the in-memory cache.
            MainActivity.browserController.webView.clearCache(true);
            MainActivity.browserController.webView.clearHistory();
            MainActivity.browserController.webView.clearFormData();
            MainActivity.browserController.webView.clearMatches();
            MainActivity.browserController.webView.clearSslPreferences();
            runCleanupSteps();
        } else {
            // finishAffinity closes this activity and those below it in the same task.
            this.activity.finishAffinity();
            this.activity.finish();
        }
    }

    /**
     * Reads the current cookies for url before removing all cookies, so that CookieCallback can
     * write them back. If the cookie manager throws, the callback is run directly so the cleanup
     * chain still advances.
     */
    public final void clearCookies(String url, ActionDispatcher callback) {
        CookieManager manager = this.cookieManager;
        try {
            // A null url skips the read, so no cookies are restored.
            String cookies = url != null ? manager.getCookie(url) : null;
            manager.removeAllCookies(new CookieCallback(this, cookies, url, callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.runTask();
            }
        }
    }
}
