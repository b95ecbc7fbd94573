/*
 * Static helpers for WebView dark-mode settings, address-bar input handling, cookie and package
 * lookups, keyboard, clipboard, share and asset reading, plus two instance methods that use the
 * activity given to the constructor. Each dark-mode method picks one of two paths: on API 33 and
 * later it calls WebSettings.setAlgorithmicDarkeningAllowed. Below that it uses the androidx
 * WebSettingsCompat call only when WebViewFeature reports the matching feature, and otherwise
 * changes nothing. The static methods keep no state between calls; the only shared object is the
 * static handler.
 */
package app.menu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import app.barcode.ActionDispatcher;
import app.barcode.TaskRunnable;
import app.listeners.DialogCancelListener;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import util.ViewTrace;

public final class AppUtils {

  /**
   * Used only by checkGpsEnabled and showKeyboard; the static helpers take their context as a
   * parameter.
   */
  public final Activity activity;

  /**
   * The no-argument Handler binds to the looper of whichever thread first initialises this class,
   * so that thread must have a Looper or class initialisation fails with a RuntimeException.
   */
  public static final Handler mainHandler = new Handler();

  public AppUtils(final Activity activity) {
    this.activity = activity;
  }

  /**
   * Does nothing when the GPS provider is on. Otherwise a confirm dialog is built on
   * MainActivity.instance while its title and text come from this.activity's resources, so both
   * activities must be usable at that moment.
   */
  public final void checkGpsEnabled() {
    final Activity activity = this.activity;
    if (!((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      new ConfirmDialog(MainActivity.instance).showConfirm(activity.getResources().getString(R.string.gps_enabled), activity.getResources().getString(R.string.gps_enabled_text), new ActionDispatcher(5, this), new DialogCancelListener(1));
    }
  }

  /**
   * The branches are exclusive. The FORCE_DARK_STRATEGY branch runs only below API 33, where
   * WebSettings has no algorithmic darkening.
   */
  public static void enableDarkMode(final WebSettings webSettings) {
    if (Build.VERSION.SDK_INT >= 33) {
      webSettings.setAlgorithmicDarkeningAllowed(true);
    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
      WebSettingsCompat.setForceDarkStrategy(webSettings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING);
    }
  }

  public static void disableDarkMode(final WebSettings webSettings) {
    if (Build.VERSION.SDK_INT >= 33) {
      webSettings.setAlgorithmicDarkeningAllowed(false);
    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
      WebSettingsCompat.setForceDarkStrategy(webSettings, WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING);
    }
  }

  /**
   * On API 33 and later this only disallows algorithmic darkening. Below it,
   * DARK_STRATEGY_WEB_THEME_DARKENING_ONLY lets a page's own dark theme apply without user-agent
   * darkening; without FORCE_DARK_STRATEGY support nothing changes.
   */
  public static void setLightStrategy(final WebSettings webSettings) {
    if (Build.VERSION.SDK_INT >= 33) {
      webSettings.setAlgorithmicDarkeningAllowed(false);
      return;
    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
      WebSettingsCompat.setForceDarkStrategy(webSettings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
    }
  }

  /**
   * Below API 33 this method and enableForceDark test FORCE_DARK, not FORCE_DARK_STRATEGY, so a
   * WebView may support these two and not the strategy methods above, or the reverse.
   */
  public static void disableForceDark(final WebSettings webSettings) {
    if (Build.VERSION.SDK_INT >= 33) {
      webSettings.setAlgorithmicDarkeningAllowed(false);
    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
      WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_OFF);
    }
  }

  public static void enableForceDark(final WebSettings webSettings) {
    if (Build.VERSION.SDK_INT >= 33) {
      webSettings.setAlgorithmicDarkeningAllowed(true);
    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
      WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON);
    }
  }

  /**
   * Today's date in the device's time zone, as "yyyy-MM-dd". The side panels compare it with the
   * value stored at their last load, so that they load again once a day.
   */
  public static String currentDate() {
    return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
  }

  public static String normalizeUrl(final String s) {
    boolean b = false;
    try {
      // matches() requires the whole string to fit the pattern, so text containing a space never
      // counts as an address.
      b = Pattern.compile("\\b(?:(https?|ftp|file)://|www\\.)?[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\.[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]", 66).matcher(s).matches();
    } catch (PatternSyntaxException e) {
    }
    String s2;
    if (b) {
      b = (s != null && s.contains("://"));
      s2 = s;
      if (!b) {
        return "http://" + s;
      }
    } else {
      s2 = s;
      if (!s.startsWith("data:")) {
        try {
          // If UTF-8 encoding throws, the raw text is put into the query instead.
          s2 = URLEncoder.encode(s, "utf-8");
        } catch (Exception ignored) {
          s2 = s;
        }
        return "https://searchsite.example/?q=" + s2;
      }
    }
    return s2;
  }

  /**
   * Reads the cookie string for the fixed host and returns the value of the first "_vr" entry.
   * Example: "a=1; _vr=xyz" splits into "a=1" and " _vr=xyz"; the second trims to "_vr=xyz" and
   * yields "xyz". Returns null when there is no cookie or no such entry.
   */
  public static String getVisitorId() {
    final String cookie = CookieManager.getInstance().getCookie("https://u.searchsite.example/");
    if (cookie != null) {
      for (final String str : cookie.split(";")) {
        final String trim = str.trim();
        if (trim.startsWith("_vr=")) {
          return trim.substring("_vr=".length());
        }
      }
    }
    return null;
  }

  /**
   * Returns a fixed version prefix followed by the package version code in parentheses. If the
   * package lookup fails the code stays 1, giving the prefix plus " (1)". API 28 and later read
   * the long code, older levels the int field.
   */
  public static String getAppVersion(final Context context) {
    long versionCode = 1L;
    try {
      final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      if (Build.VERSION.SDK_INT >= 28) {
        versionCode = packageInfo.getLongVersionCode();
      } else {
        versionCode = packageInfo.versionCode;
      }
    } catch (final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return "2.6.0110" + " (" + versionCode + ")";
  }

  public static String getWebViewName(final Context context) {
    final int sdkInt = Build.VERSION.SDK_INT;
    // On API 26 and later, the result of WebViewCompat.getCurrentWebViewPackage is tried first and formatted as "label:
    // versionName (code)". Any failure falls through to the package list.
    if (sdkInt >= 26) {
      try {
        final PackageInfo info = WebViewCompat.getCurrentWebViewPackage(context);
        if (info != null) {
          final StringBuilder sb = new StringBuilder();
          final PackageManager packageManager = context.getPackageManager();
          final String packageName = info.packageName;
          String s;
          try {
            final CharSequence applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
            if (applicationLabel != null) {
              s = applicationLabel.toString();
            } else {
              s = packageName;
            }
          } catch (final Exception ignored) {
            s = packageName;
          }
          // The version code is the long value on API 28 and later and the int field before; a
          // null label or a failed label lookup falls back to the package name.
          return sb.append(s).append(": ").append(info.versionName).append(" (").append((sdkInt >= 28) ? info.getLongVersionCode() : info.versionCode).append(")").toString();
        }
      } catch (final Exception ex) {
        ex.getMessage();
      }
    }

    // Fallback candidates, checked in this order; the first installed package is the one reported.
    final String[] pkgList = {"com.google.android.webview", "com.android.chrome",
            "com.chrome.beta", "com.chrome.dev",
            "com.android.webview", "org.chromium.webview", "com.sec.android.app.sbrowser"};

    final PackageManager packageManager = context.getPackageManager();

    for (final String packageName : pkgList) {
      PackageInfo packageInfo;
      String s;

      try {
        packageInfo = packageManager.getPackageInfo(packageName, 0);
        try {
          final CharSequence applicationLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
          if (applicationLabel != null) {
            s = applicationLabel.toString();
          } else {
            s = packageName;
          }
        } catch (final Exception ignored) {
          s = packageName;
        }
          // Unlike the first path, this format carries no version code, only "label: versionName".
          return s +": "+ packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException ex) {
        continue;
      }
    }
    // Fixed text returned when none of the listed packages is installed.
    return "WebView bulunamadı";
  }


  /**
   * Hides the soft keyboard using the window token of the focused view, or the decor view's token
   * when nothing has focus. Any Throwable, including one from a null activity, is swallowed, so
   * the call never propagates an error.
   */
  public static void hideKeyboard(final Activity activity) {
    try {
      final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputMethodManager != null) {
        final View focus = activity.getCurrentFocus();
        ViewTrace.log("hideSoftKeyboard", (focus != null) ? focus : activity.getWindow().getDecorView(), activity);
        if (focus != null) {
          inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
          inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
      }
    } catch (Throwable exception) {
    }
  }

  /**
   * Reads the asset vhv_blob_download.js as UTF-8 and returns it with every line ending in "\n",
   * so a file without a final newline gains one. On IOException the text read so far is returned,
   * which may be empty.
   */
  public static String readAssetText(final MainActivity mainActivity) {
    final StringBuilder sb = new StringBuilder();
    try {
      final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mainActivity.getAssets().open("vhv_blob_download.js"), "UTF-8"));
      while (true) {
        final String line = bufferedReader.readLine();
        if (line == null) {
          break;
        }
        sb.append(line).append("\n");
      }
      bufferedReader.close();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    return sb.toString();
  }

  public static String stripWww(final String s) {
    if (4 <= s.length() && s.substring(0, 4).equalsIgnoreCase("www.")) {
      return s.substring(4, s.length());
    }
    return s;
  }

  /**
   * The string passed to newPlainText is the clip's description label, not its content; s is the
   * copied text.
   */
  public static void copyToClipboard(final Context context, final String s) {
    ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Kopyalandı :", (CharSequence) s));
  }

  /**
   * A null or empty text is treated as "", so clearing a view that is already empty posts nothing.
   * The TaskRunnable is posted to the view's queue only when the shown text differs from the new
   * one.
   */
  public static void setTextIfChanged(final TextView textView, String text) {
    if (textView != null) {
      if (TextUtils.isEmpty(text)) {
        text = "";
      }
      if (!TextUtils.equals(textView.getText(), (CharSequence) text)) {
        textView.post(new TaskRunnable(textView, 2, text));
      }
    }
  }

  /**
   * s becomes the share subject and s2 the shared text; the chooser title comes from a string
   * resource.
   */
  public static void shareText(final Activity activity, final String s, final String s2) {
    final Intent intent = new Intent("android.intent.action.SEND");
    intent.setType("text/plain");
    intent.putExtra("android.intent.extra.SUBJECT", s);
    intent.putExtra("android.intent.extra.TEXT", s2);
    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.ic_fb_share)));
  }

  /**
   * The trace tag is "showSoftKeyboard" followed by s; the input method service comes from the
   * constructor's activity.
   */
  public final void showKeyboard(final View view, final String s) {
    ViewTrace.log("showSoftKeyboard".concat(s), view, this);
    ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(view, 1);
  }
}
