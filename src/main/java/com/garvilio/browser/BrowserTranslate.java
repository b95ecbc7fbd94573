/*
 * Sends the current page of a tab through a translation service by appending the tab's URL,
 * percent-encoded as UTF-8, to a given translation prefix and loading the result in that same
 * tab's WebView.
 */
package com.garvilio.browser;

import android.app.AlertDialog;
import android.view.View;

import app.browser.ui.TabManager;
import app.browser.ui.TabState;

import com.garvilio.MainActivity;

import java.util.Objects;

import java.net.URLEncoder;

public class BrowserTranslate {
    public View view;
    public AlertDialog.Builder translationDialog;
    public final MainActivity activity;

    public BrowserTranslate(MainActivity activity) {
        this.activity = activity;
    }

    public static void loadTranslation(String translateUrl, String tabId) {
        TabState tabState = (TabState) TabManager.tabs.get(tabId);
        Objects.requireNonNull(tabState);
        String url = tabState.url;
        String encodedUrl = null;
        try {
            encodedUrl = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
        }
        if (encodedUrl != null) {
            TabState tabState2 = (TabState) TabManager.tabs.get(tabId);
            Objects.requireNonNull(tabState2);
            tabState2.webView.loadUrl(translateUrl.concat(encodedUrl));
        }
    }
}
