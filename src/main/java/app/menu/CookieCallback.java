/*
 * Receives the result of removing all cookies, writes back the cookies captured before removal,
 * flushes them and then runs the follow-up action.
 */
package app.menu;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import app.barcode.ActionDispatcher;

public final class CookieCallback implements ValueCallback {
    public final ActionDispatcher callback;
    public final String cookies;
    public final String domain;
    public final BrowsingDataCleaner owner;

    public CookieCallback(BrowsingDataCleaner cleaner, String cookies, String domain, ActionDispatcher action) {
        this.owner = cleaner;
        this.cookies = cookies;
        this.domain = domain;
        this.callback = action;
    }

    @Override
    public final void onReceiveValue(Object o) {
        Boolean removed = (Boolean) o;
        String cookieString = this.cookies;
        // A null or empty captured string means there is nothing to restore; only the follow-up
        // action runs.
        if (cookieString != null && !cookieString.equals("")) {
            CookieManager manager = this.owner.cookieManager;
            // Restore the cookies that existed before removal
            for (String cookie : cookieString.split("; ")) {
                if (!cookie.isEmpty()) {
                    // Splits at the first '=', so a value may itself contain '='. An entry with no
                    // '=' is skipped.
                    int idx = cookie.indexOf(61);
                    if (idx != -1) {
                        String name = cookie.substring(0, idx);
                        String value = cookie.substring(idx + 1, cookie.length());
                        // The "vhv_sess" cookie is set on a fixed dot-prefixed parent domain so it
                        // applies to its subdomains; every other cookie is set on the original
                        // url.
                        if (name.equals("vhv_sess")) {
                            manager.setCookie(".quova.example", name + "=" + value + ";");
                        } else {
                            manager.setCookie(this.domain, name + "=" + value + ";");
                        }
                    }
                }
            }
            // flush persists the restored cookies before the follow-up action runs.
            manager.flush();
        }
        ActionDispatcher action = this.callback;
        if (action != null) {
            // Runs whether or not anything was restored.
            action.runTask();
        }
    }
}
