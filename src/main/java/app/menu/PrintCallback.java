/*
 * Callback for a JavaScript result that, once any value arrives, prints the held WebView through
 * the given PrintManager with default attributes. The received string is ignored. The job is named
 * after the page title, or "-" when the title is null or empty, and any exception during printing
 * is dropped.
 */
package app.menu;

import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.garvilio.browser.VhvWebView;

public final class PrintCallback implements ValueCallback<String> {

  public final WebView webView;

  public final PrintManager printManager;

  public PrintCallback(final VhvWebView vhvWebView, final PrintManager printManager) {
    this.webView = vhvWebView;
    this.printManager = printManager;
  }

  @Override
  public final void onReceiveValue(final String s) {
    final WebView webView1 = this.webView;
    try {
      final String title = (webView1.getTitle() != null && !webView1.getTitle().isEmpty()) ? webView1.getTitle() : "-";
      this.printManager.print(title, webView1.createPrintDocumentAdapter(title), new PrintAttributes.Builder().build());
    } catch (Exception exception) {
    }
  }
}
