package com.garvilio.browser;

import app.browser.ui.TabState;

import app.browser.ui.TabUiController;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.garvilio.MainActivity;

/**
 * Settles every SSL error handler queued on the tab at once, by proceeding with all of
 * them or cancelling all of them.
 */
public final class SslHandledImpl implements VhvBrowserDialog.SSLHandledInterface {
    public final WebView webView; public final VhvBrowserListener browserListener;
    public final TabState state;
    // The error the dialog named: its host, not the page's, is the one the user accepts.
    public final SslError error;
    public SslHandledImpl(VhvBrowserListener browserListener, WebView webView, TabState tabState, SslError error) {
        this.error = error;
        this.browserListener = browserListener;
        this.webView = webView; this.state = tabState;
    }

    /**
     * Every queued handler must be an SslErrorHandler, or the cast fails. The host key is the
     * current size, so keys run 0, 1, 2 while nothing is removed.
     */
    @Override
    public final void onProceed() {        
        // host
        String host = TabUiController.hostOf(this.error.getUrl());
        // store the host in the ssl cache
        MainActivity.sharedCache.put(MainActivity.sharedCache.size(), host);
        // proceed with the pending ssl errors
        for (Object handler : this.state.sslErrorHandlers) {
            ((SslErrorHandler) handler).proceed();
        }
        // reset the pending ssl error state
        this.state.sslErrorHandlers.clear();
        // Clearing the queue keeps a later call from settling the same handlers a second time.
        this.state.sslDialogShown = false;
    }

    @Override
    public final void onCancel() {        
        // cancel ssl errors
        for (Object handler : this.state.sslErrorHandlers) {
            ((SslErrorHandler) handler).cancel();
        }
        // reset the pending ssl error state
        this.state.sslErrorHandlers.clear();
        this.state.sslDialogShown = false;
    }
}
