/*
 * Runnable that starts an asynchronous capture of the listener's current tab and saves it through
 * PreviewCaptureCallback. It does nothing while no tab is current.
 */
package com.garvilio.browser;

import app.browser.ui.BrowserFragment;

public final class CapturePreviewTask implements Runnable {
    public final VhvBrowserListener browserListener;
    public CapturePreviewTask(VhvBrowserListener browserListener) {
        this.browserListener = browserListener;
    }
    @Override
    public final void run() {
    	// current tab
        BrowserFragment fragment=this.browserListener.currentTab;
        if(fragment==null) {
            return;
        }
        new VhvWebviewCapture(fragment).captureAsync(new PreviewCaptureCallback());
    }
}
