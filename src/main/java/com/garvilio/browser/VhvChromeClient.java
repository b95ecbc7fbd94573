/*
 * Relays a WebView's chrome events to the browser through the browserListener field: page progress
 * and the blocked-ad toolbar animation, title and favicon, new and closed windows, mixed-content
 * console messages, fullscreen video and file choosing. Camera, microphone and location requests
 * are decided from a per-host site record, with global preferences used when the host has no
 * record. Android runtime permissions are asked for through MainActivity.permissionHelper, whose
 * second slot holds the work to resume once the OS answers. While browserListener is null, every
 * callback does nothing beyond the base class. Tab updates go to the listener's current tab rather
 * than to the tab owning the WebView passed in.
 */
package com.garvilio.browser;

import app.browser.menu.PermissionRequestTask;

import app.browser.ui.AnimationChainListener;
import app.browser.ui.BrowserFragment;
import app.browser.ui.TabState;
import app.browser.ui.TabUiController;
import app.instance.AppHelpers;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.browser.siteizinleri.SiteizinleriKontrol;
import com.garvilio.browser.siteizinleri.SiteizinleriSorgular;
import com.garvilio.settings.SettingsKeys;

/**
* Bu sınıf, bir WebView'daki tarayıcı arayüzü olaylarını (ilerleme, başlık, simge, izinler, tam ekran, dosya seçimi) işleyen chrome client'ı temsil eder.
*/
public class VhvChromeClient extends WebChromeClient {

    /**
     * Set from outside; every callback below checks it for null first and then works through its
     * current tab, so events arriving before it is set are ignored or answered with false.
     */
    public VhvBrowserListener browserListener;


    /**
     * Closes the listener's current tab by its id, with false as the second argument, whichever
     * window asked to close; nothing happens without a current tab or its id.
     */
    @Override
    public final void onCloseWindow(WebView view) {
        if(browserListener != null){
            TabState currentTab = browserListener.getCurrentTab();
            if(currentTab != null)
                if(currentTab.id != null)
                    browserListener.currentTab.browserController.closeTab(currentTab.id, false);
        }
    }


    /**
     * A console message beginning with "Mixed Content" switches the current tab's security icon to
     * "mixed". A NullPointerException along the way is swallowed, and the base result is always
     * returned.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if(browserListener != null) {
            try {
                TabState currentTab = browserListener.getCurrentTab();
                if(currentTab != null)
                    if(consoleMessage.message().startsWith("Mixed Content"))
                        browserListener.currentTab.browserController.updateSecurityIcon(currentTab.id, "mixed");
            }catch (NullPointerException e){
                e.toString();
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }


    /**
     * Window creation is left entirely to the listener; without one, false is returned so no new
     * window is made.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean userGesture, Message resultMsg) {
        if(browserListener != null)
            return browserListener.handleCreateWindow(view, isDialog, userGesture, resultMsg);
        else
            return false;
    }


    /**
     * Decides a geolocation prompt. The origin and callback are parked on the current tab's
     * permissions object so they can be answered later. A setting of "3" denies at once without
     * retaining the choice. If the OS location permission is already held, the permissions object
     * handles the setting. Otherwise the OS is asked first.
     */
    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        if(browserListener != null) {
            VhvBrowserPermissions permissions = browserListener.currentTab.browserController.permissions;
            permissions.origin = origin;
            permissions.geoCallback = callback;

            String site_konum_izni = "";
            String host = Uri.parse(origin).getHost();

            SiteizinleriSorgular siteizinleriSorgular = new SiteizinleriSorgular(MainActivity.instance);

            SiteizinleriKontrol site = siteizinleriSorgular.getSiteByHost(host);
            // A record whose host is null means the site has no stored choice, so the global
            // location preference, or its default, applies instead.
            if(site.host != null)
                site_konum_izni = Integer.toString(site.locationSetting);
            else
                site_konum_izni = MainActivity.settingsManager.preferences.getString(SettingsKeys.site_konum_erisim_izni.key, SettingsKeys.site_konum_erisim_izni.defaultValue);

            if(site_konum_izni.equalsIgnoreCase("3"))
                permissions.geoCallback.invoke(permissions.origin, false, false);
            else if(ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                permissions.requestLocationPermission(site_konum_izni);
            else {
                // Holds the resume step in the helper's single slot before the OS dialog opens, so
                // the task is in place when the answer arrives.
                MainActivity.permissionHelper.second = new app.browser.menu.PermissionRequestTask(permissions, site_konum_izni, 3);
                ActivityCompat.requestPermissions((MainActivity) MainActivity.permissionHelper.first, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }



    /**
     * Leaving fullscreen video is handed to the listener, which owns the custom view saved in
     * onShowCustomView.
     */
    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
        if(browserListener != null)
            browserListener.exitFullscreen();
    }


    /**
     * Decides a page's camera and microphone request. The request is parked on the current tab's
     * permissions object, and the per-resource setting comes from the site record or the global
     * preferences. Only settings "1" and "2" lead anywhere. With the OS permission held, the
     * in-app prompt is shown at once. Without it, the resource waits for the OS dialog.
     */
    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        if(browserListener != null) {
            VhvBrowserPermissions permissions = browserListener.currentTab.browserController.permissions;
            permissions.pendingRequest = request;

            String site_mikrofon_izni = "";
            String site_kamera_izni = "";
            String host = Uri.parse(request.getOrigin().toString()).getHost();
            SiteizinleriSorgular siteizinleriSorgular = new SiteizinleriSorgular(MainActivity.instance);

            SiteizinleriKontrol site = siteizinleriSorgular.getSiteByHost(host);
            if(site.host != null){
                site_kamera_izni = Integer.toString(site.cameraSetting);
                site_mikrofon_izni = Integer.toString(site.microphoneSetting);
            }
            else{
                site_mikrofon_izni = MainActivity.settingsManager.preferences.getString(SettingsKeys.site_mikrofon_erisim_izni.key, SettingsKeys.site_mikrofon_erisim_izni.defaultValue);
                site_kamera_izni = MainActivity.settingsManager.preferences.getString(SettingsKeys.site_kamera_erisim_izni.key, SettingsKeys.site_kamera_erisim_izni.defaultValue);
            }

            // Each requested resource is handled on its own. Resources other than video and audio
            // capture match no case and get no dialog or prompt here.
            // The OS permissions still missing are asked for together after the loop: the helper holds
            // one task, and a second OS prompt while one is open is dropped.
            java.util.List<String> osPermissions = new java.util.ArrayList<>();
            // Kept index-aligned with osPermissions: each missing permission and its task are
            // added together, so the entry at index i of one list belongs to the entry at index i
            // of the other.
            java.util.List<app.menu.ActionCallback> waitingTasks = new java.util.ArrayList<>();
            for (String permission : permissions.pendingRequest.getResources()) {
                switch (permission) {
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        if(!site_kamera_izni.equalsIgnoreCase("3")) {
                            if (site_kamera_izni.equalsIgnoreCase("1") || site_kamera_izni.equalsIgnoreCase("2"))
                                if (ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    VhvBrowserPermissions.handlePermissionRequest(site_kamera_izni, PermissionRequest.RESOURCE_VIDEO_CAPTURE, permissions.pendingRequest.getOrigin().toString() + "\nKameraya erişim izni verilsin mi?", permissions.pendingRequest);
                                } else {
                                    waitingTasks.add(new app.browser.menu.PermissionRequestTask(permissions, site_kamera_izni, 0));
                                    osPermissions.add(Manifest.permission.CAMERA);
                                }
                        }
                        break;
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        if(!site_mikrofon_izni.equalsIgnoreCase("3")) {
                            if (site_mikrofon_izni.equalsIgnoreCase("1") || site_mikrofon_izni.equalsIgnoreCase("2"))
                                if (ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                    VhvBrowserPermissions.handlePermissionRequest(site_mikrofon_izni, PermissionRequest.RESOURCE_AUDIO_CAPTURE, permissions.pendingRequest.getOrigin().toString() + "\nMikrofona erişim izni verilsin mi?", permissions.pendingRequest);
                                } else {
                                    waitingTasks.add(new app.browser.menu.PermissionRequestTask(permissions, site_mikrofon_izni, 1));
                                    osPermissions.add(Manifest.permission.RECORD_AUDIO);
                                }
                        }
                        break;
                }
            }
            if (!osPermissions.isEmpty()) {
                // Each waiting resource goes on once its own OS permission is granted.
                MainActivity.permissionHelper.second = (app.menu.ActionCallback) () -> {
                    for (int i = 0; i < osPermissions.size(); i++)
                        if (ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, osPermissions.get(i)) == PackageManager.PERMISSION_GRANTED)
                            waitingTasks.get(i).onComplete();
                };
                // A single OS dialog covers every missing permission, using request code 1 like
                // the location path.
                ActivityCompat.requestPermissions((MainActivity) MainActivity.permissionHelper.first, osPermissions.toArray(new String[0]), 1);
            }
        }
    }


    // Sekmede engellenen reklam sayısı; okunamazsa 0
    private static int getBlockedAdCount(TabUiController controller) {
        // Any exception while reading, such as a missing tab, yields 0, so callers can compare the
        // count without null checks.
        int index = 0;
        try {
            index = controller.getTab().blockedAdCount;
        } catch (Exception e) {
        }
        return index;
    }


    /**
     * Drives the progress bar. When the view has a URL and the current tab is flagged active, the
     * bar is set straight to 100 and everything else is skipped. Otherwise the reported progress
     * is shown, and a finished load may run the blocked-ads toolbar animation. Any exception
     * inside is swallowed, and super is still called.
     */
    @Override
    public final void onProgressChanged(final WebView webView, final int progress) {
        if(browserListener != null) {
            VhvWebView view = (VhvWebView) webView;
            BrowserFragment browserFragment = browserListener.currentTab;
            try {
                TabState currentTab = browserListener.getCurrentTab();
                if (view.getUrl() != null && currentTab != null && currentTab.active) {
                    browserFragment.browserController.setProgress(100);
                } else {
                    if (progress == 100) {
                        if (getBlockedAdCount(browserFragment.browserController) > 0)
                            if (view.getUrl() != null && !browserListener.currentUrl.equalsIgnoreCase(view.getUrl()) || browserListener.lastBlockedCount != getBlockedAdCount(browserFragment.browserController)) {
                                // Remembering the URL and count here keeps later 100% reports for
                                // the same page and count from replaying the animation.
                                browserListener.currentUrl = view.getUrl();
                                browserListener.lastBlockedCount = getBlockedAdCount(browserFragment.browserController);

                                int blockedCount = getBlockedAdCount(browserFragment.browserController);
                                try {
                                    Animation roll = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.address_bar_focus_in);
                                    Animation roll_out_up = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.address_bar_quick_focus_out);
                                    // The roll-out and roll-in steps are chained by
                                    // AnimationChainListener after the first animation and start
                                    // 2500 ms after being triggered, which leaves the toolbar
                                    // changed for that long.
                                    roll_out_up.setStartOffset(2500);
                                    Animation roll_in_down = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.address_bar_quick_focus_in);
                                    roll_in_down.setStartOffset(2500);

                                    AnimationChainListener animationChainListener = new AnimationChainListener(browserFragment.browserController, blockedCount, roll_out_up, roll_in_down);
                                    roll.setAnimationListener(animationChainListener);
                                    browserFragment.browserController.toolbar.startAnimation(roll);
                                } catch (Exception e) {
                                    e.toString();
                                }
                            }
                    }

                    browserFragment.browserController.setProgress(progress);

                    // A WebView left GONE during loading is shown once progress reaches 90 rather
                    // than waiting for 100.
                    if (progress >= 90)
                        if(view.getVisibility() == View.GONE)
                            view.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
            }
        }
        super.onProgressChanged(webView, progress);
    }


    /**
     * The favicon is set on the listener's current tab whichever view sent it, and the history
     * entry is saved again so it includes the icon.
     */
    @Override
    public final void onReceivedIcon(final WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if(browserListener != null) {
            BrowserFragment browserFragment = browserListener.currentTab;
            TabState currentTab = browserListener.getCurrentTab();
            if (currentTab != null) {
                browserFragment.browserController.setTabFavicon(icon, currentTab.id);
                AppHelpers.saveHistoryEntry(browserFragment);
            }
        }
    }


    @Override
    public final void onReceivedTitle(final WebView wbv, final String title) {
        if (browserListener != null) {
            VhvWebView wbw = (VhvWebView) wbv;
            BrowserFragment browserFragment = browserListener.currentTab;
            String url = wbw.getUrl();
            TabState currentTab = browserListener.getCurrentTab();
            if (currentTab != null) {
                // Titles containing "://" look like URLs and are not used as the tab's host label,
                // but the URL change is still reported.
                if(!title.contains("://"))
                    browserFragment.browserController.setTabHost(currentTab.id, title);
                browserFragment.browserController.handleUrlChange(currentTab.id, url);
            }
        }
        super.onReceivedTitle(wbv, title);
    }


    /**
     * Enters fullscreen by placing the page's custom view over the whole window. If a custom view
     * is already shown, the call only leaves fullscreen and the new view is not displayed.
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (browserListener != null) {
            // The window's decor view is taken as the container the first time it is needed, and
            // that reference is reused on later calls.
            if (browserListener.fullscreenContainer == null)
                browserListener.fullscreenContainer = (FrameLayout) MainActivity.instance.getWindow().getDecorView();
            if (browserListener.customView != null) {
                browserListener.exitFullscreen();
                return;
            }

            browserListener.customView = view;
            // The previous system UI flags, requested orientation and callback are kept on the
            // listener so they are available when fullscreen ends.
            browserListener.originalUiVisibility = MainActivity.instance.getWindow().getDecorView().getSystemUiVisibility();
            browserListener.originalOrientation = MainActivity.instance.getRequestedOrientation();
            browserListener.customViewCallback = callback;

            // Tam ekrana geçerken yönü değiştirmiyoruz
            MainActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MainActivity.instance.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );

            // The container is hidden while the view is attached and shown again afterwards, with
            // the custom view filling it.
            browserListener.fullscreenContainer.setVisibility(View.INVISIBLE);
            browserListener.fullscreenContainer.addView(browserListener.customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            browserListener.fullscreenContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles a file request only when the page gives at least one accept type. The new
     * VhvFileChooser launches its picker from its constructor and is kept on MainActivity so the
     * activity result can reach it. Returning false tells WebView the request was not taken.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback callback, FileChooserParams params) {
        if(browserListener != null)
            if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0) {
                MainActivity.fileChooser = new VhvFileChooser(MainActivity.instance, callback, params);
                return true;
            } else
                return false;
        else
            return false;
    }

}
