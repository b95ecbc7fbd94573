/*
 * Button listener for MailPageClient: kind 0 fades out and hides its panel, any other kind reloads
 * its WebView, cast from the Object-typed webView field.
 */
package app.browser;

import android.view.View;

import com.garvilio.araclar.VhvAraclarWebView;

public final class ReloadClickListener implements View.OnClickListener {
    public final MailPageClient owner;
    public final int kind;

    public ReloadClickListener(MailPageClient owner, int kind) {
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
                ((VhvAraclarWebView) this.owner.webView).reload();
                return;
        }
    }
}
