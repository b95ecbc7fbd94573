/*
 * Posts BridgeRunnable kind 3 with the clicked URL to the main handler, after 10 ms, when a page
 * script reports a click.
 */
package app.browser.menu;

import android.webkit.JavascriptInterface;

import app.menu.AppUtils;
import app.tasks.BridgeRunnable;

/**
 * Moved aside from JsBridge: whichObjectClicked, which no page script of the app calls, and whose
 * task (BridgeRunnable kind 3) is not in the tree, so what it did cannot be told. Left out of the
 * build.
 */
final class JsBridgeLibraryKinds {

    @JavascriptInterface
    public void whichObjectClicked(String url, String elementType) {
        // An empty URL posts nothing; a null URL throws NullPointerException here.
        if (url.length() > 0) {
            Runnable task = new BridgeRunnable(this, url, 3, false);
            AppUtils.mainHandler.postDelayed(task, 10);
        }
    }

}
