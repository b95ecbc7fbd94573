/*
 * Hosts the browser's main screen. It builds the settings, theme, home web view and tab host, plus
 * three controllers built on VhvAraclarWebView, and publishes them through public static fields
 * that other classes read. onCreate runs in a fixed order: default values and the settings
 * migration, the theme before setContentView, restoring tabs from a JSON snapshot in preferences
 * or else from the tab database, and pruning preview images that no tab uses. It then wires the
 * main and side panels, routes the launch intent, drops fragments for unknown tabs and shows a
 * notification permission prompt only once. The lifecycle callbacks come in pairs: onResume and
 * onPause create and release the voice resources, onStart and onStop register the download
 * listener and pass a tab snapshot to a background thread, and onDestroy resets the static tab
 * state.
 */
package com.garvilio;

import app.installation.InstallationHelper;

import app.barcode.ActionDispatcher;
import com.journeyapps.barcodescanner.ScanContract;

import app.menu.PageMenu;
import app.menu.ConfirmDialog;
import app.menu.BrowsingDataCleaner;
import app.menu.AppUtils;
import app.menu.KeyboardVisibilityListener;
import app.menu.TaggedHolder;
import app.menu.WebBridgeTask;
import app.menu.GestureHandler;
import app.menu.PermissionTask;
import app.menu.TtsInitListener;
import app.menu.VoiceDialog;
import app.menu.BackgroundTask;
import app.menu.DatabaseHelper;
import app.menu.KeyboardWatcher;
import app.menu.ClickHandler;
import menu.BackPressHandler;
import app.menu.ActionCallback;
import app.menu.VoiceRecognitionListener;

import app.browser.WebPageController;
import app.browser.BrowserWebViewClient;
import app.browser.FullscreenHelper;
import app.browser.ChromeClient;
import app.browser.ToolbarClickListener;
import app.browser.ReloadClickListener;
import app.browser.RetryClickListener;
import app.browser.MailPageClient;
import app.browser.DosyanusPageClient;

import app.browser.ui.TabUiController;
import app.browser.ui.TabManager;
import app.browser.ui.TabState;

import app.topics.NotificationTopics;
import app.download.DownloadDatabase;
import app.worker.DispatchTask;
import app.worker.NavButtonBinder;
import app.runtime.TaskRunnable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.garvilio.araclar.VhvAraclarWebView;
import com.garvilio.browser.VhvAdsBlocker;
import com.garvilio.browser.VhvFileChooser;
import com.garvilio.browser.VhvWebView;
import com.garvilio.browser.WebviewContextMenu;
import com.garvilio.settings.SettingsKeys;
import com.garvilio.settings.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.material.snackbar.Snackbar;
import intents.IntentRouter;
import callbacks.PermissionAnswerCallback;

public class MainActivity extends AppCompatActivity {
    /**
     * The running activity, set first thing in onCreate. The static helpers here and the cleaner
     * lambda reach views and resources through it, so they must not run before onCreate starts.
     */
    public static MainActivity instance;

    /**
     * Also points at this activity, but it is assigned only near the end of onCreate, after the
     * tabs, panels and helpers exist.
     */
    public static MainActivity currentActivity;
    /**
     * Controller of the tools web view embedded in the layout, built in onCreate. finish and
     * onDestroy stop its radio through it.
     */
    public static WebPageController browserController;
    /**
     * Controller of the left panel, whose web view is created in code and added to the left
     * content container.
     */
    public static MailPageClient leftSideController;
    /**
     * Controller of the right panel, built the same way as the left one but with its own click
     * listeners.
     */
    public static DosyanusPageClient rightSideController;
    /**
     * Voice dialog whose speech recognizer and text-to-speech are created in onResume and released
     * in onPause.
     */
    public static VoiceDialog voiceDialog;
    /**
     * Wraps the default shared preferences. It is assigned in onCreate after the default values
     * and the version migration, and the theme and layout steps that follow read it.
     */
    public static SettingsManager settingsManager;
    /**
     * Tab host built on the support fragment manager. The tab state it works on lives in the
     * static TabManager fields tabs, tabOrder and currentTabId.
     */
    public static TabManager tabManager;
    public PageMenu pageMenu;
    // The page menu, opened by the go button while the address field is empty.
    public static PageMenu sideMenu;
    // The clean-up button of the bottom bar: the same clean-up as on exit, then the app closes.
    public static final Runnable cleaner = () -> new BrowsingDataCleaner(instance).runCleanupSteps();
    /**
     * Pixel height of the bottom bar, read from the dimension resource in onCreate before
     * applyBottomMargin can use it.
     */
    public static int bottomBarHeight;
    /**
     * Emptied in finish.
     */
    public static final HashMap sharedCache = new HashMap<>();
    /**
     * Created with mode 3 and first set to this activity. onRequestPermissionsResult reads first
     * as the activity and second as the callback waiting for a grant.
     */
    public static InstallationHelper permissionHelper;
    /**
     * The home web view created in onCreate. applyBottomMargin changes its layout margins.
     */
    public static VhvWebView webView;
    /**
     * When set, it receives every activity result before the superclass does, and its exceptions
     * are swallowed.
     */
    public static VhvFileChooser fileChooser;
    /**
     * Created with mode 4 in onCreate, holding the support fragment manager in second.
     */
    public static InstallationHelper mainController;
    /**
     * Snackbars for denied permissions are anchored above this view.
     */
    public static android.widget.LinearLayout snackbarAnchor;
    /**
     * Added to the download database's listener set only while the activity is started.
     */
    public TaggedHolder downloadListener;
    /**
     * ActionDispatcher with code 26 whose payload is this activity.
     */
    public ActionDispatcher dialogHelper;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED. The barcode scan result goes to ActionDispatcher with code 2.
     */
    public final ActivityResultLauncher activityResultLauncher;

    public MainActivity() {
        activityResultLauncher = registerForActivityResult(new ScanContract(), new ActionDispatcher(2, this));
    }

    // Closes the open address bar panel of the current tab; returns true when it was handled
    public static boolean closeOpenPanel() {
        TabManager manager = tabManager;

        // Acts only when a fragment exists for the current tab id and its suggestions layout is
        // showing. In that case the refresh button is hidden even when no edit is in progress, and
        // false is returned.
        if (manager != null && manager.findFragment(TabManager.currentTabId) != null
                && tabManager.currentFragment.browserController.suggestionsLayout.getVisibility() == View.VISIBLE) {
            // Edit mode is judged by the editable bar's visibility. The keyboard is hidden first,
            // then the suggestions and the web container.
            boolean editing = tabManager.currentFragment.browserController.editableBar.getVisibility() == View.VISIBLE;

            tabManager.currentFragment.browserController.refreshButton.setVisibility(View.GONE);

            if (editing) {
                AppUtils.hideKeyboard(instance);
                tabManager.currentFragment.browserController.suggestionsLayout.setVisibility(View.GONE);
                tabManager.currentFragment.browserController.webContainer.setVisibility(View.GONE);

                // The url bars are refreshed only for a tab whose state is not active, and
                // finishEditing(false) ends the edit either way. The state is read via
                // findFragment while the rest of this method uses currentFragment, so both are
                // expected to be the same fragment.
                if (!tabManager.findFragment(TabManager.currentTabId).browserController.getTab().active) {
                    tabManager.currentFragment.browserController.updateUrlBars();
                }

                tabManager.currentFragment.browserController.finishEditing(false);
                return true;
            }
        }

        return false;
    }

    /**
     * In address bar mode "3" the web view gets no bottom margin; any other mode reserves
     * bottomBarHeight pixels. For example, mode "1" with a 56 px bar gives margins (0, 0, 0, 56).
     * This needs settingsManager, webView and bottomBarHeight from onCreate, and a view without
     * layout params is left alone.
     */
    public static void applyBottomMargin() {
        int bottom = settingsManager.getAddressBarHidden().equals("3") ? 0 : bottomBarHeight;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        if (params != null) {
            params.setMargins(0, 0, 0, bottom);
            webView.setLayoutParams(params);
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because the lines below and the static helpers read instance.
        instance = this;

        SettingsManager manager = new SettingsManager();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        manager.preferences = prefs;

        // PreferenceManager records in this file whether setDefaultValues has run with readAgain
        // false, so this flag tells a first start from later ones.
        SharedPreferences appPrefs = getSharedPreferences("_has_set_default_values", 0);
        boolean hasSetDefaults = appPrefs.getBoolean("_has_set_default_values", false);

        if (!hasSetDefaults) {
            // On the first start every settings screen's XML defaults are written.
            // setDefaultValues only fills keys that are still missing, so existing user values are
            // not overwritten.
            PreferenceManager.setDefaultValues(this, R.xml.ayarlar, false);
            PreferenceManager.setDefaultValues(this, R.xml.dev_options, true);
            PreferenceManager.setDefaultValues(this, R.xml.advanced_settings, true);
            PreferenceManager.setDefaultValues(this, R.xml.clearing, true);
        } else {
            // Later starts migrate by stored settings version. A default that fails to parse
            // leaves the version at 0, which also triggers the migration.
            int currentVersion = 0;

            try {
                SettingsKeys versionSetting = SettingsKeys.ayarlar_versiyon;
                int prefDefault = Integer.parseInt(versionSetting.defaultValue);
                currentVersion = prefs.getInt(versionSetting.key, prefDefault);

            }
            catch (Exception e) {
                e.toString();
            }

            // Versions below 29 re-read the clearing screen's defaults to add any keys missing
            // from storage, then store 29 so this runs once. commit writes synchronously before
            // startup continues.
            if (currentVersion < 29) {
                PreferenceManager.setDefaultValues(this, R.xml.clearing, true);

                SharedPreferences.Editor editor = manager.preferences.edit();
                SettingsKeys versionSetting = SettingsKeys.ayarlar_versiyon;

                editor.putInt(versionSetting.key, 29);
                editor.commit();
            }
        }

        // A static field set through the instance. Everything below reads settingsManager.
        instance.settingsManager = manager;

        String theme = settingsManager.getTheme();

        final boolean useLightTheme;

        // Theme "3" follows the system night mode. Otherwise only "2" picks dark, so "1", "0" or
        // any unknown value gives the light theme.
        if (theme.equals("3"))
        {
            int currentNightMode = instance.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
            useLightTheme = currentNightMode != Configuration.UI_MODE_NIGHT_YES;
        }
        else
        {
            useLightTheme = settingsManager.getTheme().equals("1")
                    || (!settingsManager.getTheme().equals("2"));
        }

        int themeResId = useLightTheme ? R.style.ThemeOverlay_Vhv_Light : R.style.ThemeOverlay_Vhv_Dark;

        // The theme must be set before setContentView so the inflated views take its attributes.
        MainActivity.this.setTheme(themeResId);
        this.setContentView(R.layout.activity_main);
        // Assigns the static bottomBarHeight used by applyBottomMargin.
        this.bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);

        // In mode "3" the bottom bar container is lifted by one bar height; in every other mode it
        // sits at the bottom. applyBottomMargin uses the opposite rule for the home web view.
        String addressBarMode = settingsManager.getAddressBarHidden();
        boolean isEnabled = addressBarMode.equalsIgnoreCase("3");

        FrameLayout frameLayout = MainActivity.instance.findViewById(R.id.bottom_bar_container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();

        int bottomMargin = MainActivity.instance.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);

        params.bottomMargin = isEnabled ? bottomMargin : 0;
        frameLayout.setLayoutParams(params);
        // The home web view is built in code, given its gesture handler and this activity before
        // initWebView, then loads a bundled HTML page from the assets.
        VhvWebView webView = new VhvWebView(this);
        webView.gestureListener = new GestureHandler(webView, 1);
        webView.activity = this;
        webView.context = instance;
        webView.initWebView();
        WebSettings settings = webView.getSettings();

        new FrameLayout.LayoutParams(-1, -1);
        webView.loadUrl("file:///android_asset/anasayfa_kisayollar/v1.html");
        instance.webView = webView;

        // The permission helper is ready before any permission request below can be made.
        InstallationHelper helper = new InstallationHelper(3, false);

        helper.first = this;
        permissionHelper = helper;

        // Voice starts disabled; onResume turns it on only when speech recognition is available.
        VoiceDialog dialog = new VoiceDialog();

        dialog.voiceEnabled = false;
        dialog.hostActivity = this;
        dialog.activityContext = this;

        // Alpha goes from 1 to 0 in 500 ms and reverses forever, so the pulse fades out and back
        // in once per second.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);

        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        dialog.pulseAnimation = animation;
        MainActivity.voiceDialog = dialog;

        // Reading the field initializes the ad blocker class
        Set hostsSet = VhvAdsBlocker.blockedHosts;
        // BackgroundTask with code 1 is started with an empty argument array.
        new BackgroundTask(1, this).execute(new Void[0]);
        snackbarAnchor = (LinearLayout) findViewById(R.id.snackbar_anchor);

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // mainController keeps the support fragment manager in its second field.
        InstallationHelper tabController = new InstallationHelper(4, false);

        tabController.second = supportFragmentManager;
        FrameLayout container = instance.findViewById(R.id.tab_host_container);
        mainController = tabController;

        String currentTabId = TabManager.currentTabId;
        
        FragmentManager supportFragmentManagerInstance = getSupportFragmentManager();
        TabManager tabsContainer = new TabManager();

        tabsContainer.fragmentManager = supportFragmentManagerInstance;
        tabManager = tabsContainer;

        // currentTabId is static, so a value left in the same process selects its fragment here.
        // onDestroy resets it to null, so after a normal destroy this branch is skipped.
        if (TabManager.currentTabId != null) {
            tabManager.currentFragment = tabManager.findFragment(TabManager.currentTabId);
        }

        // Restore the tabs of the previous session
        if (TabManager.tabs.isEmpty()) {
            SettingsManager settingsManagerInstance = settingsManager;

            JSONArray sortedArray = null;

            try {
                // The session snapshot is a JSON array in the oturum_url_kayit preference,
                // reordered by SettingsManager.sortByJsonKey. Bad JSON is printed and leaves
                // sortedArray null, so restoring falls through to the database branch.
                SettingsKeys restoreUrlsKey = SettingsKeys.oturum_url_kayit;
                String urlsJsonString = settingsManagerInstance.preferences.getString(restoreUrlsKey.key, null);

                if (urlsJsonString != null) {
                    try {
                        sortedArray = new JSONArray(urlsJsonString);
                        sortedArray = SettingsManager.sortByJsonKey(sortedArray);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }

                new JSONArray();

                SettingsKeys sekmeleriHatirlaKey = SettingsKeys.sekmeleri_hatirla;
                settingsManagerInstance.preferences.getBoolean(sekmeleriHatirlaKey.key, Boolean.parseBoolean(sekmeleriHatirlaKey.defaultValue));
            } catch (Exception e) {
                sortedArray = null;
            }

            SettingsKeys rememberTabsKey = SettingsKeys.sekmeleri_hatirla;

            // The snapshot is used only when remembering tabs is on and it has at least one entry.
            // Otherwise the database branch below runs.
            if (settingsManager.preferences.getBoolean(rememberTabsKey.key, Boolean.parseBoolean(rememberTabsKey.defaultValue)) && sortedArray != null && sortedArray.length() >= 1) {
                sortedArray.length();

                String activeTabId = null;
                String backgroundTabId = null;

                // Each entry carries url, aktif, tabID, title, isShortCut, favicon and
                // ekranResmiPath. A missing url, or about:blank in any letter case, marks the tab
                // blank; for example "ABOUT:BLANK" counts as blank.
                for (int i = 0; i < sortedArray.length(); i++) {
                    try {
                        JSONObject savedTab = sortedArray.getJSONObject(i);
                        String url = null;

                        if (savedTab.has("url")) {
                            url = savedTab.optString("url");
                        }

                        boolean isBlankUrl = (url == null) || ("about:blank".equalsIgnoreCase(url));
                        // getBoolean throws when aktif is missing. That skips the entry, the catch
                        // opens the pinned tab, and the loop goes on.
                        boolean isActive = savedTab.getBoolean("aktif");

                        if (isActive) {
                            // The active entry opens through openTabAnimated and its returned id
                            // is kept. The blank flag is the third argument here but the fourth
                            // for openTab. The opened tab's state is then looked up by that id and
                            // given the saved title, shortcut flag, favicon and screenshot path.
                            activeTabId = tabManager.openTabAnimated(savedTab.optString("tabID"), url, isBlankUrl, false);

                            TabState activeTabState = (TabState) TabManager.tabs.get(activeTabId);

                            if (activeTabState != null) {
                                activeTabState.host = savedTab.optString("title");
                                activeTabState.fromExternal = savedTab.optBoolean("isShortCut");

                                Bitmap faviconBitmap = null;
                                String faviconBase64 = savedTab.optString("favicon");
                                if (faviconBase64 != null) {
                                    try {
                                        // A favicon that fails to decode is ignored, and the tab
                                        // keeps a null favicon.
                                        byte[] decodedBytes = Base64.decode(faviconBase64, Base64.DEFAULT);
                                        faviconBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                    } catch (Exception ignore) {}
                                }

                                activeTabState.favicon = faviconBitmap;
                                activeTabState.screenshotPath = savedTab.optString("ekranResmiPath");
                            }
                        } else {
                            // Every other entry opens through openTab, so backgroundTabId ends up
                            // holding the last tab opened this way.
                            backgroundTabId = tabManager.openTab(savedTab.optString("tabID"), url, false, isBlankUrl);
                            TabState backgroundTabState = (TabState) TabManager.tabs.get(backgroundTabId);

                            if (backgroundTabState != null) {
                                backgroundTabState.host = savedTab.optString("title");
                                backgroundTabState.fromExternal = savedTab.optBoolean("isShortCut");

                                Bitmap faviconBitmap = null;
                                String faviconBase64 = savedTab.optString("favicon");
                                if (faviconBase64 != null) {
                                    try {
                                        byte[] decodedBytes = Base64.decode(faviconBase64, Base64.DEFAULT);
                                        faviconBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                    } catch (Exception ignore) {}
                                }

                                backgroundTabState.favicon = faviconBitmap;
                                backgroundTabState.screenshotPath = savedTab.optString("ekranResmiPath");
                            }
                        }
                    } catch (JSONException jsonException) {
                        jsonException.toString();
                        tabManager.showPinnedTab();
                    }
                }

                // With no active entry, WebBridgeTask gets the last background tab id after 100 ms
                // on the main handler. That id is null when no background tab was opened either.
                if (activeTabId == null) {
                    AppUtils.mainHandler.postDelayed(new WebBridgeTask(0, backgroundTabId), 100L);
                }
            } else if (TabManager.tabs.isEmpty()) {
                // Fall back to the tabs stored in the database
                DatabaseHelper tabDatabase = new DatabaseHelper(this);
                String urlColumn = tabDatabase.tabUrlColumn;
                ArrayList<TabState> storedTabs = new ArrayList<>();

                tabDatabase.openDatabase();
                Cursor cursor = null;

                try {
                    // Rows come back in ascending tab order, so tabs reopen in their saved order.
                    cursor = tabDatabase.database.query(tabDatabase.tabsTable, null, null, null, null, null, tabDatabase.tabOrderColumn + " ASC");

                    while (cursor != null && cursor.moveToNext()) {
                        TabState storedTab = new TabState();

                        storedTab.id = cursor.getString(cursor.getColumnIndexOrThrow(tabDatabase.tabIdColumn));
                        storedTab.screenshotPath = cursor.getString(cursor.getColumnIndexOrThrow(tabDatabase.tabScreenshotPathColumn));
                        // A NULL url column stays null and later counts as a blank tab.
                        storedTab.url = cursor.isNull(cursor.getColumnIndexOrThrow(urlColumn)) ? null
                                : cursor.getString(cursor.getColumnIndexOrThrow(urlColumn));
                        storedTab.host = cursor.getString(cursor.getColumnIndexOrThrow(tabDatabase.tabTitleColumn));
                        storedTab.fromExternal = cursor.getInt(cursor.getColumnIndexOrThrow(tabDatabase.tabIsShortcutColumn)) == 1;

                        // Rows flagged active set the static currentTabId; if several are flagged,
                        // the last one in order wins.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow(tabDatabase.tabActiveColumn)) == 1) {
                            TabManager.currentTabId = storedTab.id;
                        }

                        // A NULL favicon blob leaves the favicon null.
                        byte[] faviconBlob = cursor.getBlob(cursor.getColumnIndexOrThrow(tabDatabase.tabFaviconColumn));
                        if (faviconBlob != null) {
                            storedTab.favicon = BitmapFactory.decodeByteArray(faviconBlob, 0, faviconBlob.length);
                        }

                        storedTabs.add(storedTab);
                    }
                } finally {
                    // The cursor and the database are closed even when reading a row throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                    tabDatabase.closeDatabase();
                }

                // With no stored rows, only the pinned tab is shown.
                if (storedTabs.isEmpty()) {
                    tabManager.showPinnedTab();
                } else {
                    String activeTabId = null;
                    String backgroundTabId = null;

                    // Same opening rules as the JSON path, with the active tab chosen by the id
                    // found while reading the rows. A failure on one tab opens the pinned tab and
                    // moves on to the next.
                    for (TabState storedTab : storedTabs) {
                        try {
                            boolean isBlankUrl = storedTab.url == null || "about:blank".equalsIgnoreCase(storedTab.url);
                            String restoredActiveId = TabManager.currentTabId;

                            if (restoredActiveId != null && restoredActiveId.equals(storedTab.id)) {
                                activeTabId = tabManager.openTabAnimated(storedTab.id, storedTab.url, isBlankUrl, false);
                                TabState activeTabState = (TabState) TabManager.tabs.get(activeTabId);

                                if (activeTabState != null) {
                                    activeTabState.host = storedTab.host;
                                    activeTabState.fromExternal = storedTab.fromExternal;
                                    activeTabState.favicon = storedTab.favicon;
                                    activeTabState.screenshotPath = storedTab.screenshotPath;
                                }
                                continue;
                            }

                            backgroundTabId = tabManager.openTab(storedTab.id, storedTab.url, false, isBlankUrl);
                            TabState backgroundTabState = (TabState) TabManager.tabs.get(backgroundTabId);

                            if (backgroundTabState != null) {
                                backgroundTabState.host = storedTab.host;
                                backgroundTabState.fromExternal = storedTab.fromExternal;
                                backgroundTabState.favicon = storedTab.favicon;
                                backgroundTabState.screenshotPath = storedTab.screenshotPath;
                            }
                        } catch (Exception e) {
                            e.toString();
                            tabManager.showPinnedTab();
                        }
                    }

                    if (activeTabId == null) {
                        AppUtils.mainHandler.postDelayed(new WebBridgeTask(0, backgroundTabId), 100L);
                    }
                }
            }

            // The snapshot key is removed after any restore attempt (putString with null removes a
            // key), so a snapshot is read only once. commit finishes before startup continues.
            SharedPreferences.Editor restoreEditor = settingsManager.preferences.edit();

            restoreEditor.putString(SettingsKeys.oturum_url_kayit.key, null);
            restoreEditor.commit();
        }

        // Remove preview images that no tab refers to any more
        File cacheDir = getCacheDir();
        // Only file names are compared: a tab whose screenshot path is /x/preview_cache/a.jpg
        // keeps a.jpg. The one fixed-name image is kept whatever the tabs hold, and directories
        // are skipped because only plain files are deleted.
        File previewCacheDir = new File(cacheDir, "preview_cache");

        if (previewCacheDir.exists() && previewCacheDir.isDirectory()) {
            ArrayList<String> activeFileNames = new ArrayList<>();
            TabState tabState = null;
            Collection tabStateCollection = TabManager.tabs.values();

            java.util.Iterator iterator2 = tabStateCollection.iterator();

            while (iterator2.hasNext()) {
                tabState = (TabState) iterator2.next();

                if (tabState.screenshotPath != null && !tabState.screenshotPath.trim().isEmpty()) {
                    String imagePath = tabState.screenshotPath;
                    String fileName = new File(imagePath).getName();
                    activeFileNames.add(fileName);
                }
            }

            File[] cachedFiles = previewCacheDir.listFiles();
            if (cachedFiles != null) {
                for (File cachedFile : cachedFiles) {
                    if (cachedFile.isFile()) {
                        String cachedFileName = cachedFile.getName();
                        boolean isSystemFile = cachedFileName.equals("giris_sayfasi_kisayollar.jpg");

                        if (!activeFileNames.contains(cachedFileName) && !isSystemFile) {
                            cachedFile.delete();
                        }
                    }
                }
            }
        }

        // The watcher starts with the keyboard hidden. The listener is attached to the decor
        // view's global layout, so it runs after every layout pass.
        KeyboardWatcher keyboardState = new KeyboardWatcher();

        keyboardState.keyboardVisible = false;

        View decorView = instance.getWindow().getDecorView();
        KeyboardVisibilityListener keyboardObserver = new KeyboardVisibilityListener(keyboardState, decorView);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardObserver);

        // One PageMenu instance is shared through the pageMenu field and the static sideMenu.
        PageMenu pageMenu = new PageMenu();
        pageMenu.showing = false;
        pageMenu.activity = this;
        this.pageMenu = pageMenu;
        sideMenu = pageMenu;

        View menuButton = findViewById(R.id.btn_menu);
        // The menu button gets ClickHandler code 0 with this activity.
        menuButton.setOnClickListener(new ClickHandler(0, this));

        // The radio flags start false. progressContainer is the custom fullscreen container, and
        // the progress bar is the one in the toolbar.
        WebPageController browserStateInstance = new WebPageController();
        browserStateInstance.radioPageLoaded = false;
        browserStateInstance.radioPlaying = false;
        browserStateInstance.activity = this;
        browserStateInstance.progressContainer = instance.findViewById(R.id.custom_fullscreen_container);

        LinearLayout uiContainer = findViewById(R.id.web_ui);

        VhvAraclarWebView vhvAraclarWebView = findViewById(R.id.vhv_aracalrwebview);
        browserStateInstance.webView = vhvAraclarWebView;
        browserStateInstance.progressBar = (ProgressBar) findViewById(R.id.toolbar_progress);

        WebSettings settings2 = vhvAraclarWebView.getSettings();

        // The layout's web view reports to this controller, and its chrome client and page client
        // both talk to the same FullscreenHelper.
        vhvAraclarWebView.bridgeClient = browserStateInstance;
        FullscreenHelper fullscreenHelper = new FullscreenHelper();
        browserStateInstance.hostCallbacks = fullscreenHelper;

        ChromeClient chromeClientInternal = vhvAraclarWebView.chromeClient;
        BrowserWebViewClient webViewClientInternal = vhvAraclarWebView.webViewClient;

        chromeClientInternal.host = fullscreenHelper;
        webViewClientInternal.controller = fullscreenHelper;

        // The binder holds the back, forward and home buttons, the tab count and the tab icon;
        // refresh and settings only get click listeners. Codes by attachment: ToolbarClickListener
        // 0 back, 1 refresh, 2 forward, 3 settings, 4 right panel close, 5 left panel close.
        NavButtonBinder navButtonBinderInstance = new NavButtonBinder(1);

        ImageButton backButton = instance.findViewById(R.id.back_button);
        navButtonBinderInstance.backButton = backButton;

        ImageButton forwardButton = instance.findViewById(R.id.forward_button);
        navButtonBinderInstance.forwardButton = forwardButton;

        ImageButton refreshButton = instance.findViewById(R.id.refresh_button);

        ImageButton navHomeBtn = instance.findViewById(R.id.nav_btn_home);
        navButtonBinderInstance.homeButton = navHomeBtn;

        TextView tabCountText = instance.findViewById(R.id.tab_count);
        navButtonBinderInstance.tabCountText = tabCountText;

        FrameLayout tabIconLayout = instance.findViewById(R.id.tab_icon_layout);
        navButtonBinderInstance.tabIconLayout = tabIconLayout;

        ImageButton settingsButton = instance.findViewById(R.id.settings_button);

        backButton.setOnClickListener(new ToolbarClickListener(0));
        refreshButton.setOnClickListener(new ToolbarClickListener(1));
        navHomeBtn.setOnClickListener(new ClickHandler(2, navButtonBinderInstance));
        forwardButton.setOnClickListener(new ToolbarClickListener(2));
        settingsButton.setOnClickListener(new ToolbarClickListener(3));

        browserStateInstance.uiBindings = navButtonBinderInstance;
        // Home starts as the highlighted button.
        navButtonBinderInstance.setActiveButton(navHomeBtn);
        MainActivity.browserController = browserStateInstance;

        // The left panel starts with no account and the mail host not reached. Its back and
        // forward buttons use ReloadClickListener codes 0 and 1 on this client.
        MailPageClient leftSideStateInstance = new MailPageClient();
        leftSideStateInstance.mailHostReached = false;
        leftSideStateInstance.account = null;
        leftSideStateInstance.activity = this;

        leftSideStateInstance.titleView = (TextView) instance.findViewById(R.id.left_title);
        leftSideStateInstance.panel = findViewById(R.id.left_header);

        ImageButton leftCloseHeaderBtn = findViewById(R.id.left_close_header);
        FrameLayout leftWebviewContainer = findViewById(R.id.left_content_container);

        VhvAraclarWebView leftWebviewInstance = new VhvAraclarWebView(this);
        leftSideStateInstance.webView = leftWebviewInstance;

        leftWebviewInstance.bridgeClient = leftSideStateInstance;
        leftWebviewContainer.addView(leftWebviewInstance, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        leftSideStateInstance.progressBar = (ProgressBar) findViewById(R.id.left_progress);
        View leftBackBtn = findViewById(R.id.left_back_button);
        leftBackBtn.setOnClickListener(new ReloadClickListener(leftSideStateInstance, 0));
        View leftForwardBtn = findViewById(R.id.left_forward_button);
        leftForwardBtn.setOnClickListener(new ReloadClickListener(leftSideStateInstance, 1));
        leftCloseHeaderBtn.setOnClickListener(new ToolbarClickListener(5));

        // Each panel gets its own FullscreenHelper, separate from the one used by the layout's web
        // view.
        FullscreenHelper leftFullscreenHelper = new FullscreenHelper();

        ChromeClient leftChromeClient = leftWebviewInstance.chromeClient;
        BrowserWebViewClient leftWebViewClient = leftWebviewInstance.webViewClient;

        leftChromeClient.host = leftFullscreenHelper;
        leftWebViewClient.controller = leftFullscreenHelper;
        MainActivity.leftSideController = leftSideStateInstance;

        // The right panel mirrors the left one, using RetryClickListener codes 0 and 1 and its
        // header view as loadingView.
        DosyanusPageClient rightSideStateInstance = new DosyanusPageClient();
        rightSideStateInstance.pageLoaded = false;
        rightSideStateInstance.activity = this;

        TextView rightTitle = instance.findViewById(R.id.right_title);
        rightSideStateInstance.titleView = rightTitle;

        View rightHeader = findViewById(R.id.right_header);
        rightSideStateInstance.loadingView = rightHeader;

        FrameLayout rightWebviewContainer = findViewById(R.id.right_content_container);

        ImageButton rightCloseBtn = findViewById(R.id.right_close_header);

        VhvAraclarWebView rightWebviewInstance = new VhvAraclarWebView(this);
        rightSideStateInstance.webView = rightWebviewInstance;
        rightWebviewInstance.bridgeClient = rightSideStateInstance;
        rightWebviewContainer.addView(rightWebviewInstance, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        rightSideStateInstance.progressBar = (ProgressBar) findViewById(R.id.right_progress);

        View rightBackBtn = findViewById(R.id.right_back_button);
        rightBackBtn.setOnClickListener(new RetryClickListener(rightSideStateInstance, 0));
        View rightForwardBtn = findViewById(R.id.right_forward_button);
        rightForwardBtn.setOnClickListener(new RetryClickListener(rightSideStateInstance, 1));
        rightCloseBtn.setOnClickListener(new ToolbarClickListener(4));

        FullscreenHelper rightFullscreenHelper = new FullscreenHelper();

        ChromeClient rightChromeClient = rightWebviewInstance.chromeClient;
        BrowserWebViewClient rightWebViewClient = rightWebviewInstance.webViewClient;

        rightChromeClient.host = rightFullscreenHelper;
        rightWebViewClient.controller = rightFullscreenHelper;
        MainActivity.rightSideController = rightSideStateInstance;

        // The launch intent is routed only after the tabs are restored and all three controllers
        // are in their static fields.
        Intent startingIntent = getIntent();
        new IntentRouter(startingIntent);

        // Drop restored fragments whose tab no longer exists
        if (getSupportFragmentManager().getFragments().size() >= 1) {
            try {
                FragmentManager fragmentManagerInst = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManagerInst.beginTransaction();
                List<Fragment> managedFragments = getSupportFragmentManager().getFragments();
                Iterator<Fragment> iterator = managedFragments.iterator();

                while (iterator.hasNext()) {
                    Fragment fragment = iterator.next();

                    // A fragment whose tag is not a key of TabManager.tabs is removed. All
                    // removals go into one transaction that is committed once, and any failure is
                    // printed and skipped.
                    if (TabManager.tabs.get(fragment.getTag()) == null) {
                        transaction.remove(fragment);
                    }
                }
                transaction.commit();
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
            }
        }

        // ActionDispatcher code 26 with this activity as its payload becomes dialogHelper.
        ActionDispatcher dialogInst = new ActionDispatcher(26, false);

        dialogInst.payload = instance;
        dialogHelper = dialogInst;
        currentActivity = this;

        // Back presses go to BackPressHandler. It is registered with this activity as lifecycle
        // owner, so the dispatcher drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this));
        downloadListener = new TaggedHolder(0, this);

        SharedPreferences appSettings = settingsManager.preferences;
        InstallationHelper permInstInstance = permissionHelper;

        // default_notificaion_options records that the notification prompt has already run; this
        // block runs only while it is false.
        SettingsKeys notifPermKey = SettingsKeys.default_notificaion_options;
        boolean notificaionPermPopup = appSettings.getBoolean(notifPermKey.key, Boolean.parseBoolean(notifPermKey.defaultValue));

        if (!notificaionPermPopup) {
            boolean hasNotificationPermission = false;

            // Below API 33 posting notifications needs no runtime permission, so it counts as
            // granted.
            if (Build.VERSION.SDK_INT >= 33) {
                boolean hasPermission = ContextCompat.checkSelfPermission((MainActivity) permInstInstance.first, "android.permission.POST_NOTIFICATIONS") == 0;
                hasNotificationPermission = hasPermission;
            }

            else {
                hasNotificationPermission = true;
            }

            // The callback waits in permissionHelper.second. The request uses code 1, the only
            // code onRequestPermissionsResult handles, and a grant there runs the callback.
            if (!hasNotificationPermission) {
                PermissionAnswerCallback regInst = new PermissionAnswerCallback(24, this);
                permInstInstance.second = regInst;

                if (Build.VERSION.SDK_INT >= 33) {
                    String[] requiredNotifPermissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                    int[] requestCode = {1};

                    ActivityCompat.requestPermissions((MainActivity) permInstInstance.first, requiredNotifPermissions, requestCode[0]);

                }
                else {
                    regInst.onComplete();
                }
            }

            else {
                // When the permission is already held, the topic preferences are synced right
                // away.
                NotificationTopics.syncPreferences(this);
            }

            // The flag is set whatever the outcome, so the prompt is shown at most once. apply
            // writes in the background.
            SharedPreferences.Editor editor = appSettings.edit();

            editor.putBoolean(notifPermKey.key, true).apply();
        }
    }

    @Override
    public final void finish() {
        // Stopping the radio can throw, for example when onCreate never set browserController; the
        // error is ignored so finishing goes on. sharedCache is then emptied and cookies are
        // flushed to storage before the activity closes.
        try {
            browserController.stopRadio(getApplicationContext());
        }

        catch (Exception e) {
        }

        sharedCache.clear();

        CookieManager.getInstance().flush();

        super.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from the file chooser are swallowed so that super.onActivityResult is still
        // called.
        try {
            if (fileChooser != null) {
                fileChooser.onActivityResult(requestCode, resultCode, data);
            }
        }

        catch (Exception e) {
            e.getMessage();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            tabManager.currentFragment.browserController.getClass();
        }

        catch (Exception e) {
           e.toString();
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        WebviewContextMenu contextMenu = new WebviewContextMenu();

        try {
            String currentTabId = TabManager.currentTabId;

            // No menu is built when there is no current tab or the current tab is the pinned tab.
            if (currentTabId == null || currentTabId.equals(TabManager.pinnedTabId)) {
                return;
            }

            // This throws when the current fragment or its controller is null, and the catch then
            // leaves the menu empty.
            tabManager.currentFragment.browserController.getClass();

            WebView.HitTestResult result = TabUiController.currentTab().webView.getHitTestResult();
            // The hit test extra starts as the link. The type values follow WebView.HitTestResult:
            // 5 is an image, 7 a link, 8 an image inside a link.
            contextMenu.linkUrl = result.getExtra();

            int resultType = result.getType();

            String[] hrefSrc = WebviewContextMenu.getHrefSrc();

            // For an image, href[0] from getHrefSrc fills both URLs, then the link is copied into
            // srcUrl, so both end up equal.
            if (resultType == 5) {
                if (hrefSrc[0] != null) {
                    contextMenu.srcUrl = hrefSrc[0];
                    contextMenu.linkUrl = hrefSrc[0];
                }

                if (contextMenu.linkUrl != null) {
                    contextMenu.srcUrl = contextMenu.linkUrl;
                }
            }

            // For an image link, href[0] is the link and href[1] the image source.
            if (resultType == 8) {
                if (hrefSrc[0] != null) {
                    contextMenu.linkUrl = hrefSrc[0];
                }

                if (hrefSrc[1] != null) {
                    contextMenu.srcUrl = hrefSrc[1];
                }
            }

            // Only a non-empty link that is a valid URL or starts with data gets a menu. A null
            // link throws here, and the catch stops the menu.
            if (contextMenu.linkUrl.isEmpty() || !URLUtil.isValidUrl(contextMenu.linkUrl) && !contextMenu.linkUrl.startsWith("data")) {
                return;
            }

            menu.setHeaderTitle(contextMenu.linkUrl);
            menu.setHeaderIcon(R.drawable.ic_link);

            // Saving is offered for an image source that is a valid URL or a data: URI. Opening
            // the image in a new tab is offered for both image types.
            if (resultType == 5 || resultType == 8) {
                if (URLUtil.isValidUrl(contextMenu.srcUrl)) {
                    menu.add(0, 1, 0, R.string.save_imag).
                            setOnMenuItemClickListener(contextMenu.saveImageListener);
                }

                else if (contextMenu.srcUrl.startsWith("data:")) {
                    menu.add(0, 1, 0, R.string.save_imag).
                            setOnMenuItemClickListener(contextMenu.saveImageListener);
                }

                menu.add(0, 2, 0, R.string.webview_menu_open_image_new_tab).
                        setOnMenuItemClickListener(contextMenu.openImageNewTabListener);
            }

            // Type 7 adds the item bound to copyPhoneListener, with order 1 so it follows any
            // order 0 items in group 0.
            if (resultType == 7) {
                menu.add(0, 3, 1, R.string.webview_menu_telefonama_kopya).
                        setOnMenuItemClickListener(contextMenu.copyPhoneListener);
            }

            // Link items share group 1 with order 0, except tab options with order 1, which places
            // it last in that group. The download item sits alone in group 2.
            menu.add(1, 4, 0, R.string.webview_menu_open_new_tab).
                    setOnMenuItemClickListener(contextMenu.openNewTabListener);

            menu.add(1, 5, 0, R.string.webview_menu_copy_linktext).
                    setOnMenuItemClickListener(contextMenu.copyLinkTextListener);

            menu.add(1, 7, 0, R.string.webview_menu_share_link).
                    setOnMenuItemClickListener(contextMenu.shareLinkListener);

            menu.add(1, 8, 0, R.string.webview_menu_openwith).
                    setOnMenuItemClickListener(contextMenu.openWithListener);

            menu.add(2, 9, 0, R.string.webview_menu_download_link).
                    setOnMenuItemClickListener(contextMenu.downloadLinkListener);

            menu.add(1, 6, 1, R.string.open_tab_options).
                    setOnMenuItemClickListener(contextMenu.tabOptionsListener);
        }

        catch (Exception e) {
        }
    }

    @Override
    public final void onDestroy() {
        // The radio is stopped as in finish, and any failure is ignored.
        try {
            browserController.stopRadio(getApplicationContext());
        }

        catch (Exception e) {
        }

        // The static tab ids and maps are reset so that a new instance of the activity starts
        // empty and onCreate restores the session again.
        TabManager.pinnedTabId = null;
        TabManager.currentTabId = null;
        TabManager.tabs.clear();
        TabManager.tabOrder.clear();
        // A confirm dialog still open goes with the activity without its dismiss listener running.
        ConfirmDialog.isShowing = false;

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // New intents go through the same IntentRouter as the launch intent in onCreate.
        new IntentRouter(intent);

        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        // Cookies are flushed on every pause. Text-to-speech is shut down and the recognizer
        // destroyed only while voice is enabled; onResume builds both again.
        super.onPause();

        CookieManager.getInstance().flush();

        if (voiceDialog.voiceEnabled) {
            try {
                 TextToSpeech tts = voiceDialog.textToSpeech;
                 tts.shutdown();
            }

            catch (Exception e) {
                e.toString();
            }
        }

        if (voiceDialog.voiceEnabled) {
            SpeechRecognizer speechRecognizer = voiceDialog.voiceRecognizer;

            if (speechRecognizer != null) {
                speechRecognizer.destroy();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The AndroidX permission launchers (the notification page's, PermissionTask's) get their answer here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; other codes get only the super call.
        InstallationHelper installationHelperInstance = permissionHelper;
        MainActivity activityInstance = (MainActivity) installationHelperInstance.first;

        if (requestCode == 1) {
            for (int i = 0, c = permissions.length; i < c; i++) {
                String permission = permissions[i];

                // Each denied permission gets its own snackbar, with text picked by permission
                // name and the general text for any permission not listed.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRequestSnackbar = ActivityCompat.shouldShowRequestPermissionRationale(activityInstance, permission);

                    int snackbarTextResId = R.string.permission_snackbar_text;

                    if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                        snackbarTextResId = R.string.permission_storage_snackbar_text;
                    }

                    else if ("android.permission.RECORD_AUDIO".equals(permission)) {
                        snackbarTextResId = R.string.permission_voice_snackbar_text;
                    }

                    else if ("android.permission.CAMERA".equals(permission)) {
                        snackbarTextResId = R.string.permission_camera_snackbar_text;
                    }

                    else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) || "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                        snackbarTextResId = R.string.permission_location_snackbar_text;
                    }

                    else if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                        snackbarTextResId = R.string.permission_notification_snackbar_test;
                    }

                    // PermissionTask uses mode 0 when no rationale should be shown, for example
                    // after the user chose not to be asked again, and mode 1 otherwise.
                    PermissionTask actionListener = !showRequestSnackbar ? new PermissionTask(installationHelperInstance, permission, 0) : new PermissionTask(installationHelperInstance, permission, 1);

                    View actionView = activityInstance.getWindow().getDecorView().getRootView();

                    String message = activityInstance.getResources().getString(snackbarTextResId);
                    String actionLabel = activityInstance.getResources().getString(R.string.permission_snackbar_settigns);

                    // The snackbar sits above snackbarAnchor and stays 5000 ms, replacing the
                    // LENGTH_LONG duration.
                    Snackbar permissionHelperSnackbar = Snackbar.make(actionView, message, Snackbar.LENGTH_LONG).setAction(actionLabel, actionListener);
                    permissionHelperSnackbar.setAnchorView(snackbarAnchor);
                    permissionHelperSnackbar.setDuration(5000);
                    permissionHelperSnackbar.show();
                }

                else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // The waiting callback runs once and is then cleared. If CAMERA and
                    // RECORD_AUDIO are both granted, it runs for CAMERA at i=0 and finds null at
                    // i=1.
                    ActionCallback permissionHelper = (ActionCallback) installationHelperInstance.second;

                    if (permissionHelper != null) {
                        permissionHelper.onComplete();

                        installationHelperInstance.second = null;
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // voiceEnabled is reassigned to whether speech recognition is available, and only then is
        // a recognizer created with a VoiceRecognitionListener. If creation throws after the flag
        // is set, the flag stays true.
        VoiceDialog dialog = voiceDialog;
        MainActivity activity = dialog.hostActivity;

        try {
            if (dialog.voiceEnabled = SpeechRecognizer.isRecognitionAvailable(activity)) {
                dialog.voiceRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
                dialog.voiceRecognizer.setRecognitionListener(new VoiceRecognitionListener(dialog));
            }
        }

        catch (Exception e) {
          e.toString();
        }

        // Text-to-speech is created only with voice enabled, and TtsInitListener gets its
        // initialization result.
        if (voiceDialog.voiceEnabled) {
            try {
                voiceDialog.textToSpeech = new TextToSpeech(voiceDialog.hostActivity, new TtsInitListener(voiceDialog));
            }

            catch (Exception e) {
                e.toString();
            }
        }
    }

    @Override
    public final void onStart() {
        // The download listener is in the database's listener set only between onStart and onStop.
        // Because it is a set, a repeated add keeps a single entry.
        super.onStart();

        ((CopyOnWriteArraySet) DownloadDatabase.getInstance(this).second).add(this.downloadListener);
    }

    /**
     * The listener leaves the set first. Then a copied list of all tabs and the current tab id go
     * to DispatchTask on a new thread so onStop is not blocked. The list is a copy, but its
     * TabState objects are shared with the live tabs.
     */
    @Override
    public final void onStop() {
        ((CopyOnWriteArraySet) DownloadDatabase.getInstance(this).second).remove(this.downloadListener);

        ArrayList<TabState> allTabs = new ArrayList(TabManager.tabs.values());
        String activeTabId = TabManager.currentTabId;

        new Thread(new DispatchTask(this, allTabs, activeTabId, 1)).start();

        super.onStop();
    }

}
