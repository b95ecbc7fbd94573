package app.browser.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.garvilio.browser.VhvWebView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Per-tab record in TabManager.tabs. The id stays null until a caller sets it. sslErrorHandlers and
 * loadedUrls are final and are never replaced.
 */
public final class TabState {
    public String id;
    public String url;
    public boolean sslDialogShown;
    public final ArrayList<Object> sslErrorHandlers;
    public Boolean hidden;
    public boolean active;
    public String host;
    public int blockedAdCount;
    public final HashSet<String> loadedUrls;
    public int position;
    public VhvWebView webView;
    public Bitmap favicon;
    public String screenshotPath;
    public Message pendingMessage;
    public int progress;
    public int errorCount;
    public boolean closing;
    public boolean fromExternal;
    public int securityIcon;
    // Set to 1 by Downloader once the tab has started a download.
    public int flag;

    public TabState() {
        this.url = null;
        this.sslDialogShown = false;
        this.sslErrorHandlers = new ArrayList<>();
        this.hidden = false;
        this.active = false;
        this.blockedAdCount = 0;
        this.loadedUrls = new HashSet<>();
        this.errorCount = 0;
        this.closing = false;
        this.fromExternal = false;
    }
}
