package intents;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.browser.MailPageClient;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.history.HistoryFragment;
import app.menu.AppUtils;

import com.garvilio.MainActivity;
import com.garvilio.karekod.KareKodTaraActivity;
import com.journeyapps.barcodescanner.ScanOptions;

/**
 * Routes one intent that reached MainActivity (at launch from onCreate, later from onNewIntent).
 * Senders: IntentFilterActivity (VIEW, SENDTO from a mailto link, SEND, PROCESS_TEXT), pinned
 * home-screen shortcuts (VIEW), the widgets ("whichItemClicked" 1 camera, 2 gallery, 3 clipboard),
 * the media notification ("Garvilio_Medya_Kontrol"), the mail-check notification
 * ("vhvBildirim"="gitAyarlar"), the download notification ("Download_Islem") and push
 * notifications, whose data entries arrive as string extras.
 */
public final class IntentRouter {
    public final Intent intent;

    public IntentRouter(Intent intent) {
        this.intent = intent;
        if (intent == null || MainActivity.instance == null) {
            return;
        }
        try {
            route();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void route() {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            openInNewTab(intent.getDataString());
        } else if (Intent.ACTION_SENDTO.equals(action)) {
            composeMail();
        } else if (Intent.ACTION_SEND.equals(action)) {
            openText(intent.getStringExtra(Intent.EXTRA_TEXT));
        } else if (Intent.ACTION_PROCESS_TEXT.equals(action)) {
            openText(intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        } else if (extras != null && extras.containsKey("whichItemClicked")) {
            widgetItem(intent.getByteExtra("whichItemClicked", (byte) 0));
        } else if (extras != null && "vuhuvac".equals(intent.getStringExtra("Garvilio_Medya_Kontrol"))) {
            // The media notification brings back the tools panel that plays the stream.
            MainActivity.leftSideController.hideLoading(false);
            MainActivity.rightSideController.hideLoading(false);
            MainActivity.browserController.showPanel();
        } else if (extras != null && "gitAyarlar".equals(intent.getStringExtra("vhvBildirim"))) {
            MainActivity.mainController.showSettings();
        } else if (extras != null && extras.containsKey("Download_Islem")) {
            MainActivity.mainController.showFragment(new HistoryFragment(), "downloads");
        } else if (extras != null && isWebUrl(intent.getStringExtra("url"))) {
            // A push notification that carries a page address.
            openInNewTab(intent.getStringExtra("url"));
        } else if (extras != null && "yeni_eposta".equals(intent.getStringExtra("type"))) {
            // An e-mail push or the mail check's notice: the mail panel, as the shortcuts sheet's
            // "eposta" tile opens it.
            MainActivity.browserController.hideProgress(false);
            MainActivity.leftSideController.hideLoading(false);
            MainActivity.rightSideController.hideLoading(false);
            MainActivity.leftSideController.refreshMailbox();
        }
        // The extras are consumed, so a recreated activity does not route them a second time.
        MainActivity.instance.setIntent(new Intent(MainActivity.instance, MainActivity.class));
    }

    static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    static void openInNewTab(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        TabState tab = TabManager.tabs.get(MainActivity.tabManager.openTabAnimated(null, url, false, true));
        if (tab != null) {
            tab.fromExternal = true;
        }
    }

    static void openText(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        String trimmed = text.trim();
        // Shared text often ends with the page address ("Title https://..."): that address wins.
        int http = trimmed.lastIndexOf("http");
        if (http > 0 && trimmed.indexOf(' ', http) < 0 && isWebUrl(trimmed.substring(http))) {
            trimmed = trimmed.substring(http);
        }
        openInNewTab(AppUtils.normalizeUrl(trimmed));
    }

    private void composeMail() {
        MailPageClient mail = MainActivity.leftSideController;
        MainActivity.browserController.hideProgress(false);
        MainActivity.rightSideController.hideLoading(false);
        mail.refreshMailbox();
        Object webView = mail.webView;
        String current = webView instanceof android.webkit.WebView ? ((android.webkit.WebView) webView).getUrl() : null;
        mail.openMailFolder("iletigonder", current != null ? current : "https://mail.portal.example/v1/");
    }

    private void widgetItem(byte item) {
        MainActivity activity = MainActivity.instance;
        if (item == 1) {
            // Camera: the QR code scanner, as from the tools menu.
            ScanOptions options = new ScanOptions();
            options.setPrompt("Karekodu dörtgenin içerisine yerleştirin.");
            options.addExtra("SCAN_TYPE", 2);
            options.setOrientationLocked(false);
            options.setBeepEnabled(false);
            options.setTimeout(120000L);
            options.setCaptureActivity(KareKodTaraActivity.class);
            activity.activityResultLauncher.launch(options);
        } else if (item == 2) {
            // Gallery: the files panel.
            MainActivity.browserController.hideProgress(false);
            MainActivity.leftSideController.hideLoading(false);
            MainActivity.rightSideController.refreshPage();
        } else if (item == 3) {
            // Clipboard: open the copied address or search for the copied text.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(activity);
                openText(text == null ? null : text.toString());
            }
        }
    }
}
