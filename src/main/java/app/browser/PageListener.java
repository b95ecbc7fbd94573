/*
 * Callbacks a page owner gets from a VhvAraclarWebView: loading progress, page start and finish,
 * and the hiding of a custom view.
 */
package app.browser;

import com.garvilio.araclar.VhvAraclarWebView;

public interface PageListener {

    void onProgressChanged(final VhvAraclarWebView vhvWebView, int progress);

    void onPageStarted(final VhvAraclarWebView vhvWebView, String url);

    void onPageFinished(final VhvAraclarWebView vhvWebView, String url);

    void onCustomViewHidden();
}
