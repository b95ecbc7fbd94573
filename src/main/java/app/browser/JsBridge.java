/*
 * Methods exposed to page JavaScript through @JavascriptInterface on a VhvAraclarWebView. These
 * calls arrive on a WebView background thread, so most of them post work to
 * MainActivity.instance.runOnUiThread: EmailOpenTask, StartupRunnable kinds 1 and 2,
 * UnreadCountUpdater and WebBridgeTask kind 1. The broadcast methods start or stop VhvYayinService
 * through the shared browserController, which records radioPlaying.
 */
package app.browser;

import app.menu.BrowsingDataCleaner;
import app.menu.StartupRunnable;
import app.menu.WebBridgeTask;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.garvilio.MainActivity;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.araclar.VhvYayinService;

import app.runtime.NotificationChannelHelper;

import com.google.android.material.snackbar.Snackbar;

public final class JsBridge {
    public final VhvAraclarWebView webView;

    public JsBridge(VhvAraclarWebView vhvAraclarWebView) {
        this.webView = vhvAraclarWebView;
    }

    @JavascriptInterface
    public void cerezleriTemizle() {
        new BrowsingDataCleaner(MainActivity.instance).clearCookies(null, null);
    }

    @JavascriptInterface
    public void emailBildirimGoster(int n, String t) {
    }

    @JavascriptInterface
    public void epostaAc(String anahtar, String zaman, String ileti) {
        // The three-argument EmailOpenTask constructor is mode 0, which ignores zaman.
        MainActivity.instance.runOnUiThread(new EmailOpenTask(anahtar, zaman, ileti));
    }

    @JavascriptInterface
    public void epostaKapat() {
        MainActivity.instance.runOnUiThread(new StartupRunnable(1));
    }

    @JavascriptInterface
    public void epostaOkunmayanSayisi(int sayi) {
        MainActivity.instance.runOnUiThread(new UnreadCountUpdater(sayi));
    }

    @JavascriptInterface
    public void epostaYuklendiFalse() {
        MainActivity.instance.runOnUiThread(new StartupRunnable(2));
    }

    @JavascriptInterface
    public void hesapAdi(String account) {
        MainActivity.instance.runOnUiThread(new WebBridgeTask(1, account));
    }

    @JavascriptInterface
    public void jsSnackBar(String text) {
        Snackbar snBar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), text, Snackbar.LENGTH_LONG);
        // The anchor view places the bar above MainActivity.snackbarAnchor instead of at the
        // bottom edge of the decor view.
        snBar.setAnchorView(MainActivity.snackbarAnchor);
        snBar.show();
    }

    @JavascriptInterface
    public void yayinBildirimAc(String radyoyaDa_TV, String aliyas) {
        WebPageController controller = MainActivity.browserController;
        Context context = webView.getContext();
        controller.getClass();
        try {
            Intent serviceIntent = new Intent(context, VhvYayinService.class);
            // tur and yayin carry the broadcast type and name exactly as page JavaScript passed
            // them.
            serviceIntent.putExtra("tur", radyoyaDa_TV);
            serviceIntent.putExtra("yayin", aliyas);
            // From API 26 the start goes through NotificationChannelHelper.startServiceCompat;
            // older releases call startService directly.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannelHelper.startServiceCompat(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
            // radioPlaying is set only after the start call returns. Any exception is swallowed by
            // the catch below and leaves it unchanged.
            controller.radioPlaying = true;
        } catch (Exception e) {
            e.toString();
        }
    }

    @JavascriptInterface
    public void yayinBildirimDurdur() {
        // Stopping goes through the shared browserController, using this view's context.
        MainActivity.browserController.stopRadio(webView.getContext());
    }
}
