/*
 * Drives a WebView panel that shows one fixed files page: refreshPage decides whether to reveal
 * the page already loaded or load it again, and the page callbacks keep the pageLoaded flag and
 * the progress bar in step with the WebView. pageLoaded turns true only when a finished page's
 * host matches the fixed page's host, and is cleared by onCustomViewHidden, by a page starting on
 * u.portal.example, by a change of the current date and right before each load. Its buttons reach
 * it through RetryClickListener.
 */
package app.browser;

import app.menu.AppUtils;

import android.net.ConnectivityManager;
import android.net.Uri;
import com.google.android.material.snackbar.Snackbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.araclar.VhvAraclarWebView;

import java.util.Objects;

public final class DosyanusPageClient implements PageListener {
    public boolean pageLoaded;
    public String lastDate;
    public MainActivity activity;
    public TextView titleView;
    public View loadingView;
    public ProgressBar progressBar;
    public VhvAraclarWebView webView;

    @Override
    public final void onPageFinished(VhvAraclarWebView vhvAraclarWebView, String url) {
        if (url != null && !this.pageLoaded) {
            this.pageLoaded = Objects.requireNonNull(Uri.parse("https://files.portal.example/v1/").getHost()).equalsIgnoreCase(Uri.parse(url).getHost());
        }
    }

    @Override
    public final void onCustomViewHidden() {
        this.pageLoaded = false;
    }

    @Override
    public final void onPageStarted(VhvAraclarWebView vhvAraclarWebView, String url) {
        if (url != null) {
            // The light strategy is applied on every page start with a non-null url, not only on
            // the special host.
            AppUtils.setLightStrategy(vhvAraclarWebView.getSettings());
            // The host null check comes first because Uri.getHost() returns null for urls without
            // an authority, such as about:blank.
            if (Uri.parse(url).getHost() != null && Objects.requireNonNull(Uri.parse(url).getHost()).equalsIgnoreCase("u.portal.example")) {
                this.pageLoaded = false;
                Snackbar snackbar = Snackbar.make(vhvAraclarWebView, this.activity.getResources().getString(R.string.vhv_dis_dosya_yukleniyor), Snackbar.LENGTH_LONG);
                snackbar.setAnchorView(MainActivity.snackbarAnchor);
                snackbar.show();
            }
        }
    }

    @Override
    public final void onProgressChanged(VhvAraclarWebView vhvAraclarWebView, int progress) {
        try {
            // Visibility 8 is View.GONE and 0 is View.VISIBLE; the bar hides only at exactly 100,
            // and any exception, such as from an unassigned progressBar, is swallowed.
            if (progress == 100) {
                if (this.progressBar.getVisibility() != 8) {
                    this.progressBar.setVisibility(8);
                }
            } else if (this.progressBar.getVisibility() != 0) {
                this.progressBar.setVisibility(0);
            }
            this.progressBar.setProgress(progress);
            // A WebView left GONE is shown from 99 on, one step before the bar hides.
            if (progress >= 99 && vhvAraclarWebView.getVisibility() == View.GONE) {
                vhvAraclarWebView.setVisibility(0);
            }
        } catch (Exception unused) {
        }
    }

    public final void refreshPage() {
        MainActivity.browserController.hideProgress(false);
        this.titleView.setText(null);
        String current = AppUtils.currentDate();
        String str = this.lastDate;
        // Reload once the value from UiUtils.currentDate() changes.
        if (str == null || !str.equals(current)) {
            this.lastDate = current;
            this.pageLoaded = false;
        }
        // With a loaded page and an unchanged date no request is made; the panel is only faded in,
        // and not restarted when already visible.
        if (this.pageLoaded) {
            if (this.loadingView.getVisibility() == 0) {
                return;
            }
            this.loadingView.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.vhv_fade_slide_in));
            this.loadingView.setVisibility(0);
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.instance.getBaseContext().getSystemService("connectivity");
        boolean connected;
        try {
            // A missing network, a null ConnectivityManager or any exception counts as offline.
            connected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception unused) {
            connected = false;
        }
        if (connected) {
            if (this.loadingView.getVisibility() != 0) {
                this.loadingView.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.vhv_fade_slide_in));
                this.loadingView.setVisibility(0);
            }
            AppUtils.hideKeyboard(MainActivity.instance);
            // Cleared again before loadUrl so only the coming onPageFinished on the matching host
            // can set it.
            this.pageLoaded = false;
            this.webView.loadUrl("https://files.portal.example/v1/");
            return;
        }
        // Offline: the panel is left as it is and only a snackbar is shown.
        Snackbar snackbar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.vhv_ilkice_internet_baglanin), Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(MainActivity.snackbarAnchor);
        snackbar.show();
    }

    /**
     * Acts only while the panel is visible, with the exit animation when animate is set.
     */
    public final void hideLoading(boolean animate) {
        if (this.loadingView.getVisibility() == 0) {
            if (animate) {
                this.loadingView.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.vhv_fade_out));
            }
            this.loadingView.setVisibility(8);
        }
    }
}
