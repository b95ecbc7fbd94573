/*
 * Hooks WebView events for the browser view. Most hooks act only while controller is set and
 * otherwise fall through to the default WebViewClient behaviour. Loaded resources under a fixed
 * stream-tracking prefix make the page open or stop a broadcast notification. Page start and
 * finish are forwarded to the view's bridgeClient, and finish also injects an asset script plus
 * blob-download tracking code. Main-frame network failures get an inflated error page, blocked ad
 * hosts get an empty response, HTTP auth is cancelled, and SSL errors go to a background validator
 * whose SslDecisionCallback later proceeds or warns.
 */
package app.browser;

import app.browser.menu.BackgroundLoader;
import app.menu.AppUtils;
import app.menu.BackgroundTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.browser.SslErrorCallbackHolder;
import com.garvilio.browser.CustomCertificateValidator;
import com.garvilio.browser.HttpRequestManager;
import com.garvilio.browser.VhvAdsBlocker;
import com.garvilio.settings.SettingsKeys;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

public final class BrowserWebViewClient extends WebViewClient {

    /**
     * When null, the load, page, intercept and URL hooks defer to the base class. onReceivedError
     * and the SSL warning path dereference it directly, so it must be non-null whenever a
     * main-frame error or a rejected certificate can occur.
     */
    public FullscreenHelper controller;

    @Override
    public void onLoadResource(WebView webView, String url) {
        if (controller != null) {
            FullscreenHelper vhv = controller;
            vhv.getClass();

            // Only resource URLs with this prefix are inspected. The query parameter y selects the
            // action and yadi carries the broadcast name.
            if (url.startsWith("https://s.media.example/tvradyo/izlenen/")) {
                try {
                    final Uri myUri = Uri.parse(url);
                    final String yayinTuru = myUri.getQueryParameter("y");
                    final String yayinAdi = myUri.getQueryParameter("yadi");
                    // A missing y makes the string switch throw NullPointerException, which the
                    // catch below swallows, so no script runs. For example, y=radyo&yadi=X opens
                    // with ('radyo', "X"), while y=podcast stops.
                    switch (yayinTuru) {
                        case "video":
                        case "radyo":
                        case "tv":
                            // yayinTuru is spliced in without escaping but can only be one of the
                            // three literal case values here. yayinAdi goes through
                            // JSONObject.quote, so quotes in the name cannot break the script, and
                            // a missing yadi becomes the string "null". The call waits for
                            // jQuery's document-ready and then a further 500 ms.
                            webView.evaluateJavascript("$(document).ready(function() {setTimeout(function() {vhvAppAraclar.yayinBildirimAc('" + yayinTuru + "'," + JSONObject.quote(String.valueOf(yayinAdi)) + ");},500);});", null);
                            break;
                        default:
                            // Any other y value, including an empty one, asks the page to stop the
                            // notification after the same 500 ms delay.
                            webView.evaluateJavascript("$(document).ready(function() {setTimeout(function() {vhvAppAraclar.yayinBildirimDurdur();},500);});", null);
                    }
                } catch (Exception ignore) {
                }
            }
        }
        // The base call always runs, whether the URL matched, was skipped or failed to parse.
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (controller != null) {
            // The cast throws ClassCastException if this client is attached to any other WebView
            // type.
            VhvAraclarWebView vhvAraclarWebView = (VhvAraclarWebView) webView;
            PageListener pageListener = vhvAraclarWebView.bridgeClient;
            // bridgeClient is notified before any of the scripts below are queued.
            if (pageListener != null)
                pageListener.onPageFinished(vhvAraclarWebView, url);
            // Runs the script text that AppUtils.readAssetText returns for MainActivity.instance,
            // on every finished page.
            vhvAraclarWebView.evaluateJavascript(AppUtils.readAssetText(MainActivity.instance), null);
            // Installs blob-download tracking in the top frame. A capturing click listener records
            // the download attribute and href of clicked blob: links. URL.createObjectURL is
            // wrapped so that 50 ms after each new blob URL, the blob, its URL and any recorded
            // filename are stored in window._protectedBlob and posted to same-origin iframes, or
            // to the parent from inside an iframe. URL.revokeObjectURL skips the stored blob's URL
            // so it stays readable, and the message listener accepts 'blob' messages only from the
            // page's own origin.
            vhvAraclarWebView.evaluateJavascript("(function() { function domOnready(callback) {        if (document.readyState != 'loading') callback();        /*modern browsers*/        else if (document.addEventListener)            document.addEventListener('DOMContentLoaded', callback);        /*IE <= 8 */        else            document.attachEvent('onreadystatechange', function () {                if (document.readyState == 'complete') callback();            });    };    domOnready(function () {       var vhvBlobDownloader_fileNameListenerAdded_flag = false;        window._protectedBlobFilename={filename:null,url:null};        function onObjectClicked(event) {            let filename = '', url = '';            /*oge de download aattribute varsa dosy adini yakala*/            if (event.target.download != null) {                filename = event.target.download;            }            if (event.target.href != null) {                url = event.target.href;            }            if (url.startsWith('blob:'))  {               window._protectedBlobFilename={filename:(filename?filename:null),url:url};            }        }        /*daha once eklemi\u015f ise tekrar eklememek i\u00e7in kontrol ediliyor*/         if (!vhvBlobDownloader_fileNameListenerAdded_flag) {                document.addEventListener('click', onObjectClicked,true);                vhvBlobDownloader_fileNameListenerAdded_flag = true; /* Dinleyiciyi ekledikten sonra flag'i true yap*/        }    });   const originalCreate = URL.createObjectURL;   URL.createObjectURL = function(blob) {   const url = originalCreate.call(this, blob);   setTimeout(function() {        window._protectedBlob = { url: url, blob: blob,name:null };       if(window._protectedBlobFilename.url==url) {           window._protectedBlob.name = window._protectedBlobFilename.filename;       }       /*Ana sayfaysa iframe'lere g\u00f6nder*/       const isMainFrame = (window === window.parent);       const message = {type: 'blob',data: window._protectedBlob};       if (isMainFrame) {           document.querySelectorAll('iframe').forEach((iframe) => {               iframe.contentWindow?.postMessage(message, location.origin);           });       } else {           /* Iframe ise ana sayfaya g\u00f6nder*/           window.parent.postMessage(message, location.origin);       }   },50);    return url;  };  const originalRevoke = URL.revokeObjectURL;  URL.revokeObjectURL = function(url) {    if (window._protectedBlob?.url === url) {      return;    }    originalRevoke.call(this, url);  };})();window.addEventListener('message', function(event) {  /* G\u00fcvenlik i\u00e7in event.origin kontrol\u00fc yap\u0131l\u0131yor*/  if (event.origin === location.origin && event.data?.type === 'blob') { window._protectedBlob = event.data.data;  }});", null);

            // Watches the body for added iframes and, when each one loads, evaluates the same
            // tracking script inside it through contentWindow.eval. This way blobs created in
            // iframes added after this point are captured too.
            vhvAraclarWebView.evaluateJavascript("const observer = new MutationObserver((mutationsList) => {  for (const mutation of mutationsList) {    for (const node of mutation.addedNodes) {      if (node.tagName === 'IFRAME') {        /* Burada iframe'e \u00f6zel i\u015flemler yapabilirsin*/        setupIframeMessaging(node);      }    }  }});observer.observe(document.body, {  childList: true,  subtree: true});/* \u00d6rnek fonksiyon*/function setupIframeMessaging(iframe) {  iframe.addEventListener('load', () => {    /* iframe.contentWindow.postMessage vs. i\u015flemler burada yap\u0131labilir*/  iframe.contentWindow.eval(`(function() { function domOnready(callback) {        if (document.readyState != 'loading') callback();        /*modern browsers*/        else if (document.addEventListener)            document.addEventListener('DOMContentLoaded', callback);        /*IE <= 8 */        else            document.attachEvent('onreadystatechange', function () {                if (document.readyState == 'complete') callback();            });    };    domOnready(function () {       var vhvBlobDownloader_fileNameListenerAdded_flag = false;        window._protectedBlobFilename={filename:null,url:null};        function onObjectClicked(event) {            let filename = '', url = '';            /*oge de download aattribute varsa dosy adini yakala*/            if (event.target.download != null) {                filename = event.target.download;            }            if (event.target.href != null) {                url = event.target.href;            }            if (url.startsWith('blob:'))  {               window._protectedBlobFilename={filename:(filename?filename:null),url:url};            }        }        /*daha once eklemi\u015f ise tekrar eklememek i\u00e7in kontrol ediliyor*/         if (!vhvBlobDownloader_fileNameListenerAdded_flag) {                document.addEventListener('click', onObjectClicked,true);                vhvBlobDownloader_fileNameListenerAdded_flag = true; /* Dinleyiciyi ekledikten sonra flag'i true yap*/        }    });   const originalCreate = URL.createObjectURL;   URL.createObjectURL = function(blob) {   const url = originalCreate.call(this, blob);   setTimeout(function() {        window._protectedBlob = { url: url, blob: blob,name:null };       if(window._protectedBlobFilename.url==url) {           window._protectedBlob.name = window._protectedBlobFilename.filename;       }       /*Ana sayfaysa iframe'lere g\u00f6nder*/       const isMainFrame = (window === window.parent);       const message = {type: 'blob',data: window._protectedBlob};       if (isMainFrame) {           document.querySelectorAll('iframe').forEach((iframe) => {               iframe.contentWindow?.postMessage(message, location.origin);           });       } else {           /* Iframe ise ana sayfaya g\u00f6nder*/           window.parent.postMessage(message, location.origin);       }   },50);    return url;  };  const originalRevoke = URL.revokeObjectURL;  URL.revokeObjectURL = function(url) {    if (window._protectedBlob?.url === url) {      return;    }    originalRevoke.call(this, url);  };})();window.addEventListener('message', function(event) {  /* G\u00fcvenlik i\u00e7in event.origin kontrol\u00fc yap\u0131l\u0131yor*/  if (event.origin === location.origin && event.data?.type === 'blob') { window._protectedBlob = event.data.data;  }});`);  });}", null);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Page start is only forwarded; no script is injected at this point.
        if (controller != null) {
            VhvAraclarWebView vhvAraclarWebView = (VhvAraclarWebView) webView;
            PageListener pageListener = vhvAraclarWebView.bridgeClient;
            if (pageListener != null)
                pageListener.onPageStarted(vhvAraclarWebView, url);
        }
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // Only main-frame failures replace the page; failed subresources go straight to the base
        // call.
        if (webResourceRequest.isForMainFrame()) {
            FullscreenHelper vhv = controller;
            VhvAraclarWebView vhvAraclarWebView = (VhvAraclarWebView) webView;
            int errorCode = webResourceError.getErrorCode();
            // getDescription() returns a CharSequence, and its text becomes the message on the
            // error page.
            String description = webResourceError.getDescription().toString();
            vhv.getClass();
            PageListener pageListener = vhvAraclarWebView.bridgeClient;
            if (pageListener != null)
                pageListener.onCustomViewHidden();
            // Only these three codes show the error page; they equal WebViewClient's
            // ERROR_TIMEOUT, ERROR_CONNECT and ERROR_HOST_LOOKUP. Other main-frame errors leave
            // the WebView's own page.
            switch (errorCode) {
                case -8: // timeout
                case -6: // connect failed
                case -2: // cant resolve domain
                    // A fresh error view is inflated for every failure and stored in
                    // vhv.customViewRoot, replacing the previous reference. Because it is inflated
                    // with a null parent, its layout params must be set by hand below.
                    vhv.customViewRoot = MainActivity.instance.getLayoutInflater().inflate(R.layout.vhv_browser_errorpage, null);
                    TextView tv = (TextView) vhv.customViewRoot.findViewById(R.id.errorpage_tv);
                    Button b = (Button) vhv.customViewRoot.findViewById(R.id.errorpage_btn);
                    tv.setText(description);
                    vhvAraclarWebView.setVisibility(View.VISIBLE);
                    // The retry button gets ClickAction kind 0, bound to this controller and this
                    // view.
                    b.setOnClickListener(new ClickAction(vhv, 0, vhvAraclarWebView));
                    // Earlier child views, such as a previous error page, are removed first so
                    // error pages never stack.
                    vhvAraclarWebView.removeAllViews();
                    vhv.customViewRoot.bringToFront();
                    // MATCH_PARENT in both directions makes the error page cover the whole
                    // WebView.
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    vhv.customViewRoot.setLayoutParams(params);
                    vhvAraclarWebView.addView(vhv.customViewRoot);
            }
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    /**
     * Empty override, so this older error callback shows no error page and does not call the base
     * class.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // Every challenge with a non-null view and handler is cancelled, so pages needing HTTP
        // authentication never receive credentials. Only null arguments reach the base class.
        if (webView != null && httpAuthHandler != null) {
            httpAuthHandler.cancel();
            return;
        }
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The certificate is checked in the background; the callback proceeds or shows a warning dialog
        CustomCertificateValidator validator = new CustomCertificateValidator();
        // Context, page URL and user agent are read now on the UI thread, because WebView methods
        // must not be called from the executor thread that does the check.
        Context context = webView.getContext();
        String pageUrl = webView.getUrl();
        String userAgent = webView.getSettings().getUserAgentString();
        // Kind 0 routes the result to this client's branch of SslDecisionCallback.onValidated. The
        // handler is neither proceeded nor cancelled until that callback runs.
        SslDecisionCallback callback = new SslDecisionCallback(this, sslErrorHandler, webView, sslError, 0);
        String errorUrl = sslError.getUrl();
        SslErrorCallbackHolder resultHandler = new SslErrorCallbackHolder(validator, sslError, context, callback);
        // The error URL, page URL and user agent travel with the BackgroundLoader, and
        // SslErrorCallbackHolder feeds its result to the validator and callback.
        HttpRequestManager.executor.execute(new BackgroundLoader(errorUrl, pageUrl, userAgent, resultHandler));
    }

    @Override
    public WebResourceResponse
    shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse interceptedResponse;
        if (controller != null) {
            // Ad blocking applies only when controller is set and the ad-block setting is on.
            if (MainActivity.settingsManager.isAdBlockEnabled()) {
                String url = webResourceRequest.getUrl().toString();
                Uri uri = Uri.parse(url);
                // blocked hosts get an empty response; the hit is counted when statistics are enabled
                if (VhvAdsBlocker.isBlockedHost(uri != null ? uri.getHost() : "")) {
                    SharedPreferences preferences = MainActivity.settingsManager.preferences;
                    SettingsKeys statsKey = SettingsKeys.reklam_engel_istatistik;
                    // The default comes from the key's defaultValue string through
                    // Boolean.parseBoolean, so any value other than "true" (ignoring case) counts
                    // as off.
                    if (preferences.getBoolean(statsKey.key, Boolean.parseBoolean(statsKey.defaultValue))) {
                        // A new BackgroundTask of kind 2 is started with the blocked URL for every
                        // blocked request.
                        new BackgroundTask(2, url).execute(new Void[0]);
                    }
                    // An empty text/plain body replaces the blocked resource, so the page sees a
                    // successful but empty load instead of a network error.
                    interceptedResponse = new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                } else {
                    interceptedResponse = null;
                }
            } else {
                interceptedResponse = null;
            }
            if (interceptedResponse != null) {
                return interceptedResponse;
            }
        }
        // Requests that are not blocked, and all requests while controller is null, go to the base
        // class, which returns null and lets the WebView load them normally.
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning true keeps the WebView from loading the URL itself; the decision comes from
        // the static FullscreenHelper.handleExternalUrl.
        return controller != null
                ? FullscreenHelper.handleExternalUrl(webView, webResourceRequest.getUrl().toString())
                : super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The string overload mirrors the request overload, so both callbacks route URLs through
        // the same handler.
        return controller != null
                ? FullscreenHelper.handleExternalUrl(webView, str)
                : super.shouldOverrideUrlLoading(webView, str);
    }
}
