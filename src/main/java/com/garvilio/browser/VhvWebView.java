/*
 * A browser WebView that configures its page settings, cookies, user agents, clients, download
 * listener and script bridges once at construction, then lets the user switch between a mobile and
 * a desktop user agent. Touch handling tracks single-finger drags so that, while auto-hide is on
 * and a BrowserFragment is attached, the address bar, floating overlay and bottom bar are shown,
 * hidden or slid with the finger. The fields are public state shared by the constructor,
 * initWebView and onTouchEvent. viewHolder must be set through setViewHolder before any bar moves.
 * Every touch event is still passed to the gesture detector and to the base WebView.
 */
package com.garvilio.browser;

import com.garvilio.R;
import app.runtime.NotificationChannelHelper;

import app.menu.AppUtils;

import app.browser.menu.JsBridge;

import app.browser.ui.TabUiController;
import app.browser.ui.AddressBar;
import app.browser.ui.BrowserFragment;

import app.download.Downloader;

import app.dialogs.ShortcutBridge;

import app.blob.BlobDownloaderBridge;

import app.menu.GestureHandler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.garvilio.MainActivity;
import com.garvilio.settings.SettingsKeys;
import com.garvilio.settings.SettingsManager;

import java.util.HashMap;

public class VhvWebView extends WebView
{
    /**
     * Created in initWebView and registered on this view, so they stay null if initWebView never
     * ran.
     */
    public VhvChromeClient chromeClient;
    public VhvWebViewClient webViewClient;
    public GestureDetector gestureDetector;
    /**
     * Chooses which of the two user agent strings setDesktopMode applies.
     */
    public boolean desktopMode = false;
    public String desktopUserAgent;
    public String mobileUserAgent;
    public BrowserFragment viewHolder;
    public Context context;
    public Activity activity;
    /**
     * Y of the drag's reference point, reset on each ACTION_DOWN and, in the margin-sliding modes,
     * moved forward to currentY after each step.
     */
    public float lastDownY = 0;
    public float currentY = 0;
    public GestureHandler gestureListener;
    /**
     * False between a finger going down and its first move, so a plain tap never moves the bars.
     */
    public boolean touchActive;
    /**
     * Starts false and is never set in this class, so bar movement stays off until other code
     * enables it.
     */
    public boolean autoHideEnabled = false;
    public boolean hasPendingFlag = false;

    public enum Yon
    {
        YUKARI,
        ASAGI,
        SAG,
        SOL,
        YOK
    }

    /**
     * Inflation constructor. The gesture listener and context are assigned before initWebView,
     * because initWebView hands both to the GestureDetector and the context to the Downloader.
     */
    public VhvWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        touchActive = true;
        gestureListener = new GestureHandler(this, 1);

        this.context = context;

        activity = MainActivity.instance;

        initWebView();
    }

    /**
     * Runs only the base constructor, leaving settings, clients, bridges, gestureDetector and
     * context unset.
     */
    public VhvWebView(Context context)
    {
        super(context);
    }

    /**
     * Applies all page settings and attaches the chrome client, page client, download listener and
     * four script bridges; run it once per view, since re-adding bridges under the same names
     * replaces them.
     */
    public final void initWebView()
    {
        WebSettings set = getSettings();
        gestureDetector = new GestureDetector(context, gestureListener);

        Object handler = AppUtils.mainHandler;
        getContext();

        desktopUserAgent = "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:15.0) Gecko/20100101 Chrome/" +
                "79.0.3945.93" + " " + "Nimbus/2.6.0110";

        // getChromeVersion runs here, before the user agent is replaced two steps below, so it
        // reads the engine's default string and the mobile agent reports the installed engine
        // version.
        this.mobileUserAgent = "Mozilla/5.0" + " " + "(Linux; Android " + Build.VERSION.RELEASE + ";)" +
                " " + "Version" + "/" + "4.0" + " " + "AppleWebKit/537.36" + " " + "(KHTML, like Gecko)" +
                " " + "Chrome/" + getChromeVersion() +
                " " + "Mobile Safari/537.36" + " " + "Nimbus/2.6.0110";

        set.setUserAgentString(mobileUserAgent);

        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);

        set.setCacheMode(WebSettings.LOAD_DEFAULT);

        set.setSaveFormData(true);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        set.setJavaScriptEnabled(true);

        set.setLoadWithOverviewMode(true);

        set.setUseWideViewPort(true);

        set.setSupportZoom(true);

        set.setBuiltInZoomControls(true);
        set.setDisplayZoomControls(false);

        try
        {
            // Repeats the zoom-control call by reflection; any failure is swallowed, so only the
            // direct call above is relied on.
            WebSettings.class.getMethod("setDisplayZoomControls", boolean.class).invoke(set, false);
        } catch (Exception e)
        {
        }

        set.setAllowFileAccess(true);
        setInitialScale(1);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        set.setDomStorageEnabled(true);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(true);
        set.setGeolocationEnabled(true);
        // The preference is negated: when videolari_otomatik_oynat is true, media may start
        // without a user gesture.
        set.setMediaPlaybackRequiresUserGesture(!MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.videolari_otomatik_oynat.key, Boolean.parseBoolean(SettingsKeys.videolari_otomatik_oynat.defaultValue)));

        set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setSupportMultipleWindows(true);

        set.setTextZoom(MainActivity.settingsManager.getTextSize());
        set.setLoadsImagesAutomatically(MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.resimleri_otomatik_yukle.key, Boolean.parseBoolean(SettingsKeys.resimleri_otomatik_yukle.defaultValue)));

        // Dark rendering is applied only when the app theme is dark; nothing here switches it back
        // off.
        if (SettingsManager.isDarkTheme())
        {
            AppUtils.enableForceDark(set);
            AppUtils.enableDarkMode(set);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannelHelper.configureWebSettings(set);
        }

        this.chromeClient = new VhvChromeClient();

        this.webViewClient = new VhvWebViewClient();

        this.setWebChromeClient(chromeClient);
        this.setWebViewClient(webViewClient);
        this.setDownloadListener(new Downloader(context, activity, this));
        // Each object becomes reachable from page scripts under the quoted name, so renaming a
        // string also breaks the pages' scripts that call it.
        this.addJavascriptInterface(new JsBridge(this, this), "androidJSListener");
        this.addJavascriptInterface(new VhvWvJsListenerOrtak(context), "wvJsListenerOrtak");
        this.addJavascriptInterface(new ShortcutBridge(), "vhvAppKisayollar");
        this.addJavascriptInterface(new BlobDownloaderBridge(), "vhvBlobDownloader");
    }

    /**
     * Returns the text between "Chrome/" and the next space in the current user agent, for example
     * "Chrome/120.0.1 Mobile" gives "120.0.1". With no "Chrome/" token the index 1 lookup throws,
     * and the fixed fallback string is returned instead.
     */
    public String getChromeVersion()
    {

        try
        {
            return getSettings().getUserAgentString().split("Chrome/")[1].split(" ")[0];
        } catch (Exception e)
        {
            return "94.0.4606.71";
        }
    }

    /**
     * Only a stored holder lets onTouchEvent reach the address bar and app bar; until it is set,
     * drags move nothing.
     */
    public void setViewHolder(final BrowserFragment viewHolder)
    {
        this.viewHolder = viewHolder;
        getParent().getParent();
    }

    public boolean getDesktopMode()
    {
        return desktopMode;
    }

    /**
     * Replaces the user agent and reloads so the current page is fetched again under the new
     * identity; the flag alone changes nothing until this runs.
     */
    public void setDesktopMode(boolean enabled)
    {
        desktopMode = enabled;
        this.getSettings().setUserAgentString(desktopMode ? desktopUserAgent : mobileUserAgent);
        this.reload();
    }


    @Override // WebView
    public final void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override // WebView
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Only single-finger events update the drag state and bars; multi-finger events, such as pinch
     * zoom, skip straight to the detector and base class.
     */
    @Override // WebView
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (event.getPointerCount() == 1)
        {
            switch (event.getAction())
            {
                    case MotionEvent.ACTION_DOWN:
                    lastDownY = event.getY();
                    float downX = event.getX();
                    touchActive = false;
                    break;
                    case MotionEvent.ACTION_UP:

                    break;
                    case MotionEvent.ACTION_MOVE:
                    currentY = event.getY();
                    float currentX = event.getX();
                    touchActive = true;

                    break;
            }
            // touchActive is true only after a move, and ACTION_UP leaves it true, so the bar
            // logic also runs once more on release with the last coordinates.
            if (autoHideEnabled && touchActive)
            {
                if (viewHolder != null)
                {
                    AddressBar addressBar = viewHolder.browserController;
                    int downY = (int) lastDownY;
                    int moveY = (int) currentY;
                    View floatingBar = addressBar.overlay;
                    AppBarLayout appBarLayout = addressBar.appBar;
                    int delta = moveY - downY;
                    boolean reachedLimit = false;

                    // mode "3" keeps the bars fixed; mode "1" shows the floating bar, others move the bars with the finger
                    if (!MainActivity.settingsManager.getAddressBarHidden().equalsIgnoreCase("3"))
                    {
                        if (MainActivity.settingsManager.getAddressBarHidden().equalsIgnoreCase("1"))
                        {
                            // delta is measured from the down point, because lastDownY is not
                            // reset in this mode; an upward drag of more than 100 px, while the
                            // address field is not being edited, shows the overlay and hides the
                            // bottom bar.
                            if (delta <= 0 && delta < -100 && !AddressBar.editable)
                            {
                                if (floatingBar.getVisibility() == View.GONE)
                                {
                                    floatingBar.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.slide_in_left));
                                    floatingBar.setVisibility(View.VISIBLE);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingBar.getLayoutParams();
                                    // The tip is posted only while the
                                    // adresbar_goster_bilgi_verildi preference is false; the 10 ms
                                    // delay lets the overlay's visibility change apply first.
                                    if (!MainActivity.settingsManager.preferences.getBoolean(SettingsKeys.adresbar_goster_bilgi_verildi.key, Boolean.parseBoolean(SettingsKeys.adresbar_goster_bilgi_verildi.defaultValue)))
                                    {
                                        AppUtils.mainHandler.postDelayed(() -> addressBar.showAddressBarTip(layoutParams), 10L);
                                    }
                                }
                                if (addressBar.bottomBar.getVisibility() == View.VISIBLE)
                                {
                                    appBarLayout.setExpanded(false, true);
                                    View headerView = addressBar.bottomBar;
                                    headerView.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fade_out));
                                    headerView.setVisibility(View.GONE);
                                }
                            }
                        } else
                        {
                            // The app bar is kept expanded and moved through its top margin
                            // instead, so its collapse behavior doesn't fight the manual offset.
                            appBarLayout.setExpanded(true, false);
                            ViewGroup.MarginLayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                            // The margin is clamped to between minus the bar height and 0.
                            // Example: height 150, margin -120, delta -50 gives -170, which is
                            // clamped to -150 and sets reachedLimit.
                            int topMargin = appBarParams.topMargin + delta;
                            appBarParams.topMargin = topMargin;
                            if (topMargin > 0)
                            {
                                appBarParams.topMargin = 0;
                                reachedLimit = true;
                            } else if (Math.abs(topMargin) > appBarLayout.getHeight())
                            {
                                appBarParams.topMargin = appBarLayout.getHeight() * -1;
                                reachedLimit = true;
                            }
                            appBarLayout.setLayoutParams(appBarParams);
                            View bottomBar = (LinearLayout) MainActivity.instance.findViewById(R.id.bottom_bar);
                            FrameLayout.LayoutParams bottomBarParams = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
                            // The bottom bar follows the same delta and clamps to between minus
                            // its height and 0, but hitting its limit does not set reachedLimit.
                            int bottomMargin = bottomBarParams.bottomMargin + delta;
                            bottomBarParams.bottomMargin = bottomMargin;
                            if (bottomMargin > 0)
                            {
                                bottomBarParams.bottomMargin = 0;
                            } else if (Math.abs(bottomMargin) > bottomBar.getHeight())
                            {
                                bottomBarParams.bottomMargin = bottomBar.getHeight() * -1;
                            }
                            bottomBar.setLayoutParams(bottomBarParams);
                            bottomBar.requestLayout();
                            // The next move adds only its own step, not the whole drag again.
                            lastDownY = currentY;
                        }
                    }
                    // In the floating-bar mode reachedLimit stays false, so this reset only
                    // repeats the one already made in the margin-sliding branch.
                    if (reachedLimit)
                    {

                        lastDownY = currentY;

                    }
                }
            }
        }

        // The detector sees every event, including multi-finger ones, before the base WebView
        // handles scrolling and zoom and supplies the return value.
        gestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }
}
