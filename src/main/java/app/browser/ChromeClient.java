/*
 * Routes WebView chrome events to a FullscreenHelper host and does nothing extra for most events
 * when no host is set. Fullscreen video is shown by adding the page's custom view to the
 * activity's decor view, after the helper records the view, the callback and the prior system UI
 * flags. Loading progress goes to the PageListener stored on the VhvAraclarWebView as
 * bridgeClient. New-window requests go to the host. File-chooser requests that name accept types
 * are handed to a VhvFileChooser kept in MainActivity.fileChooser.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvilio.MainActivity;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.browser.VhvFileChooser;

import java.util.Objects;

public final class ChromeClient extends WebChromeClient {

    public FullscreenHelper host;

    /**
     * The decor view is cached in the helper as the container on first use and reused afterwards.
     * If a custom view is already showing, a new request ends fullscreen instead of adding a
     * second view.
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        FullscreenHelper helper = this.host;
        if (helper != null) {
            if (helper.container == null) {
                helper.container = (FrameLayout) MainActivity.instance.getWindow().getDecorView();
            }
            if (helper.customView != null) {
                helper.exitFullscreen();
            } else {
                MainActivity.instance.setRequestedOrientation(6);
                helper.customView = view;
                // Read before the flags are changed below, so the value kept is the one from
                // before fullscreen.
                helper.originalUiVisibility =
                        MainActivity.instance.getWindow().getDecorView().getSystemUiVisibility();
                helper.customViewCallback = callback;
                MainActivity.instance
                        .getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(4102);
                helper.container.addView(helper.customView, new FrameLayout.LayoutParams(-1, -1));
            }
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        FullscreenHelper helper = this.host;
        if (helper != null) {
            helper.getClass();
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            Objects.toString(consoleMessage.messageLevel());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        FullscreenHelper helper = this.host;
        if (helper != null) {
            helper.getClass();
        }
        super.onReceivedTitle(webView, str);
    }

    /**
     * Only acts when a host is set, and it assumes the WebView is a VhvAraclarWebView because of
     * the cast. The page listener sees every progress value first.
     */
    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        if (this.host != null) {
            VhvAraclarWebView vw = (VhvAraclarWebView) webView;
            PageListener listener = vw.bridgeClient;
            if (listener != null) {
                listener.onProgressChanged(vw, progress);
            }

            // A hidden view is revealed once progress reaches 90, so 95 shows it and 85 leaves it
            // hidden. A view that is already visible is not touched.
            if (progress >= 90 && vw.getVisibility() == View.GONE) {
                vw.setVisibility(View.VISIBLE);
            }
        }
        super.onProgressChanged(webView, progress);
    }

    @Override
    public final void onCloseWindow(WebView webView) {
        FullscreenHelper helper = this.host;
        if (helper != null) {
            helper.getClass();
        }
    }

    /**
     * Returning false without a host tells the WebView that no new window will be created.
     */
    @Override
    public final boolean onCreateWindow(
            WebView webView,
            boolean isDialog,
            boolean isUserGesture,
            final Message message) {
        FullscreenHelper helper = this.host;
        if (helper != null) {
            return helper.onCreateWindow(webView, isDialog, isUserGesture, message);
        }
        return false;
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        FullscreenHelper helper = this.host;
        if (helper != null) {
            helper.getClass();
        }
    }

    /**
     * Leaving fullscreen is left entirely to the helper, which holds the view and callback saved
     * when it was shown.
     */
    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        FullscreenHelper helper = this.host;
        if (helper != null) {
            helper.exitFullscreen();
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     WebChromeClient.FileChooserParams params) {
        // Returning false here leaves the callback unclaimed. This happens when there is no host,
        // no parameters, or an empty accept-type list.
        if (this.host == null
                || params == null
                || params.getAcceptTypes() == null
                || params.getAcceptTypes().length <= 0) {
            return false;
        }
        // Returning true claims the callback, so the chooser now holds it and is the one expected
        // to deliver the picked URIs.
        MainActivity.fileChooser =
                new VhvFileChooser(MainActivity.instance, callback, params);
        return true;
    }
}
