/*
 * Button listener for DosyanusPageClient: kind 0 hides its loading panel with the fade-out
 * animation, and any other kind reloads its WebView.
 */
package app.browser;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final int kind;
    public final DosyanusPageClient owner;

    public RetryClickListener(DosyanusPageClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.hideLoading(true);
                return;
            default:
                this.owner.webView.reload();
                return;
        }
    }
}
