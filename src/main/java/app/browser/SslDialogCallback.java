/*
 * Forwards the choice from a VhvBrowserDialog SSL prompt to the held SslErrorHandler, proceeding
 * with or cancelling the load that raised the error.
 */
package app.browser;

import android.webkit.SslErrorHandler;

import com.garvilio.browser.VhvBrowserDialog;

public final class SslDialogCallback implements VhvBrowserDialog.SSLHandledInterface {
    public final SslErrorHandler handler;

    public SslDialogCallback(SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }

    @Override
    public final void onProceed() {
        this.handler.proceed();
    }

    @Override
    public final void onCancel() {
        this.handler.cancel();
    }
}
