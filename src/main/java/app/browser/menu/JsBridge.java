/*
 * Methods exposed to page JavaScript through @JavascriptInterface. WebView calls them off the UI
 * thread, so every UI change is handed to MainActivity.instance.runOnUiThread, while the favicon
 * fetch goes to a BackgroundTask. updateAddressBar pushes the page's title and URL into the
 * current tab's browserController, servisAc maps fixed action strings to StartupRunnable codes or
 * a URL load, and copyClipboardVhv forwards text to a WebBridgeTask.
 */
package app.browser.menu;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.barcode.ActionDispatcher;
import app.browser.ui.BrowserFragment;
import app.browser.ui.TabState;
import app.menu.AppUtils;
import app.menu.BackgroundTask;
import app.menu.StartupRunnable;
import app.menu.WebBridgeTask;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvBrowserListener;
import com.garvilio.browser.VhvWebView;

import java.util.HashMap;

public final class JsBridge {
    public final VhvWebView mainWebView;
    public final VhvWebView backWebView;

    public JsBridge(VhvWebView mainWebView, VhvWebView backWebView) {
        this.mainWebView = mainWebView;
        this.backWebView = backWebView;
    }

    @JavascriptInterface
    public void updateAddressBar(String title, String url) {
        // Only mainWebView's client is consulted; its listener supplies both the current
        // BrowserFragment and its TabState.
        VhvBrowserListener listener = mainWebView.webViewClient.browserListener;
        BrowserFragment fragment = listener.currentTab;
        TabState tab = listener.getCurrentTab();
        // The fragment is captured now, so the lambda updates that fragment even if the current
        // tab changes before it runs. The host is set before the title update, then the view and
        // URL bars are refreshed.
        if (tab != null) MainActivity.instance.runOnUiThread(() -> {
            fragment.browserController.setTabHost(tab.id, url);
            fragment.browserController.handleUrlChange(tab.id, title);
            fragment.browserController.refreshView();
            fragment.browserController.updateUrlBars();
        });
    }

    @JavascriptInterface
    public void copyClipboardVhv(String text) {
        // Any exception from posting the task is swallowed, so the page gets no error signal.
        try {
            MainActivity activity = MainActivity.instance;
            activity.runOnUiThread(new WebBridgeTask(2, text));
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void servisAc(String action) {
        // Action strings matching no case do nothing.
        switch (action) {
            case "js-servis-dosyanus" -> MainActivity.instance.runOnUiThread(new StartupRunnable(6));
            case "js-servis-tvradyo" -> MainActivity.instance.runOnUiThread(new StartupRunnable(5));
            case "js-servis-eposta" -> MainActivity.instance.runOnUiThread(new StartupRunnable(4));
            case "js-servis-netpirin" -> {
                try {
                    Handler mainHandler = AppUtils.mainHandler;
                    HashMap cache = MainActivity.sharedCache;
                    String url = AppUtils.normalizeUrl("https://tools.example/");
                    // The URL is normalised here and loaded in whichever tab is current when the
                    // UI thread runs the lambda; a failure while preparing it is caught and
                    // dropped.
                    MainActivity.instance.runOnUiThread(() -> MainActivity.tabManager.currentFragment.browserController.loadUrl(url));
                } catch (Exception e) {
                    String msg = e.toString();
                }
            }
        }
    }

    @JavascriptInterface
    public void getFavIcon(String iconUrl) {
        // Null and data-URI icons are ignored, so only fetchable URLs reach the background task.
        if (iconUrl == null || iconUrl.startsWith("data:image")) {
            return;
        }
        ActionDispatcher dispatcher = new ActionDispatcher(9, this);
        BackgroundTask task = new BackgroundTask(3);
        // The dispatcher, which holds this bridge, is attached through param before execute is
        // called.
        task.param = dispatcher;
        task.execute(new String[]{iconUrl});
    }
}
