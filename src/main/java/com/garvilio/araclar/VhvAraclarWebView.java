/*
 * Builds a WebView that sets itself up in its constructors. It fixes a user agent, enables cookies
 * and JavaScript, turns off caching, and uses a wide-viewport layout with zoom turned off. It also
 * applies text size and, when the theme is dark, dark mode from the shared settings manager.
 * Finally it attaches chrome, page and download clients plus three JavaScript interfaces. Both
 * constructors take the activity from the static MainActivity.instance rather than from the passed
 * context, so that static must be set before a view is created.
 */
package com.garvilio.araclar;

import app.runtime.NotificationChannelHelper;

import app.menu.AppUtils;

import app.browser.BrowserWebViewClient;
import app.browser.ChromeClient;
import app.browser.JsBridge;
import app.browser.PageListener;

import app.download.Downloader;

import app.blob.BlobDownloaderBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvilio.MainActivity;
import com.garvilio.browser.VhvWvJsListenerOrtak;

public class VhvAraclarWebView extends WebView {
    public final Context context;
    public ChromeClient chromeClient;
    public BrowserWebViewClient webViewClient;
    public PageListener bridgeClient;
    public final Activity activity;

    @SuppressLint("SetJavaScriptEnabled")
    public VhvAraclarWebView(MainActivity ac) {
        super(ac);
        context = ac;
        // The activity comes from MainActivity.instance, not from ac, so this view depends on that
        // static being set before construction.
        activity = MainActivity.instance;
        configure();
    }
    public VhvAraclarWebView(Context ic, AttributeSet atts) {
        super(ic, atts);
        activity = MainActivity.instance;
        context = ic;
        configure();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configure() {
        WebSettings settings = getSettings();
        getContext();
        Handler mainHandler = AppUtils.mainHandler;
        // User Agent ayarla
        settings.setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ";)" +
                " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + this.getChromeVersion() +
                " Mobile Safari/537.36 Garvilio/2.6.0110");
        // Çerezleri Kabul et
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled for this view only, while the accept-cookie flag above
        // applies to the process-wide CookieManager singleton.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        // Önbellek
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // JavaScript
        settings.setJavaScriptEnabled(true);
        // Ekran Boyutlandırma
        {
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            // The method is looked up by reflection, so if it is missing or the call fails the
            // error is swallowed and the remaining settings are still applied.
            try {
                // Önce sınıf üzerindeki metodu bulalım: WebSettings.setDisplayZoomControls(boolean)
                java.lang.reflect.Method setDisplayZoomControls = WebSettings.class.getMethod("setDisplayZoomControls", boolean.class);
                // Settings nesnesi üzerinde çağır
                setDisplayZoomControls.invoke(settings, false);
            } catch (Exception e) {
                // Hatayı yutuyoruz --> işlem başarısız olsa da uygulama çökmeyecek.
            }
        }
        {
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
        }
        // Dosya Erişimi
        settings.setAllowFileAccess(true);
        {
            // The value is a percentage; together with overview mode and wide viewport it makes
            // pages start zoomed out to their content width.
            setInitialScale(1);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        settings.setDomStorageEnabled(true);
        // Tarama ayarları
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(true);
        // Ses
        settings.setMediaPlaybackRequiresUserGesture(true);
        // Diğer
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // Text zoom is a percentage read once from the settings manager, so a later change in
        // settings does not reach this view unless it is applied again.
        settings.setTextZoom(MainActivity.settingsManager.getTextSize());
        // Karanlık Mod
        if(MainActivity.settingsManager.isDarkTheme()) {
            // Dark settings are applied only when the theme is dark; a light theme leaves the
            // WebView defaults untouched.
            AppUtils.disableForceDark(settings);
            AppUtils.enableDarkMode(settings);
        }
        if(Build.VERSION.SDK_INT >= 26) { NotificationChannelHelper.configureWebSettings(settings); }
        chromeClient = new ChromeClient();
        webViewClient = new BrowserWebViewClient();
        setWebChromeClient(chromeClient);
        setWebViewClient(webViewClient);
        // The downloader gets the activity taken from MainActivity.instance, not one derived from
        // context.
        setDownloadListener(new Downloader(context,activity,this));
        // Page scripts reach these objects by the names vhvAppAraclar, vhvBlobDownloader and
        // wvJsListenerOrtak, so renaming them breaks those scripts.
        addJavascriptInterface(new JsBridge(this), "vhvAppAraclar");
        addJavascriptInterface(new BlobDownloaderBridge(), "vhvBlobDownloader");
        addJavascriptInterface(new VhvWvJsListenerOrtak(this.context), "wvJsListenerOrtak");
    }
    @SuppressWarnings("SameReturnValue")
    public String getChromeVersion() {
        try {
            // Takes the token between "Chrome/" and the next space. configure calls this before
            // setUserAgentString runs, so the version comes from the default user agent.
            return getSettings().getUserAgentString().split("Chrome/")[1].split(" ")[0];
        } catch (Exception e) {
            // Any failure, such as a user agent without "Chrome/" causing an index error, falls
            // back to this fixed version.
            return "74.0.3729.157";
        }
    }
}
