/*
 * Dialog button listener that ignores which dialog and button fired and forwards every click to
 * the handler's onCancel.
 */
package com.garvilio.browser;

import android.content.DialogInterface;

public final class SslCancelClickListener implements DialogInterface.OnClickListener {
    public final VhvBrowserDialog.SSLHandledInterface handler;
    public SslCancelClickListener(VhvBrowserDialog.SSLHandledInterface sslHandledInterface) {
        this.handler = sslHandledInterface;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        this.handler.onCancel();
    }
}
