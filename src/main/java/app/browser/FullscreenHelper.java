/*
 * Handles WebView requests that leave the normal page: custom-view full screen, new-window
 * requests, and urls that are not http or https. A new-window request takes two passes: the first
 * call, with confirmed false, only offers a snackbar whose action is an ActionTask with phase 0,
 * and tapping it calls onCreateWindow again with confirmed true, which opens a tab and parks the
 * window Message on it. exitFullscreen and removeCustomView undo a custom view that other code
 * recorded in customView, customViewRoot and the callback.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.browser.ui.TabManager;
import app.browser.ui.TabState;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.araclar.VhvAraclarWebView;

import java.util.Objects;

import java.util.LinkedHashMap;

public final class FullscreenHelper {
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View customViewRoot;
    public FrameLayout container;
    public View customView;
    public int originalUiVisibility;

    public static boolean handleExternalUrl(WebView webView, String url) {
        if (url != null) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                }
                // Returns true for any non-http(s) url even when no activity handled the intent,
                // since the failure is swallowed; null and http(s) urls return false.
                return true;
            }
        }
        return false;
    }

    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean confirmed, Message message) {
        if (confirmed) {
            // Both passes need a Message with a non-null obj, otherwise false is returned.
            if (message != null && message.obj != null) {
                try {
                    MainActivity.leftSideController.hideLoading(true);
                    MainActivity.rightSideController.hideLoading(true);
                    MainActivity.browserController.hideProgress(true);
                    String tabId = MainActivity.tabManager.openTabAnimated(null, null, false, true);
                    LinkedHashMap tabs = TabManager.tabs;
                    if (tabs != null) {
                        TabState tab = (TabState) tabs.get(tabId);
                        if (tab != null) {
                            // The Message is stored on the new tab's TabState, not sent here; if
                            // the map or entry is missing it is dropped yet true is still
                            // returned.
                            tab.pendingMessage = message;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        } else if (message != null && message.obj != null) {
            Objects.toString(message.obj);
            ActionTask task = new ActionTask(this, webView, isDialog, message, 0);
            Snackbar snackbar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.arkaplanda_acmak_icin_bekleyin), Snackbar.LENGTH_LONG).setAction(MainActivity.instance.getResources().getString(R.string.vhv_evet), task);
            // 5000 ms replaces the LENGTH_LONG given to make.
            snackbar.setDuration(5000);
            snackbar.setAnchorView(MainActivity.snackbarAnchor);
            snackbar.show();
            return true;
        }
        return false;
    }

    public final void exitFullscreen() {
        FrameLayout frameLayout;
        frameLayout = this.container;
        // Falls back to the window's decor view and keeps it in container for later calls.
        if (frameLayout == null) {
            frameLayout = (FrameLayout) MainActivity.instance.getWindow().getDecorView();
            this.container = frameLayout;
        }
        frameLayout.removeView(this.customView);
        this.customView = null;
        // Restores the system UI flags saved in originalUiVisibility; orientation 2 is
        // SCREEN_ORIENTATION_USER and flag 128 is FLAG_KEEP_SCREEN_ON.
        MainActivity.instance.getWindow().getDecorView().setSystemUiVisibility(this.originalUiVisibility);
        MainActivity.instance.setRequestedOrientation(2);
        MainActivity.instance.getWindow().clearFlags(128);
        // customViewCallback must be set when this runs; it is notified and then cleared, so a
        // second call without a new custom view throws.
        this.customViewCallback.onCustomViewHidden();
        this.customViewCallback = null;
    }

    public final void removeCustomView(VhvAraclarWebView vhvAraclarWebView) {
        // Does nothing when no custom view root is recorded; failures while detaching are ignored
        // and customViewRoot itself is kept.
        if (this.customViewRoot != null) {
            try {
                vhvAraclarWebView.setVisibility(8);
                vhvAraclarWebView.removeView(this.customViewRoot);
                vhvAraclarWebView.removeAllViews();
            } catch (Exception unused) {
            }
        }
    }
}
