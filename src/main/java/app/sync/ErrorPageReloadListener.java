/*
 * Handles a click on the error page's Reload button by removing the page and posting the reload to
 * the web view's queue.
 */
package app.sync;

import android.view.View;
import android.view.ViewGroup;

import app.browser.ui.TabUiController;
import app.runtime.DeferredAction;

import com.garvilio.browser.VhvWebView;

/**
 * Kind 2 is the Reload button of the error page put into a tab's web view
 * (TabUiController.showErrorPage): it takes the error page out of the web view and posts
 * DeferredAction kind 17, which loads the controller's tab again.
 */
public final class ErrorPageReloadListener implements View.OnClickListener {
    public final int kind;
    public final TabUiController controller;
    public final VhvWebView webView;
    public final View errorView;

    public ErrorPageReloadListener(TabUiController controller, VhvWebView webView, View errorView, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.webView = webView;
        this.errorView = errorView;
    }

    @Override
    public final void onClick(View view) {
        // Any other kind does nothing on click.
        switch (this.kind) {
            case 2:
                ViewGroup parent = (ViewGroup) errorView.getParent();
                // A view already detached has no parent, so the removal is skipped but the reload
                // is still posted.
                if (parent != null) {
                    parent.removeView(errorView);
                }
                // Posting defers the reload until the current click handling ends. This listener
                // itself becomes the action's target.
                webView.post(new DeferredAction(17, this));
                break;
        }
    }
}
