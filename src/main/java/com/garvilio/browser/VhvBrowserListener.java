/*
 * Handles WebView events for the browser tabs: new-window requests, leaving fullscreen video, and
 * links with non-web URL schemes. handleCreateWindow either holds a popup back behind a snackbar
 * or opens a new tab and parks the window message on its TabState. exitFullscreen undoes the state
 * kept in customView, customViewCallback, originalOrientation and originalUiVisibility.
 * handleUrlOverride hands non-http links to other apps. getCurrentTab needs currentTab to be set.
 */
package com.garvilio.browser;

import app.browser.ActionTask;
import app.browser.ui.BrowserFragment;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.barcode.TaskRunnable;

import com.google.android.material.snackbar.Snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.Objects;

import java.util.LinkedHashMap;

public class VhvBrowserListener implements VhvWebViewClientListener {

	public BrowserFragment currentTab;
	public String currentUrl;
	public FrameLayout fullscreenContainer;
	public View customView;
	public WebChromeClient.CustomViewCallback customViewCallback;
	public int lastBlockedCount;
	public int originalOrientation;
	public int originalUiVisibility;

	/**
	 * Returning true tells the WebView the request is taken and resultMsg will be answered later;
	 * false cancels it. Without a user gesture, a request carrying a transport object is held
	 * back, and only the snackbar's allow action (ActionTask, mode 1) can go on with it. With a
	 * gesture, a new tab is opened for it directly.
	 */
	public final boolean handleCreateWindow(WebView sourceView, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
		sourceView.getHitTestResult();
		if (!isUserGesture) {
			if (resultMsg != null && resultMsg.obj != null) {
				Objects.toString(resultMsg.obj);
				ActionTask dismissAction = new ActionTask(this, sourceView, isDialog, resultMsg, 1);
				Snackbar snackbar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.popup_blocked), Snackbar.LENGTH_LONG).setAction(MainActivity.instance.getResources().getString(R.string.permission_allow), dismissAction);
				// Replaces LENGTH_LONG with an explicit 5000 ms.
				snackbar.setDuration(5000);
				snackbar.setAnchorView(MainActivity.snackbarAnchor);
				snackbar.show();
				return true;
			}
			return false;
		}
		if (resultMsg == null || resultMsg.obj == null) {
			return false;
		}
		resultMsg.toString();
		Objects.toString(resultMsg.obj);
		try {
			// pendingMessage stores the message on the new tab rather than sending it here. If
			// that TabState is missing, the message is dropped but true is still returned; if
			// opening throws, the request is refused with false.
			String openTab = MainActivity.tabManager.openTabAnimated(null, null, false, true);
			TabState tabState = (TabState) TabManager.tabs.get(openTab);
			if (tabState != null) {
				tabState.pendingMessage = resultMsg;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final TabState getCurrentTab() {
		return this.currentTab.browserController.getTab();
	}

	/**
	 * The custom view is removed and the saved UI flags and orientation are restored before
	 * onCustomViewHidden tells the WebView. The callback is then cleared, so a second call does
	 * not invoke it again.
	 */
	public final void exitFullscreen() {
		Fragment tab = this.currentTab;

		if (this.fullscreenContainer == null) {
			// Falls back to the activity's decor view when no container was recorded.
			this.fullscreenContainer = (FrameLayout) MainActivity.instance.getWindow().getDecorView();
		}
		FrameLayout frameLayout = this.fullscreenContainer;
		if (frameLayout != null) {
			View view = this.customView;
			if (view != null) {
				frameLayout.removeView(view);
			}
		}
		this.customView = null;

		Activity activity = MainActivity.instance;
		if (activity != null) {
			activity.getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);

			// Neutral state
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			// Force back to original (portrait, landscape, etc.)
			activity.setRequestedOrientation(originalOrientation);

			// Lets the screen turn off again during normal browsing.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		WebChromeClient.CustomViewCallback callback = this.customViewCallback;
		if (callback != null) {
			callback.onCustomViewHidden();
			this.customViewCallback = null;
		}

        // The tab's WebView is found by the fragment's tag in TabManager.tabs, and a TaskRunnable
        // (mode 6) is posted on it to run 200 ms later.
        if (tab != null && tab.isAdded()) {
		   String webViewId = tab.getTag();
		   LinkedHashMap<String, TabState> webViews = TabManager.tabs;
		   TabState tab2 = null;
		   if (webViews != null) {
			 tab2 = (TabState) webViews.get(webViewId);
		    }

			 if (tab2 != null) {
			  if (tab2.webView != null) {
				tab2.webView.postDelayed(new TaskRunnable(this, 6, tab2), 200L);
			   }
		      }
		}
	}

	/**
	 * Returns false for null, http and https URLs, so the WebView loads them itself. Every other
	 * scheme is consumed with true, even when no app takes it and an exception is caught.
	 */
	public final boolean handleUrlOverride(WebView view, String url) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			// Accepts intent: URIs as well as plain schemes such as tel:.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			// A page's intent reaches only activities that take links from a browser, never a named one.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// A VIEW intent is started only if some activity resolves it with default matching.
			if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.VIEW") && view.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				view.getContext().startActivity(intent);
				return true;
			}
			// When the intent's own scheme is web, the browser_fallback_url extra, if present, is
			// loaded in this WebView instead.
			if (intent != null && ("http".equals(intent.getScheme()) || "https".equals(intent.getScheme()))) {
				String stringExtra = intent.getStringExtra("browser_fallback_url");
				if (stringExtra != null) {
					view.loadUrl(stringExtra);
					return true;
				}
			}
			// Last resort: the raw URL is sent as a plain VIEW intent. If no activity takes it,
			// the exception is caught and the link still counts as handled.
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (Exception e) {
			return true;
		}
	}
}
