/*
 * Handles the result of an asynchronous WebView script, with kind choosing what the value means
 * and what target is. Kind 0 reads the value as a check result and either reloads the home page
 * with a follow-up action queued, or runs the request's stored script directly. Every other kind
 * reads the value as a page title and saves a bookmark for the context menu's link.
 */
package app.browser;

import app.barcode.ActionDispatcher;
import app.browser.menu.WebviewMenuClickListener;
import app.menu.TaskRunnable;
import app.controllers.BookmarkController;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.garvilio.browser.WebviewContextMenu;

public final class ResultCallback implements ValueCallback {

    /**
     * Selects the branch in onReceiveValue. Only 0 is singled out, and any other number takes the
     * bookmark path.
     */
    public final int kind;

    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            case 0: {
                String result = (String) value;
                TaskRunnable request = (TaskRunnable) target;
                WebPageController page = (WebPageController) request.third;
                // The comparison ignores case, so "TRUE" also matches. The queued dispatcher runs
                // from onPageFinished once the reloaded page is done.
                if (result.equalsIgnoreCase("true")) {
                    page.reloadHome();
                    page.pendingScript = new ActionDispatcher(7, this);
                } else {
                    page.webView.evaluateJavascript((String) request.second, null);
                }
                return;
            }
            default: {
                // Falls back to the host name when the page gave no usable title.
                String title = (String) value;
                WebviewMenuClickListener listener = (WebviewMenuClickListener) target;
                WebviewContextMenu menu = listener.menu;
                // The replacements strip literal backslash-t and backslash-n pairs plus one
                // leading and one trailing quote. For example, a value of "Home" with surrounding
                // quotes becomes Home. An empty string, a null value or the text null all fall
                // through to the host name.
                String finalTitle =
                        title != null && !title.equals("null")
                                ? title.replace("\\t", "").replace("\\n", "").replaceAll("^\"|\"$", "").trim()
                                : "";
                if (finalTitle.isEmpty()) finalTitle = Uri.parse(menu.linkUrl).getHost();
                new BookmarkController(12).add(finalTitle, menu.linkUrl, null);
            }
        }
    }
}
