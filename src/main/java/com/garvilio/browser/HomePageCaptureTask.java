/*
 * Runnable that snapshots a web view and hands the bitmap to the home shortcuts callback. It
 * passes the fixed key giris_sayfasi in place of a tab id, so every run uses the same key. The
 * VhvWebviewCapture argument is not kept.
 */
package com.garvilio.browser;

import app.browser.ui.HomeShortcutsCaptureCallback;

import android.graphics.Bitmap;

public final class HomePageCaptureTask implements Runnable {
    public final VhvWebView webView;
    public final HomeShortcutsCaptureCallback captureCallback;
    public HomePageCaptureTask(VhvWebviewCapture webViewCapture, VhvWebView vhvWebView, HomeShortcutsCaptureCallback callback) {
        this.webView=vhvWebView; this.captureCallback=callback;
    }
    @Override
    public final void run() {        
        // capture bitmap
        Bitmap bitmap = VhvWebviewCapture.captureView(this.webView);
        // save home page preview
        this.captureCallback.onCaptured(bitmap, "giris_sayfasi");
    }
}
