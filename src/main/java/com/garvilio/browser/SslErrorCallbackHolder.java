/*
 * Keeps an SSL error, a context and a certificate validation callback together as an
 * HttpRequestManager response callback. The constructor stores these three and drops the
 * CustomCertificateValidator argument.
 */
package com.garvilio.browser;

import android.content.Context;
import android.net.http.SslError;

public final class SslErrorCallbackHolder implements HttpRequestManager.ResponseCallback {
    public final SslError sslError; public final Context context;
    public final CustomCertificateValidator.ValidationCallback validationCallback;
    public SslErrorCallbackHolder(CustomCertificateValidator customCertificateValidator, SslError sslError, Context context, CustomCertificateValidator.ValidationCallback validationCallback) {
        this.sslError = sslError; this.context = context;
        this.validationCallback = validationCallback;
    }
}
