/*
 * Routes a WebView's request, error and page-lifecycle callbacks to the browser's current tab,
 * which is reached through browserListener.currentTab and its browserController. Requests to hosts
 * that VhvAdsBlocker.isBlockedHost flags are answered locally and counted. HTTP auth is asked for
 * in a dialog, and SSL errors go to a BackgroundLoader on HttpRequestManager.executor along with
 * an SslDecisionCallback that holds the handler. onPageStarted resets the tab's favicon, theme,
 * security icon and errorCount (to 1); onPageFinished sets errorCount to 2 and injects JavaScript
 * helpers for zoom, blob downloads, history tracking and portal menus. The ad-block, desktop-mode,
 * error-page and page start/finish work is skipped while browserListener is null, so it must be
 * set before pages load.
 */
package com.garvilio.browser;

import app.runtime.DeferredAction;

import app.menu.AppUtils;
import app.menu.BackgroundTask;
import app.menu.DialogClickListener;

import app.browser.SslDecisionCallback;

import app.browser.menu.BackgroundLoader;
import app.browser.menu.HttpAuthClickListener;

import app.browser.ui.BrowserFragment;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;

import app.instance.AppHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.InputType;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsKeys;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VhvWebViewClient extends WebViewClient {
    /**
     * Assigned by the owner after construction, and every tab lookup in this class goes through
     * it. shouldOverrideUrlLoading uses it without a null check, so it must be set before the
     * first navigation.
     */
    public VhvBrowserListener browserListener;

    public static final int GO_BACK=0;

    public VhvWebViewClient() {}

    /**
     * Runs for each resource the page loads, so in desktop mode the first viewport meta tag is
     * rewritten after every load, replacing any value the page set again. The layout width is
     * fixed at 1024px and the initial scale is clientWidth/1024; for example, a 412px-wide
     * document gets initial-scale of about 0.402, which fits the whole 1024px layout on screen.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (browserListener!=null) {
            // The cast requires this client to be attached only to VhvWebView instances; any other
            // WebView throws ClassCastException here.
            VhvWebView webView = (VhvWebView) view;
            if (webView.getDesktopMode()) {
                webView.evaluateJavascript("document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=' + (document.documentElement.clientWidth / 1024));", null);
            }
        }
    }

    /**
     * WebView calls this off the UI thread for every request, including the main frame. A non-null
     * return replaces the network load, while falling through to super lets WebView fetch the
     * resource normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response=null;
        if (browserListener!=null) {
            final BrowserFragment brsrTab=browserListener.currentTab;
            //reklam blokla...
            if (MainActivity.settingsManager.isAdBlockEnabled()) {
                // Blocking is decided by host alone, so all URLs on a flagged host are blocked
                // whatever their path.
                String url=request.getUrl().toString();
                Uri uri=Uri.parse(url);
                if (VhvAdsBlocker.isBlockedHost(uri!=null?uri.getHost():"")) {
                    try {
                        // The try swallows any failure here, such as a missing tab, so counting
                        // can never stop the request from being blocked.
                        brsrTab.browserController.getTab().blockedAdCount++;
                    } catch (Exception e) {}
                    if (brsrTab.browserController.getTab()!=null) {
                        // Only the host of the blocked request is recorded in the tab's
                        // loadedUrls, not the full URL.
                        brsrTab.browserController.getTab().loadedUrls.add(Uri.parse(url).getHost());
                    }
                    // Posted to the UI thread because this method runs on a WebView background
                    // thread; the action is given the listener.
                    MainActivity.instance.runOnUiThread(new DeferredAction(6,browserListener));
                    SharedPreferences pf=MainActivity.settingsManager.preferences;
                    // Statistics are recorded only when the reklam_engel_istatistik preference is
                    // on. Its default comes from parsing the key's defaultValue string, where only
                    // "true" in any letter case gives true.
                    if (pf.getBoolean(SettingsKeys.reklam_engel_istatistik.key, Boolean.parseBoolean(SettingsKeys.reklam_engel_istatistik.defaultValue))) {
                        //sql istatistik. ekle replace
                        new BackgroundTask(2, url).execute();
                    }
                    // Returning a zero-length text/plain response ends the request locally, so the
                    // blocked resource is never fetched from the network.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                }
            }
        }
        if (response!=null)
            return response;

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Both overloads, the request-based one and the deprecated string one, hand the decision to
     * handleUrlOverride; returning true stops the WebView from loading the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return browserListener.handleUrlOverride(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return browserListener.handleUrlOverride(view, url);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        String url=view.getUrl();

        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        String url=view.getUrl();

        super.onReceivedClientCertRequest(view, request);
    }

    // Http kimlik doğrulama Dialogu
    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // The dialog widgets are built on MainActivity.instance, so that activity must exist. With
        // no view or handler, the request goes to super, which cancels it by default.
        if (view == null || handler == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }

        // Dİalog manuel kullanıcı adı/şifre girişi için
        VhvBrowserDialog vbd=new VhvBrowserDialog();
        TextView hTV = new TextView(MainActivity.instance);
        hTV.setText((view.getUrl()!=null?Uri.parse(view.getUrl()).getScheme()+"://":"")+host+" : " + realm);
        hTV.setPadding(10,0,10,0);
        final EditText ET1 = new EditText(MainActivity.instance);
        ET1.setHint(MainActivity.instance.getResources().getString(R.string.username));
        final EditText ET2 = new EditText(MainActivity.instance);
        ET2.setHint(MainActivity.instance.getResources().getString(R.string.password));
        // Combining the text class with the password variation masks the typed characters.
        ET2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);

        LinearLayout linearLayout = new LinearLayout(MainActivity.instance);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.addView(hTV);
        linearLayout.addView(ET1); // Add username field
        linearLayout.addView(ET2); // Add password field
        // Padding values are dp converted to pixels by screen density; at density 2.0, for
        // example, the left padding of 19 becomes 38px and the top padding of 5 becomes 10px.
        final float scale = MainActivity.instance.getResources().getDisplayMetrics().density;
        linearLayout.setPadding((int)(19*scale),(int)(5*scale),(int)(14*scale),(int)(5*scale));

        // The dialog is not cancelable, so back or an outside tap cannot dismiss it. The handler
        // is resolved only by the OK listener, which reads both fields, or by the Cancel listener,
        // which is given the handler.
        final AlertDialog dialog=new AlertDialog.Builder(view.getContext())
                .setIcon(R.drawable.vhvlogo)
                .setTitle(MainActivity.instance.getResources().getString(R.string.authentication_required))
                .setView(linearLayout)
                .setCancelable(false)
                .setPositiveButton(MainActivity.instance.getResources().getString(R.string.ok),new HttpAuthClickListener(handler, ET1, ET2))
                .setNegativeButton(MainActivity.instance.getResources().getString(R.string.cancel),new DialogClickListener(2,handler))
                .show();
        AppUtils.mainHandler.postDelayed(new DeferredAction(5,ET1),100);

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are handled; errors in subresources or iframes return at once.
        if (!request.isForMainFrame()) return;
        if (browserListener!=null) {
            int errCode=error.getErrorCode();
            final String errReason=error.getDescription().toString();
            // Only DNS failure, connection failure and timeout replace the page with the tab's
            // error page, built from the error description. Other main-frame errors, such as
            // ERROR_BAD_URL, go straight to super.
            if (errCode==android.webkit.WebViewClient.ERROR_HOST_LOOKUP ||
                    errCode==android.webkit.WebViewClient.ERROR_CONNECT ||
                    errCode==android.webkit.WebViewClient.ERROR_TIMEOUT)
            {
                // Ana çerçevede bağlantı hatası: hata sayfası gösterilir
                final BrowserFragment brsrTab=browserListener.currentTab;
                // The error page is shown in the current tab's webView, taken from browserListener
                // rather than from the view passed in.
                brsrTab.browserController.showErrorPage(errReason, brsrTab.webView);
            }
            // super is reached only when a listener is set; with none, main-frame errors are
            // ignored here.
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Empty: the deprecated overload takes no action, so all error handling sits in the
     * request-based overload above.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler is neither proceeded nor cancelled here. It is wrapped in
        // SslDecisionCallback with this client, the view, the error and 1, and the decision is
        // left to that callback after the BackgroundLoader task runs on
        // HttpRequestManager.executor with the CustomCertificateValidator held in
        // SslErrorCallbackHolder.
        CustomCertificateValidator validator = new CustomCertificateValidator();
        // Context, page URL and user agent are read here on the UI thread, where WebView methods
        // must be called, before the work moves to the executor thread.
        Context context = view.getContext();
        String url = view.getUrl();
        String userAgent = view.getSettings().getUserAgentString(); // User-Agent bilgisini al

        SslDecisionCallback decisionCallback = new SslDecisionCallback(this,handler,view, error,1);

        // Both the URL that raised the error and the page URL are passed on, since they differ
        // when a subresource fails.
        String errorUrl = error.getUrl();
        SslErrorCallbackHolder finalCallback = new SslErrorCallbackHolder(
                validator,
                error,
                context,
                decisionCallback // Oluşturduğumuz yeni callback'i geçiyoruz
        );

        HttpRequestManager.executor.execute(new BackgroundLoader(errorUrl, url, userAgent, finalCallback));
    }


    /**
     * Resets the current tab for the new url and updates the bars; the state changes run only when
     * browserListener returns a current TabState.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (browserListener!=null) {
            final BrowserFragment fragment = browserListener.currentTab;
            // Child views added to the WebView are removed on every navigation. The bar updates
            // that follow are wrapped in a try, so a failure there does not stop the reset below.
            view.removeAllViews();
            try {
                fragment.browserController.showAddressBar("pageStarted");
                fragment.browserController.showBottomBar(false);
            }catch(Exception e){}
            // Sayfa değişikligi
            fragment.browserController.clearHistory();

            TabState tbs=browserListener.getCurrentTab();


            if (tbs != null) {
                // Both hosts are read before handleUrlChange is given the new url below. The
                // favicon is cleared only when the host changes: moving between paths on the same
                // host keeps it, moving to a different host resets it, and a null new host leaves
                // it unchanged.
                String newHost=fragment.browserController.hostOf(url);
                String currentHost=fragment.browserController.hostOf(fragment.browserController.getTabUrl());
                // Host değiştiyse sekmenin favicon'u sıfırlanır
                if (newHost!=null && !newHost.equals(currentHost)) {
                    try {
                        fragment.browserController.setTabFavicon(null, tbs.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With the dark theme on, the listed portal pages and the bundled start page are
                // kept light through setLightStrategy, and every other URL gets enableDarkMode.
                // With the light theme, neither is called.
                if (MainActivity.settingsManager.isDarkTheme()) {
                    if (url!=null && (url.startsWith("https://portal.example") || url.startsWith("file:///android_asset/anasayfa_kisayollar/v1_1.html") || url.startsWith("about:blank") || url.startsWith("https://service1.portal.example/") || url.startsWith("https://service2.portal.example/v1/")))
                        AppUtils.setLightStrategy(view.getSettings());
                    else
                        AppUtils.enableDarkMode(view.getSettings());
                }
                // errorCount 1 marks that loading has started; onPageFinished sets it to 2.
                tbs.errorCount=1;

                // about:blank, in any letter case, is not passed to handleUrlChange. The tab host
                // uses the page title when there is one and falls back to the URL's host.
                if (url!=null && !url.equalsIgnoreCase("about:blank")) {
                    fragment.browserController.handleUrlChange(tbs.id, url);
                    fragment.browserController.setTabHost(tbs.id,view.getTitle()!=null?view.getTitle():fragment.browserController.hostOf(url));
                }
                // Only URLs starting with https in any letter case get the https icon; a null URL
                // gets the http icon.
                if (url != null && url.toLowerCase().startsWith("https")) {
                    fragment.browserController.updateSecurityIcon(tbs.id, "https");
                } else {
                    fragment.browserController.updateSecurityIcon(tbs.id, "http");
                }
                // about:blank is treated as the empty new-tab state: the tab is made active and
                // stored in TabManager.pinnedTabId, its host and favicon are cleared, the WebView
                // is hidden and the address text is emptied. This check is a case-sensitive
                // prefix, so about:blank#top also enters this branch.
                if (url != null && url.startsWith("about:blank")) {
                    tbs.active = true;
                    tbs.host="";
                    tbs.favicon=null;
                    TabManager.pinnedTabId = tbs.id;
                    fragment.browserController.hideWebView();
                    AppUtils.setTextIfChanged(MainActivity.tabManager.currentFragment.browserController.hostText, "");
                } else if (tbs.hidden) {
                    tbs.active = false;
                }else if (favicon==null) {
                    view.evaluateJavascript("(function() {" +
                            "try {" +
                            "var favicon = undefined;" +
                            "function getfavicon() {" +
                            "var nodeList=document.querySelectorAll(\"link[rel='icon'],link[rel='shortcut icon'],link[rel='apple-touch-icon']\");" +
                            "for (var i = 0; i < nodeList.length; i++) {" +
                            "favicon = new URL(nodeList[i].href, location.href).href.toString();" +
                            "/*eger fav icon ico degilse png kalitedir kesip atalim ico ise daha varmi bakacak*/" +
                            "if(!favicon.split('?')[0].endsWith(\".ico\")) break;" +
                            "\n}" + // for end
                            "return favicon;" +
                            "}" + // getfavicon end
                            "favicon=getfavicon();" +
                            "if (typeof favicon=== \"undefined\") {" +
                            "document.addEventListener(\"DOMContentLoaded\", function() {" +
                            "\nfavicon=getfavicon();" +
                            "\nif (typeof favicon!== \"undefined\") {" +
                            "window.androidJSListener.getFavIcon(favicon);" +
                            "}" +
                            "});" +
                            "} else {" +
                            "window.androidJSListener.getFavIcon(favicon);" +
                            "}" +
                            "}catch(err) {}" +
                            "})" +
                            "();", null);
                }
                // Saved on every page start that has a current tab, including about:blank and
                // hidden tabs.
                AppHelpers.saveHistoryEntry(fragment);
            }
        }
        // super is called whether or not a listener is set.
        super.onPageStarted(view, url, favicon);
    }


    /**
     * Marks the tab as loaded and injects the page scripts; everything except the super call is
     * skipped without a listener.
     */
    @Override
    public void onPageFinished(WebView view, final String url) {
        final VhvBrowserListener listener=browserListener;
        if (listener!=null) {
            //tab varsa yabini ancak tab yoksa cokmesin
            try{
                TabState tab=listener.getCurrentTab();
                if (tab!=null)
                    tab.errorCount=2;
            }catch (Exception e) {
                e.toString();
            }

            // Sayfa Değişikliği
            String hostp = "";
            if (url != null) {
                hostp=Uri.parse(url).getHost();
            }

            if (MainActivity.settingsManager.isAdBlockEnabled()) {
            //Engel js
                String js = "";
                // YouTube block script
                String host = Uri.parse(url).getHost();
                if (host != null && !host.isEmpty()) {
                if (host.equalsIgnoreCase("youtube.com") || host.equalsIgnoreCase("m.youtube.com")) {
                    try {
                        // The asset is read line by line and rejoined with newlines; if reading
                        // fails partway, whatever was read so far is still evaluated.
                        InputStreamReader inputStream = new InputStreamReader(MainActivity.instance.getAssets().open("vhv_yblock2.js"), "UTF-8");
                        BufferedReader in = new BufferedReader(inputStream);
                        String line;
                        while ((line = in.readLine()) != null)
                            js += line + "\n";
                        in.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    view.evaluateJavascript(js, null);
                }
                }
            //Engel js son
            }

            if (hostp != null) {
                // A null host or the about:blank URL skips the zoom, blob and history scripts
                // below.
                if ( !"about:blank".equalsIgnoreCase(url) ) {
                try {
                    // Keeps only the first viewport meta tag and installs
                    // window.__vhvZoomController, which records the original overflow,
                    // touch-action and viewport content. enableZoom rewrites the viewport, turning
                    // "width=device-width, user-scalable=no" into "width=device-width,
                    // user-scalable=yes, maximum-scale=5.0", and sets touch-action and overflow to
                    // auto. disableZoom restores the recorded values, applying the body's original
                    // styles to both html and body.
                    view.evaluateJavascript("(function() {var viewports = document.querySelectorAll('meta[name=\"viewport\"]');if (viewports.length > 1) {  for (var i = 1; i < viewports.length; i++) {    viewports[i].parentNode.removeChild(viewports[i]);  }}var viewport = document.querySelector('meta[name=viewport]');window.__vhvZoomController = {  originalStyles: {    overflow: document.body.style.overflow || '',    touchAction: document.body.style.touchAction || '',    viewportContent: viewport ? viewport.content : ''  },  enableZoom: function() {    var viewport = document.querySelector('meta[name=viewport]');    if (!viewport) {      viewport = document.createElement('meta');      viewport.name = 'viewport';      document.head.appendChild(viewport);    } else {        var content = viewport.content;      if (content.includes('user-scalable=no')) {        content = content.replace('user-scalable=no', 'user-scalable=yes');      }        if (content.includes('maximum-scale')) {           content = content.replace(/maximum-scale\\s*=\\s*[0-9\\.]+/, 'maximum-scale=5.0')        }else {           content += ', maximum-scale=5.0';         }      if (!content.includes('user-scalable')) {        content += ', user-scalable=yes';      }      viewport.content = content;    }    document.documentElement.style.touchAction = 'auto';    document.body.style.touchAction = 'auto';    document.documentElement.style.overflow = 'auto';    document.body.style.overflow = 'auto';  },  disableZoom: function() {    var viewport = document.querySelector('meta[name=viewport]');    if (viewport && this.originalStyles.viewportContent) {      viewport.content = this.originalStyles.viewportContent;    }document.documentElement.style.touchAction = (this.originalStyles.touchAction !== undefined && this.originalStyles.touchAction !== '') ? this.originalStyles.touchAction : '';document.body.style.touchAction = (this.originalStyles.touchAction !== undefined && this.originalStyles.touchAction !== '') ? this.originalStyles.touchAction : '';document.documentElement.style.overflow = (this.originalStyles.overflow !== undefined && this.originalStyles.overflow !== '') ? this.originalStyles.overflow : '';document.body.style.overflow = (this.originalStyles.overflow !== undefined && this.originalStyles.overflow !== '') ? this.originalStyles.overflow : '';  }};})();", null);
                     // Must run after the controller script, since it calls __vhvZoomController;
                     // zoom is forced only when the tarayici_zoom_zorla preference is on.
                     if (MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.tarayici_zoom_zorla.key, Boolean.parseBoolean(SettingsKeys.tarayici_zoom_zorla.defaultValue)))
                            view.evaluateJavascript("__vhvZoomController.enableZoom();",null);
                         view.evaluateJavascript(AppUtils.readAssetText(MainActivity.instance),null);
                        // Records the filename of clicked blob: links and wraps
                        // URL.createObjectURL. After 50 ms the newest blob is kept in
                        // window._protectedBlob and relayed to iframes or to the parent frame of the same origin;
                        // a blob message from another origin is ignored.
                        // revokeObjectURL ignores that one URL, so the kept blob stays readable.
                        String blobScript="(function() { function domOnready(callback) {        if (document.readyState != 'loading') callback();        /*modern browsers*/        else if (document.addEventListener)            document.addEventListener('DOMContentLoaded', callback);        /*IE <= 8 */        else            document.attachEvent('onreadystatechange', function () {                if (document.readyState == 'complete') callback();            });    };    domOnready(function () {       var vhvBlobDownloader_fileNameListenerAdded_flag = false;        window._protectedBlobFilename={filename:null,url:null};        function onObjectClicked(event) {            let filename = '', url = '';            /*oge de download aattribute varsa dosy adini yakala*/            if (event.target.download != null) {                filename = event.target.download;            }            if (event.target.href != null) {                url = event.target.href;            }            if (url.startsWith('blob:'))  {               window._protectedBlobFilename={filename:(filename?filename:null),url:url};            }        }        /*daha once eklemi\u015f ise tekrar eklememek i\u00e7in kontrol ediliyor*/         if (!vhvBlobDownloader_fileNameListenerAdded_flag) {                document.addEventListener('click', onObjectClicked,true);                vhvBlobDownloader_fileNameListenerAdded_flag = true; /* Dinleyiciyi ekledikten sonra flag'i true yap*/        }    });   const originalCreate = URL.createObjectURL;   URL.createObjectURL = function(blob) {   const url = originalCreate.call(this, blob);   setTimeout(function() {        window._protectedBlob = { url: url, blob: blob,name:null };       if(window._protectedBlobFilename.url==url) {           window._protectedBlob.name = window._protectedBlobFilename.filename;       }       /*Ana sayfaysa iframe'lere g\u00f6nder*/       const isMainFrame = (window === window.parent);       const message = {type: 'blob',data: window._protectedBlob};       if (isMainFrame) {           document.querySelectorAll('iframe').forEach((iframe) => {               iframe.contentWindow?.postMessage(message, location.origin);           });       } else {           /* Iframe ise ana sayfaya g\u00f6nder*/           window.parent.postMessage(message, location.origin);       }   },50);    return url;  };  const originalRevoke = URL.revokeObjectURL;  URL.revokeObjectURL = function(url) {    if (window._protectedBlob?.url === url) {      return;    }    originalRevoke.call(this, url);  };})();window.addEventListener('message', function(event) {  /* G\u00fcvenlik i\u00e7in event.origin kontrol\u00fc yap\u0131l\u0131r*/  if (event.origin === location.origin && event.data?.type === 'blob') { window._protectedBlob = event.data.data;  }});";
                        view.evaluateJavascript(blobScript, null);

                        // Re-runs the blob script in iframes added after load. blobScript is pasted
                        // into a template literal, so it must contain no backtick and no "${".
                        view.evaluateJavascript("const observer = new MutationObserver((mutationsList) => {" +
                                "  for (const mutation of mutationsList) {" +
                                "    for (const node of mutation.addedNodes) {" +
                                "      if (node.tagName === 'IFRAME') {" +
                                "        /* Burada iframe'e \u00f6zel i\u015flemler yapabilirsin*/" +
                                "        setupIframeMessaging(node);" +
                                "      }" +
                                "    }" +
                                "  }" +
                                "});" +

                                "observer.observe(document.body, {" +
                                "  childList: true," +
                                "  subtree: true" +
                                "});" +

                                "/* \u00d6rnek fonksiyon*/" +
                                "function setupIframeMessaging(iframe) {" +
                                "  iframe.addEventListener('load', () => {" +
                                "    /* iframe.contentWindow.postMessage vs. i\u015flemler burada yap\u0131labilir*/" +
                                "  iframe.contentWindow.eval(`" + blobScript + "`);" +
                                "  });" +
                                "}", null);
                        } catch (Exception e) {
                        }}
                // On this host, the service menu links lose their onclick and point to # in the
                // same frame. A click is sent to androidJSListener.servisAc with the id of the
                // nearest enclosing anchor, so clicks on inner elements still resolve. Calling
                // off() before on() keeps repeated injections from binding the handler twice, and
                // the script relies on the page's jQuery.
                if (hostp.equalsIgnoreCase("u.portal.example")) {
                    view.evaluateJavascript("$('.main-nav-vhv-servis a').attr('onclick','');" +
                                            "$('.main-nav-vhv-servis a').attr('href','#');" +
                                            "$('.main-nav-vhv-servis a').attr('target','_self');" +
                                                "$(document).off('click','.main-nav-vhv-servis a').on('click','.main-nav-vhv-servis a' ,function(e) {"+
                                                "androidJSListener.servisAc($(e.target).closest('a').attr('id'));});", null);
                }
                // Wraps pushState and replaceState and listens for popstate, so in-page
                // navigations, which fire no onPageStarted or onPageFinished, still reach
                // androidJSListener.updateAddressBar. The original method runs first, so
                // location.href already holds the new URL when it is reported.
                view.evaluateJavascript( "(function() {\n" +
                        "    function notifyNative() {\n" +
                        "        if (window.androidJSListener) {\n" +
                        "            androidJSListener.updateAddressBar(window.location.href, document.title);\n" +
                        "        }\n" +
                        "    }\n" +
                        "\n" +
                        "    const pushStateOrig = history.pushState;\n" +
                        "    history.pushState = function(state, title, url) {\n" +
                        "        pushStateOrig.apply(this, arguments);\n" +
                        "        notifyNative();\n" +
                        "    };\n" +
                        "\n" +
                        "    const replaceStateOrig = history.replaceState;\n" +
                        "    history.replaceState = function(state, title, url) {\n" +
                        "        replaceStateOrig.apply(this, arguments);\n" +
                        "        notifyNative();\n" +
                        "    };\n" +
                        "\n" +
                        "    window.addEventListener('popstate', notifyNative);\n" +
                        "})();"
                        ,null);
                // On the portal's main host, except under its /git path, the main navigation links
                // get the same servisAc routing as the service menu.
                if (url != null && !url.startsWith("https://portal.example/git") && hostp.equalsIgnoreCase("portal.example"))  {
                    view.evaluateJavascript("$('#main-nav-list a').attr('onclick','');" +
                            "$('.main-nav-vhv-servis a').attr('onclick','');" +
                            "$('.main-nav-vhv-servis a').attr('href','#');" +
                            "$('.main-nav-vhv-servis a').attr('target','_self');" +
                                "$(document).off('click','#main-nav-list a').on('click','#main-nav-list a' ,function(e) {"+
                                "androidJSListener.servisAc($(e.target).closest('a').attr('id'));});",null);
                    // Replaces vhv.copyToClipboard so that the page's copy requests go to
                    // androidJSListener.copyClipboardVhv. It returns a Promise that always
                    // resolves, since 1 is truthy, so callers awaiting it continue. The page must
                    // define the vhv object.
                    view.evaluateJavascript("vhv.copyToClipboard=function(txt) {"+
                            "androidJSListener.copyClipboardVhv(txt);"+
                            "return new Promise((res, rej) => {"+
                            "1 ? res() : rej();});" +
                            "};"
                    ,null);
                }
            }

                // CapturePreviewTask is given the listener and runs on the main handler 200 ms
                // after the finish callback.
                AppUtils.mainHandler.postDelayed(new CapturePreviewTask(listener), 200); // küçük bekleme
        }
        // super is called whether or not a listener is set.
        super.onPageFinished(view, url);
    }
}
