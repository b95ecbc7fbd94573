/*
 * Holds one deferred decision in untyped fields whose meaning depends on kind, and serves two
 * roles: certificate validation callback and preference change listener. Kind 0 belongs to
 * BrowserWebViewClient and every other kind to VhvWebViewClient. Both proceed the SslErrorHandler
 * when the validator accepts and otherwise show VhvBrowserDialog's SSL error dialog. The
 * preference role reads owner, handler and error as a fragment, a topic and a Context, whatever
 * the kind.
 */
package app.browser;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.garvilio.browser.CustomCertificateValidator;
import com.garvilio.browser.VhvBrowserDialog;
import com.garvilio.browser.VhvBrowserListener;
import com.garvilio.browser.VhvWebViewClient;

import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.topics.NotificationTopic;
import app.topics.NotificationTopics;

import androidx.preference.Preference;

import com.garvilio.settings.BildirimAyarlariFragment;

public final class SslDecisionCallback implements CustomCertificateValidator.ValidationCallback, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final Object owner;
    /**
     * These slots are cast back inside each method, so passing the wrong objects for a kind only
     * fails at the cast when the callback fires.
     */
    public final Object handler, view, error;

    public SslDecisionCallback(Object owner, Object handler, Object view, Object error, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.handler = handler;
        this.view = view;
        this.error = error;
    }

    @Override
    public void onValidated(boolean valid) {
        int kind = this.kind;
        Object h = this.handler, v = this.view, e = this.error, o = this.owner;
        switch (kind) {
            case 0 -> {
                BrowserWebViewClient vhv = (BrowserWebViewClient) o;
                SslErrorHandler sslErrorHandler = (SslErrorHandler) h;
                WebView webView = (WebView) v;
                SslError sslError = (SslError) e;
                if (valid) {
                    // An accepted certificate lets the load continue without asking the user.
                    sslErrorHandler.proceed();
                } else {
                    // This branch requires the owning client's controller to be set; getClass()
                    // throws on null.
                    vhv.controller.getClass();
                    VhvBrowserDialog dialog = new VhvBrowserDialog();
                    // The user's answer reaches SslDialogCallback, which wraps the same handler.
                    VhvBrowserDialog.showSslErrorDialog(webView, sslError, new SslDialogCallback(sslErrorHandler));
                }
            }

            default -> {
                VhvWebViewClient vhvWebViewClient = (VhvWebViewClient) o;
                final SslErrorHandler handler = (SslErrorHandler) h;
                final WebView webView = (WebView) v;
                final SslError error = (SslError) e;
                if (valid) {
                    handler.proceed();
                } else {
                    final VhvBrowserListener browserListener = vhvWebViewClient.browserListener;
                    browserListener.getClass();
                    webView.getUrl();

                    error.getPrimaryError();
                    // The error is tied to the listener's current tab, looked up by tabId in
                    // TabManager.tabs. With no state for that tab, the handler is cancelled at
                    // once and the load is blocked.
                    TabState state = (TabState) TabManager.tabs.get(browserListener.currentTab.tabId);
                    if (state != null) {
                        // Every handler is queued on the tab, even while a dialog is already open,
                        // so later errors on the tab are kept rather than dropped.
                        state.sslErrorHandlers.add(handler);
                        // only one dialog per tab; further handlers wait for its answer
                        if (!state.sslDialogShown) {
                            // The flag is set before the dialog is shown and is never cleared in
                            // this class, so another dialog appears on this tab only after other
                            // code resets it.
                            state.sslDialogShown = true;
                            new VhvBrowserDialog();
                            VhvBrowserDialog.showSslErrorDialog(webView, error, new com.garvilio.browser.SslHandledImpl(browserListener, webView, state, error));
                        }

                    } else handler.cancel();
                }
            }
        }
    }

    /**
     * Kind 2: the switch of one notification topic in BildirimAyarlariFragment (owner; handler is
     * the NotificationTopic, error the Context). Stores the choice and subscribes to or leaves the
     * topic.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        BildirimAyarlariFragment fragment = (BildirimAyarlariFragment) this.owner;
        NotificationTopic topic = (NotificationTopic) this.handler;
        // newValue is cast to Boolean, so this listener fits only two-state preferences such as
        // switches.
        boolean subscribe = (Boolean) newValue;
        // The choice is saved before the subscription is updated, and returning true lets the
        // preference store the new state as well.
        fragment.saveChannelPreference(topic, subscribe);
        NotificationTopics.updateSubscription((Context) this.error, topic, subscribe);
        return true;
    }
}
