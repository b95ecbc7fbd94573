/*
 * Runnable that snapshots a web view into a bitmap and passes it, with the tab's id, to a capture
 * callback. The path the callback returns is stored on the tab state. The VhvWebviewCapture
 * argument is not kept.
 */
package com.garvilio.browser;

import android.graphics.Bitmap;
import android.view.View;

import app.browser.ui.TabState;

public final class CaptureAndStoreTask implements Runnable {
    public final View view;
    public final VhvWebviewCapture.CaptureCompleted captureCallback;
    public final TabState state;
    public CaptureAndStoreTask(VhvWebviewCapture webViewCapture, VhvWebView vhvWebView, VhvWebviewCapture.CaptureCompleted captureCompleted, TabState state) {
        this.view = vhvWebView;
        this.captureCallback = captureCompleted;
        this.state = state;
    }
    @Override
    public final void run() {        
        // capture bitmap
        Bitmap bitmap = VhvWebviewCapture.captureView(this.view);
        // path
        this.state.screenshotPath=this.captureCallback.onCaptured(bitmap, this.state.id);
    }
}
