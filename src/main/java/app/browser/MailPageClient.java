/*
 * Drives a WebView panel showing a webmail page and steers it with injected JavaScript.
 * refreshMailbox either fades in the page already reached or calls openMailFolder, which checks
 * connectivity and injects a script that runs an rcmail command or, if that throws, navigates to
 * the given url. mailHostReached works like pageLoaded in DosyanusPageClient: set when a finished
 * page's host matches the mail host, cleared on a date change, a custom view hide or a page start
 * on u.portal.example. Most fields are typed Object and cast at each use, so they must hold the
 * matching view types.
 */
package app.browser;

import app.menu.AppUtils;

import android.content.res.AssetManager;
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class MailPageClient implements PageListener {
    /**
     * Last value of AppUtils.currentDate(), compared as a String in refreshMailbox.
     */
    public Serializable lastDate;
    public Object webView;
    /**
     * Shown as the panel title by refreshMailbox and reset to null when a page starts on
     * u.portal.example.
     */
    public String account;
    public Object progressBar;
    public Object panel;
    public Object titleView;
    public boolean mailHostReached;
    public Object activity;

    @Override
    public void onPageFinished(VhvAraclarWebView webView, String url) {
        if (url != null && !this.mailHostReached) {
            this.mailHostReached = Uri.parse("https://mail.portal.example/v1/").getHost().equalsIgnoreCase(Uri.parse(url).getHost());
        }
        // Runs after every finished page, whatever its host: it passes the innerHTML of the first
        // element with class username to vhvAppAraclar.hesapAdi, and a missing element is caught
        // inside the script.
        evaluateScript("(function() {try {vhvAppAraclar.hesapAdi(document.getElementsByClassName('username')[0].innerHTML);}catch(e){ } })();");
    }

    @Override
    public void onCustomViewHidden() {
        this.mailHostReached = false;
    }

    @Override
    public void onPageStarted(VhvAraclarWebView webView, String url) {
        if (url != null && Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equalsIgnoreCase("u.portal.example")) {
            this.account = null;
            this.mailHostReached = false;
            Snackbar snackbar = Snackbar.make(webView, ((MainActivity) this.activity).getResources().getString(R.string.vhv_mail_yukleniyor), Snackbar.LENGTH_LONG);
            snackbar.setAnchorView(MainActivity.snackbarAnchor);
            snackbar.show();
        }
    }

    @Override
    public void onProgressChanged(VhvAraclarWebView webView, int progress) {
        ProgressBar progressBar = (ProgressBar) this.progressBar;
        try {
                if (progress == 100) {
                    // Visibility 8 is View.GONE and 0 is View.VISIBLE; the bar hides only at
                    // exactly 100.
                    if (((ProgressBar) this.progressBar).getVisibility() != 8) {
                        ((ProgressBar) this.progressBar).setVisibility(8);
                    }
                } else if (((ProgressBar) this.progressBar).getVisibility() != 0) {
                    ((ProgressBar) this.progressBar).setVisibility(0);
                }
            progressBar.setProgress(progress);
            if (progress >= 99 && webView.getVisibility() == View.GONE) {
                webView.setVisibility(0);
            }
        } catch (Exception ignored) {
        }
    }

    public void openMailFolder(String folder, String url) {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.instance.getBaseContext().getSystemService("connectivity");
        boolean connected;
        try {
            connected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception ignored) {
            connected = false;
        }
        if (connected) {
            showLoading();
            AppUtils.hideKeyboard(MainActivity.instance);
            // The folder only picks the command: "gelenkutusu" switches to the mail task,
            // "iletigonder" opens compose, anything else leaves the try body empty. If the command
            // throws, for example because rcmail is undefined, the catch loads url. Example:
            // folder "x" with url u yields (function() {try {}catch(e) {location.href='u'}})();
            // which never navigates.
            evaluateScript((folder.equalsIgnoreCase("gelenkutusu") ? "(function() {try {rcmail.command('switch-task','mail',null,null);" : folder.equalsIgnoreCase("iletigonder") ? "(function() {try {rcmail.command('compose','',this,event);" : "(function() {try {") + "}catch(e) {location.href='" + url + "'}})();");
            // The right side panel is closed without animation once the script is queued.
            MainActivity.rightSideController.hideLoading(false);
            return;
        }
        Snackbar snackbar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.vhv_ilkice_internet_baglanin), Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(MainActivity.snackbarAnchor);
        snackbar.show();
    }

    public void refreshMailbox() {
        MainActivity.browserController.hideProgress(false);
        String str = this.account;
        ((TextView) this.titleView).setText(str);
        // The badge is reset and progress hidden up front, since showLoading returns early when
        // the panel is already visible.
        MainActivity.browserController.updateBadge(0);
        MainActivity.browserController.hideProgress(false);
        String current = AppUtils.currentDate();
        String str2 = (String) this.lastDate;
        // Reload once the value from UiUtils.currentDate() changes.
        if (str2 == null || !str2.equals(current)) {
            this.lastDate = current;
            this.mailHostReached = false;
        }
        // An unreached page gets the inbox command through openMailFolder rather than a plain
        // loadUrl.
        if (this.mailHostReached) {
            showLoading();
        } else {
            openMailFolder("gelenkutusu", "https://mail.portal.example/v1/");
        }
    }

    public void hideLoading(boolean animate) {
        if (((View) this.panel).getVisibility() == 0) {
            if (animate) {
                ((View) this.panel).startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.vhv_fade_out));
            }
            ((View) this.panel).setVisibility(8);
        }
    }

    /**
     * Wraps the script again so an error escaping it is logged with a vhvEmail prefix; the result
     * callback is null, so return values are dropped.
     */
    public void evaluateScript(String script) {
        ((VhvAraclarWebView) this.webView).evaluateJavascript("(function(){try {" + script + "}catch(e) { console.log('vhvEmail err: '+e);}})();",
                null);
    }

    public void showLoading() {
        // An already visible panel is not re-animated, and the badge and progress are left alone.
        if (((View) this.panel).getVisibility() == 0) {
            return;
        }
        MainActivity.browserController.updateBadge(0);
        MainActivity.browserController.hideProgress(false);
        ((View) this.panel).startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.vhv_fade_slide_in));
        ((View) this.panel).setVisibility(0);
    }
}
