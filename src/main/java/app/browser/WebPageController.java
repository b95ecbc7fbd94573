/*
 * Drives the page that hosts the radio player and its progress panel. loadUrl takes script text:
 * when online, it either runs the script at once or reloads the radio page and queues the script
 * as pendingScript. onPageFinished then runs the queued script. evaluateScript wraps scripts in a
 * try/catch that reports errors through the page's vhvAppAraclar bridge and posts them to the UI
 * thread. Progress, badge and loading-icon updates swallow exceptions, so missing views or tabs
 * leave the UI unchanged.
 */
package app.browser;

import com.garvilio.R;
import app.menu.TaskRunnable;
import app.menu.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import app.worker.NavButtonBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvilio.MainActivity;
import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.araclar.VhvYayinService;

public final class WebPageController implements PageListener {
  public MainActivity activity;
  /**
   * True only while the last finished page is the radio URL. Clearing it makes the next loadUrl
   * reload the page first.
   */
  public boolean radioPageLoaded;
  public FullscreenHelper hostCallbacks;
  public NavButtonBinder uiBindings;
  /**
   * A single slot, so queueing a second task before the page finishes replaces the first one.
   */
  public PageTask pendingScript;
  public VhvAraclarWebView webView;
  public View progressContainer;
  /**
   * Only checked by loadUrl and stopRadio in this class. While it is true, loadUrl runs scripts
   * directly instead of reloading.
   */
  public boolean radioPlaying;
  public ProgressBar progressBar;

  @Override
  public final void onProgressChanged(final VhvAraclarWebView vhvWebView, int progress) {
    ProgressBar progressBar = this.progressBar;
    try {
      // The bar hides at 100 and shows for any lower value. For example, 40 shows a bar at 40.
      if (progress >= 100) {
        progressBar.setVisibility(View.GONE);
      } else {
        progressBar.setVisibility(View.VISIBLE);
      }

      progressBar.setProgress(progress);

      // The WebView is revealed at 99 here, while ChromeClient reveals it at 90. Whichever
      // threshold is reached first makes it visible.
      if (progress >= 99 && vhvWebView.getVisibility() == View.GONE) {
        vhvWebView.setVisibility(View.VISIBLE);
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public final void onPageStarted(final VhvAraclarWebView vhvWebView, String url) {}

  @Override
  public final void onPageFinished(final VhvAraclarWebView vhvWebView, String url) {
    // Finishing the radio page sets the flag, and any other URL clears it.
    radioPageLoaded = "https://s.garvilio.com/tvradyo/".equalsIgnoreCase(url);
    vhvWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    // Runs the script queued while the page was loading.
    PageTask pending = pendingScript;
    // Cleared before it runs, so it runs once and a script it queues in turn is kept.
    pendingScript = null;
    if (pending != null) {
      pending.run();
    }
  }

  /**
   * When loading is true, the busy icon is shown and two animations are started on it. When false,
   * the idle icon is shown and animations are cleared. Any failure to reach the current tab's
   * views is swallowed.
   */
  public void setLoadingIndicator(boolean loading) {
    Activity parent = activity;
    try {
      if (loading) {
        MainActivity.tabManager.currentFragment.browserController.imgMenus.setImageResource(R.drawable.ic_garvilio);
        Animation translate =
            AnimationUtils.loadAnimation(parent.getApplicationContext(), R.anim.icon_bounce);
        Animation waiting =
            AnimationUtils.loadAnimation(parent.getApplicationContext(), R.anim.icon_blink);
        MainActivity.tabManager.currentFragment.browserController.imgMenus.startAnimation(translate);
        MainActivity.tabManager.currentFragment.browserController.imgMenus.startAnimation(waiting);
      } else {
        MainActivity.tabManager.currentFragment.browserController.imgMenus.setImageResource(R.drawable.ic_garvilio_idle);
        MainActivity.tabManager.currentFragment.browserController.imgMenus.clearAnimation();
      }
    } catch (Exception e) {
      e.toString();
    }
  }

  @Override
  public final void onCustomViewHidden() {
    radioPageLoaded = false;
  }

  /**
   * For example, 3 shows the badge with text 3 and, if the panel is hidden, starts the loading
   * indicator. 0 or a negative value hides the badge but still sets the text.
   */
  public void updateBadge(int val) {
    try {
      TextView textView = (TextView) uiBindings.tabCountText;
      if (val > 0) {
        if (textView.getVisibility() == View.GONE) {
          textView.setVisibility(View.VISIBLE);
        }
      } else {
        if (textView.getVisibility() == View.VISIBLE) {
          textView.setVisibility(View.GONE);
        }
      }
      textView.setText("" + val);
      // The indicator is only started when the panel is hidden and the count is positive.
      if (progressContainer.getVisibility() == View.VISIBLE || val <= 0) {
        return;
      }
      setLoadingIndicator(true);
    } catch (Exception e) {
      e.toString();
    }
  }

  /**
   * Does nothing unless the panel is visible. The exit animation starts before the view is marked
   * GONE.
   */
  public void hideProgress(boolean animate) {
    View view = progressContainer;
    if (view.getVisibility() == View.VISIBLE) {
      if (animate) {
        Activity parent = MainActivity.instance;
        view.startAnimation(AnimationUtils.loadAnimation(parent, R.anim.panel_out));
      }
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Clears the radio flag before loading, so a script queued by the caller runs after this reload
   * finishes.
   */
  public void reloadHome() {
    radioPageLoaded = false;
    FullscreenHelper helper = hostCallbacks;
    VhvAraclarWebView wv = webView;
    helper.removeCustomView(wv);
    wv.stopLoading();
    wv.loadUrl("https://s.garvilio.com/tvradyo/");
  }

  /**
   * The script is wrapped in an immediately invoked function, so a thrown error is logged and
   * shown as a snackbar instead of stopping other scripts.
   */
  public void evaluateScript(final String query) {
    Activity parent = MainActivity.instance;
    String scriptSrc =
        "(function() {try {"
            + query
            + "}catch(e) {console.log(e); vhvAppAraclar.jsSnackBar('Bir Hata Oluştu ! [001]'+e);}})();";

    parent.runOnUiThread(new TaskRunnable(this, query, scriptSrc, 1));
  }

  /**
   * The argument is treated as script text, not as an address. Connectivity is checked through the
   * active network, and an exception counts as offline.
   */
  public void loadUrl(String url) {
    View view = progressContainer;
    Activity parent2 = MainActivity.instance;
    boolean online;
    ConnectivityManager connectivity =
        (ConnectivityManager)
            parent2.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    try {
      NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
      online = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    } catch (Exception ignored) {
      online = false;
    }

    if (online) {
      AppUtils.hideKeyboard(MainActivity.instance);
      // The panel is slid in only when hidden, and the icon is set to idle.
      if (progressContainer.getVisibility() != View.VISIBLE) {
        Activity parent3 = MainActivity.instance;
        view.startAnimation(AnimationUtils.loadAnimation(parent3, R.anim.panel_in));
        view.setVisibility(View.VISIBLE);
        setLoadingIndicator(false);
      }
      // Without the radio page, or with it loaded but not playing, the page is reloaded and the
      // script waits for onPageFinished. Only while playing on the loaded page does it run at
      // once.
      if (!radioPageLoaded) {
        reloadHome();
        pendingScript = new ScriptTask(this, url, 0);
      } else if (radioPlaying) {
        evaluateScript(url);
      } else {
        reloadHome();
        pendingScript = new ScriptTask(this, url, 1);
      }
    } else {
      // When offline, a long snackbar is shown above MainActivity.snackbarAnchor and nothing is
      // queued.
      View decorView = MainActivity.instance.getWindow().getDecorView();
      Resources res = MainActivity.instance.getResources();
      String s = res.getString(R.string.vhv_ilkice_internet_baglanin);

      Snackbar snackbar = Snackbar.make(decorView, s, Snackbar.LENGTH_LONG);
      snackbar.setAnchorView(MainActivity.snackbarAnchor);
      snackbar.show();
    }
  }

  /**
   * Brings the panel back as it was, without loading anything (the media notification's return to
   * the playing stream).
   */
  public void showPanel() {
    View view = progressContainer;
    if (view.getVisibility() != View.VISIBLE) {
      view.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.panel_in));
      view.setVisibility(View.VISIBLE);
      setLoadingIndicator(false);
    }
  }

  /**
   * Does nothing unless radioPlaying is set. Otherwise it stops the playback service, calls the
   * page's stop function and then clears the flag.
   */
  public void stopRadio(Context appCtx) {
    if (!radioPlaying) {
      return;
    }
    Intent intent = new Intent(appCtx, VhvYayinService.class);
    appCtx.stopService(intent);
    evaluateScript("izledinle.izleDinleDurdur();");
    radioPlaying = false;
  }
}
