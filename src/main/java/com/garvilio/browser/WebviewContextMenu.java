/*
 * Holds one WebviewMenuClickListener per context-menu action, together with the link and source
 * URLs those actions work on. getHrefSrc asks the current tab's web view for the focused node's
 * link and image addresses.
 */
package com.garvilio.browser;

import app.browser.menu.WebviewMenuClickListener;

import app.browser.ui.TabUiController;

import android.os.Handler;
import android.os.Message;

public class WebviewContextMenu {
    /**
     * Each listener is built with this menu and its own integer code from 0 to 8, and that code is
     * what tells the actions apart.
     */
    public final WebviewMenuClickListener downloadLinkListener = new WebviewMenuClickListener(this, 0);
    public final WebviewMenuClickListener saveImageListener = new WebviewMenuClickListener(this, 1);
    public final WebviewMenuClickListener openImageNewTabListener = new WebviewMenuClickListener(this, 2);
    public final WebviewMenuClickListener copyLinkTextListener = new WebviewMenuClickListener(this, 3);
    public final WebviewMenuClickListener openNewTabListener = new WebviewMenuClickListener(this, 4);
    public final WebviewMenuClickListener tabOptionsListener = new WebviewMenuClickListener(this, 5);
    public final WebviewMenuClickListener openWithListener = new WebviewMenuClickListener(this, 6);
    public final WebviewMenuClickListener copyPhoneListener = new WebviewMenuClickListener(this, 7);
    public final WebviewMenuClickListener shareLinkListener = new WebviewMenuClickListener(this, 8);
    public String linkUrl, srcUrl;
    public static String[] getHrefSrc() {
        String[] array = new String[2];
        // The Handler only supplies a Message for requestFocusNodeHref to fill. new Handler()
        // needs a thread with a Looper and throws without one.
        Message message = new Handler().obtainMessage();
        // the webview fills the message data with the focused node's "url" and "src"
        TabUiController.currentTab().webView.requestFocusNodeHref(message);
        // An entry is null when the bundle lacks that key; for example, a link with no image under
        // it leaves src null.
        array[0] = (String) message.getData().get("url");
        array[1] = (String) message.getData().get("src");
        return array; 
    }
}
