/*
 * Drives the address bar, progress bar, toolbar buttons and page loading for one browser tab,
 * found by its key in the static TabManager.tabs map. The constructor looks up views in the
 * activity and in the tab's own layout, then wires each button, field and gesture to listener
 * objects that call back into this controller. Loading runs loadUrl, which normalises the input
 * and stores it on the current tab, then loadTab. loadTab or reloadTab writes host, favicon, URL
 * and security icon into the TabState and redraws. It then hands the URL to the tab's web view, or
 * shows an inline error page when there is no connection. State is shared through static fields of
 * TabManager and MainActivity, so several methods act on the current tab rather than on this
 * controller's own key, and the start page is a single web view moved between parents.
 */
package app.browser.ui;

import com.garvilio.R;
import app.menu.AppUtils;
import app.menu.GestureHandler;
import app.menu.MenuClickListener;
import app.menu.StartupRunnable;
import app.runtime.ItemClickListener;
import com.google.android.material.snackbar.Snackbar;
import app.suggestions.SuggestionAdapter;
import app.sync.ErrorPageReloadListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.garvilio.MainActivity;
import com.garvilio.browser.SiteDetayMenu;
import com.garvilio.browser.VhvBrowserPermissions;
import com.garvilio.browser.VhvWebView;
import com.garvilio.browser.siteizinleri.SiteizinleriSorgular;
import com.garvilio.browser.tabs.ClickableFrameLayout;
import com.garvilio.settings.SettingsKeys;

import java.util.LinkedHashMap;

import util.ViewTrace;

/**
 * Extends AddressBar, whose inherited fields (progressBar, urlInput, secureIcon, the editable and
 * animating flags and the others assigned without a declaration here) the constructor fills before
 * any other method can use them.
 */
public final class TabUiController extends AddressBar
{
    /**
     * The tab's own web view as passed to the constructor; the drop listener and the find-in-page
     * listener are attached to it.
     */
    public final VhvWebView webView;
    /**
     * Key of this controller's tab in TabManager.tabs; getTab, isActiveTab and reloadTab use it,
     * and it can differ from TabManager.currentTabId.
     */
    public final String tabKey;
    public final Animation loadAnimation;
    /**
     * Bound to the activity; loadUrl uses its normalizeUrl on typed input.
     */
    public final AppUtils helper;
    public final VhvBrowserPermissions permissions;
    /**
     * Built in the constructor with the TabState found under tabKey at that moment, so it holds
     * null if the tab was not yet in the map.
     */
    public final SiteDetayMenu siteDetailMenu;

    /**
     * Looks up TabManager.currentTabId in the shared map and returns null when no tab is stored
     * under it; loadTab, restoreWebView and hideWebView use the result without a check, so they
     * need a current tab.
     */
    public static TabState currentTab()
    {
        return (TabState) TabManager.tabs.get(TabManager.currentTabId);
    }

    /**
     * A URL with an authority yields its host, and an opaque one such as "about:blank" yields null
     * from getHost; Uri.parse throws on null, so hostOf(null) reaches the catch and returns null
     * too.
     */
    public static String hostOf(String url)
    {
        try
        {return Uri.parse(url).getHost();}
        catch (Exception ignored)
        {return url;}
    }

    public static void hidePopupAndScrollTop()
    {
        // The margin and the pinned tab are set up first; the script then runs in the shared start
        // page, and the page itself waits 200 ms before hiding its popup and scrolling to the top.
        MainActivity.mainController.applyBottomMargin();
        MainActivity.tabManager.showPinnedTab();
        MainActivity.webView.evaluateJavascript("setTimeout(function() {hidePopup();window.scrollTo(0,0);},200);", null);
    }

    public final void updateProgressBar()
    {
        View progressBar = this.progressBar;
        // Without a tab under tabKey there is no stored progress to show.
        if (getTab() == null)
        {
            return;
        }
        // A visibility of 0 is View.VISIBLE, so a visible bar at 100 is hidden. In every other
        // case the stored value goes back through setProgress, which touches the bar only for the
        // current tab.
        if (progressBar.getVisibility() == 0 && getTab().progress == 100)
        {
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            setProgress(getTab().progress);

        }
    }


    /**
     * Picks the security icon for the tab under the tabKey argument. When the host of this
     * controller's own tab URL appears among MainActivity.sharedCache's values, that icon wins
     * over the scheme; otherwise "https", "http" and any other scheme each get their own resource.
     * loadTab and reloadTab always pass "http". The scheme must be non-null whenever the cache
     * check fails.
     */
    public final void updateSecurityIcon(String tabKey, String scheme)
    {
        TabState tab;
        if (tabKey == null)
        {
            tab = null;
        }
        else
        {
            tab = (TabState) TabManager.tabs.get(tabKey);
        }
        if (tab == null)
        {
            return;
        }
        if (MainActivity.sharedCache.containsValue(hostOf(getTabUrl())))
        {
            tab.securityIcon = 2131230947;
        }
        else if (scheme.equals("https"))
        {
            tab.securityIcon = 2131230946;
        }
        else if (scheme.equals("http"))
        {
            tab.securityIcon = 2131230948;
        }
        else
        {
            tab.securityIcon = 2131230947;
        }
    }


    /**
     * Always stores the host. The title, URL bars and secure icon are redrawn only when this
     * controller's tab is current and the stored tab's active flag is clear; a tab with the flag
     * set keeps its bar as it is.
     */
    public final void setTabHost(String tabKey, final String host)
    {
        final TabState tab;
        if (tabKey == null)
        {
            tab = null;
        }
        else
        {
            tab = (TabState) TabManager.tabs.get(tabKey);
        }
        if (tab != null)
        {
            tab.host = host;
            if (isActiveTab() && !tab.active)
            {
                updateTitle();
                updateUrlBars();
                // The icon is made visible (0 is View.VISIBLE) before the current tab's icon
                // resource is set.
                if (secureIcon.getVisibility() == View.GONE)
                    secureIcon.setVisibility(0);
                secureIcon.setImageResource(currentTab().securityIcon);
            }
        }
    }

    /**
     * Works on the tab under the key argument but resets counters through clearHistory, which
     * clears this controller's own tab. Hosts are compared before tab.url is overwritten. For
     * example, two URLs on the same host keep the counters, while a move from host a to host b, or
     * a null new URL, clears them.
     */
    public final void handleUrlChange(String tabKey, String url)
    {
        TabState tab;
        if (tabKey == null)
        {
            tab = null;
        }
        else
        {
            tab = (TabState) TabManager.tabs.get(tabKey);
        }
        if (tab == null)
        {
            return;
        }

        // Both hosts go through hostOf, so an unparsable or opaque URL gives null or the raw
        // string here rather than an exception.
        String oldHost = hostOf(tab.url);
        String newHost = hostOf(url);
        try
        {
            // Leaving the current site resets the tab's history
            if (url != null && tab.url != null && oldHost != null && !oldHost.equals(newHost))
            {
                clearHistory();
            }
            // A null URL also resets the counters, since no host comparison is possible.
            if (url == null)
                clearHistory();
            tab.url = url;
        }
        catch (Exception e)
        {
            e.toString();
        }

    }


    /**
     * Shows the current tab's host in hostText, or an empty string when there is no current tab.
     */
    public final void updateTitle()
    {
        TextView hostText = this.hostText;
        ViewTrace.log("showTitle", hostText, this);
        AppUtils.setTextIfChanged(hostText, currentTab() != null ? currentTab().host : "");
    }

    /**
     * Writes to the URL fields of the current fragment's controller, not necessarily this one's,
     * and only when that whole chain of references exists. Null and any URL starting with
     * "about:blank" are shown as empty text.
     */
    public final void updateUrlBars()
    {
        if (MainActivity.tabManager != null && MainActivity.tabManager.currentFragment != null && MainActivity.tabManager.currentFragment.browserController != null)
        {
            String urlToShow = currentTab().url;
            if (urlToShow == null)
                urlToShow = "";
            if (urlToShow.equalsIgnoreCase("about:blank") || urlToShow.startsWith("about:blank"))
                urlToShow = "";
            ViewTrace.log("showUrl_settext_autoCompleteTextView", urlInput, this);
            AppUtils.setTextIfChanged(MainActivity.tabManager.currentFragment.browserController.urlInput, urlToShow);
            ViewTrace.log("showUrl_settext_adresBarUrl", urlText, this);
            AppUtils.setTextIfChanged(MainActivity.tabManager.currentFragment.browserController.urlText, urlToShow);

        }
    }

    /**
     * Resets the blocked-ad counter and the loaded-URL list of this controller's tab; does nothing
     * when the tab is gone.
     */
    public final void clearHistory()
    {
        if (getTab() != null)
        {
            getTab().blockedAdCount = 0;
            getTab().loadedUrls.clear();
        }

    }

    /**
     * Returns true when the back press was handled here. A tab that came from outside, has no
     * history and has its active flag clear is switched to the start page: the flag is set, the
     * tab is pinned, the editable bar is shown with empty input and the web view is hidden. A tab
     * with history and the flag clear goes back one page. Every other case, including a flagged
     * tab with history, closes the current tab. False comes back when there was no tab or web
     * view.
     */
    public final boolean goBack()
    {

        TabState tab = currentTab();

        if (tab != null)
        {
            if (tab.webView != null)
            {
                tab.webView.canGoBack();

                if (!tab.webView.canGoBack() && !tab.active && tab.fromExternal)
                {

                    // Setting the flag and pinning the tab lets loadTab later see it as the pinned
                    // tab and clear both again.
                    tab.active = true;
                    TabManager.pinnedTabId = tab.id;

                    showEditableAddressBar();

                    ViewTrace.log("wvGoBack_autoCompleteTextView.setText", urlInput, this);
                    AppUtils.setTextIfChanged(MainActivity.tabManager.currentFragment.browserController.urlInput, "");

                    hideWebView();
                    return true;
                }
                else if (tab.webView.canGoBack() && !tab.active)
                {

                    tab.webView.goBack();

                    return true;

                }
                else
                {
                    // The count is taken before closing, so the result is true only if another tab
                    // remains afterwards, and false when the last tab was closed.
                    int before = TabManager.tabs.size();
                    closeTab(TabManager.currentTabId, true);

                    return before > 1;
                }
            }
        }
        return false;
    }


    /**
     * Acts on the current tab, not necessarily this controller's. The keyboard is hidden and the
     * static bar shown before loading, and the focus update is posted 100 ms later.
     */
    public final void loadUrl(String input)
    {
        AppUtils.hideKeyboard(MainActivity.instance);

        showStaticAddressBar();
        postFocusUpdate();

        input = helper.normalizeUrl(input);
        // loadTab reads the URL back from the tab, so it must be stored before that call.
        currentTab().url = input;

        loadTab();
    }

    /**
     * Shows or hides each of the four toolbar buttons from its boolean preference. When the
     * preference is missing, the key's default string is parsed with Boolean.parseBoolean, so only
     * "true" in any letter case gives a visible button.
     */
    public final void updateToolbarButtons()
    {
        SettingsKeys backKey = SettingsKeys.arac_cubugu_geri_simgesi;
        backButton.setVisibility(MainActivity.settingsManager.preferences.getBoolean(backKey.key, Boolean.parseBoolean(backKey.defaultValue)) ? View.VISIBLE : View.GONE);
        SettingsKeys forwardKey = SettingsKeys.arac_cubugu_ileri_simgesi;
        forwardButton.setVisibility(MainActivity.settingsManager.preferences.getBoolean(forwardKey.key, Boolean.parseBoolean(forwardKey.defaultValue)) ? View.VISIBLE : View.GONE);
        SettingsKeys newTabKey = SettingsKeys.arac_cubugu_yenisekme_simgesi;
        newTabButton.setVisibility(MainActivity.settingsManager.preferences.getBoolean(newTabKey.key, Boolean.parseBoolean(newTabKey.defaultValue)) ? View.VISIBLE : View.GONE);
        SettingsKeys searchKey = SettingsKeys.arac_cubugu_arama_simgesi;
        searchButton.setVisibility(MainActivity.settingsManager.preferences.getBoolean(searchKey.key, Boolean.parseBoolean(searchKey.defaultValue)) ? View.VISIBLE : View.GONE);

    }

    public final void postFocusUpdate()
    {
        // Posts the delayed runnable in mode 1 to the main handler so it runs 100 ms later rather
        // than inside the current call.
        AppUtils.mainHandler.postDelayed(new DelayedActionRunnable(this, 1), 100L);
    }

    /**
     * Does nothing when the web view is null. Otherwise it inflates the error layout, puts the
     * message in it and wires its reload button to a listener holding this controller, the web
     * view and the error view. All children of the web view are removed before the error view is
     * added, so repeated errors leave a single error view filling the web view.
     */
    public final void showErrorPage(String message, VhvWebView webView)
    {
        if (webView != null)
        {
            View viewErrorMessage = MainActivity.instance.getLayoutInflater().inflate(2131493052, null);
            TextView txtErrorMessage = (TextView) viewErrorMessage.findViewById(2131297052);
            Button btnReload = (Button) viewErrorMessage.findViewById(2131296407);

            AppUtils.setTextIfChanged(txtErrorMessage, message);
            webView.setVisibility(View.VISIBLE);
            btnReload.setOnClickListener(new ErrorPageReloadListener(this, webView,  viewErrorMessage, 2));
            webView.removeAllViews();
            viewErrorMessage.bringToFront();
            viewErrorMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.addView(viewErrorMessage);
        }
    }

    /**
     * Focuses the current fragment's URL input, after checking each link of the chain for null.
     */
    public final void focusUrlBar()
    {
        if (MainActivity.tabManager != null && MainActivity.tabManager.currentFragment != null && MainActivity.tabManager.currentFragment.browserController != null && MainActivity.tabManager.currentFragment.browserController.urlInput != null)
        {
            ViewTrace.log("fn_focusAutoComplete", MainActivity.tabManager.currentFragment.browserController.urlInput, this);
            MainActivity.tabManager.currentFragment.browserController.urlInput.requestFocus();
        }

    }

    /**
     * Returns null once this controller's tab has been removed from the shared map.
     */
    public final TabState getTab()
    {
        return (TabState) TabManager.tabs.get(tabKey);
    }

    public final String getTabUrl()
    {
        if (getTab() == null)
        {
            return null;
        }
        return getTab().url;
    }

    /**
     * True only when a current tab exists and its id equals tabKey; a null current id gives false.
     */
    public final boolean isActiveTab()
    {
        String currentTabId = TabManager.currentTabId;
        if (currentTabId == null)
        {
            return false;
        }
        return currentTabId.equals(tabKey);
    }

    /**
     * Takes the tab key, its web view and the tab's root view. Views found through the tab root
     * belong to this tab's address bar, while views found through the activity are shared by every
     * tab. setOnClickListener keeps one listener per view, so on those shared views the most
     * recently built controller receives the clicks.
     */
    public TabUiController(String key, VhvWebView webview, View sekme)
    {
        MainActivity activity = MainActivity.instance;
        webContainer = (VhvWebView) activity.findViewById(R.id.home_shortcuts_web_view);
        LinearLayout btnSekmelerim = (LinearLayout) activity.findViewById(2131296358);
        this.btnSekmelerim = btnSekmelerim;
        TextView btnsitebaglantisinilerifarkla = (TextView) activity.findViewById(2131296978);
        TextView btnkisayolsil = (TextView) activity.findViewById(2131296981);
        TextView btnanaekrananaekle = (TextView) activity.findViewById(2131296979);
        TextView btnilkkisayoldayap = (TextView) activity.findViewById(2131296980);
        TextView btnegeralanlariduzenle = (TextView) activity.findViewById(2131296977);
        EditText urlEditText = (EditText) activity.findViewById(2131296986);
        this.urlEditText = urlEditText;
        titleView = (TextView) activity.findViewById(R.id.find_result_count);
        ImageButton undoButton = (ImageButton) activity.findViewById(2131296587);
        ImageButton redoButton = (ImageButton) activity.findViewById(2131296588);
        ImageButton selectAllButton = (ImageButton) activity.findViewById(2131296586);
        ImageButton overlay = (ImageButton) activity.findViewById(2131296592);
        this.overlay = overlay;
        staticBar = sekme.findViewById(R.id.static_address_bar);
        editableBar = sekme.findViewById(R.id.editable_address_bar);
        toolbar = (Toolbar) sekme.findViewById(R.id.top_toolbar);
        viewSwitcher = (ViewAnimator) activity.findViewById(2131297015);
        appBar = (AppBarLayout) sekme.findViewById(2131296331);
        LinearLayout layStaticAdres_diger_adresbaruzerinde = (LinearLayout) sekme.findViewById(2131296333);
        progressBar = (ProgressBar) sekme.findViewById(2131296784);
        imgFavico = (ImageView) sekme.findViewById(2131296617);
        leftContainer = (LinearLayout) sekme.findViewById(R.id.address_left_container);
        rightContainer = (LinearLayout) sekme.findViewById(R.id.address_right_container);
        counterText = (TextView) sekme.findViewById(R.id.ad_counter_text);
        LinearLayout menuButton = (LinearLayout) sekme.findViewById(2131296332);
        secureIcon = (ImageView) sekme.findViewById(2131296865);
        ImageView tabsIcon = (ImageView) sekme.findViewById(2131296607);
        ImageButton bottomAppBarButton3 = (ImageButton) sekme.findViewById(2131296591);
        ImageButton reloadButton = (ImageButton) sekme.findViewById(2131296510);
        this.refreshButton = reloadButton;
        ImageButton stopButton = (ImageButton) sekme.findViewById(2131296568);
        this.stopButton = stopButton;
        bottomBar = (LinearLayout) activity.findViewById(R.id.bottom_bar);
        urlText = (TextView) sekme.findViewById(2131296335);
        hostText = (TextView) sekme.findViewById(2131296334);
        AutoCompleteTextView urlInput = (AutoCompleteTextView) sekme.findViewById(2131296355);
        this.urlInput = urlInput;
        suggestionsLayout = (LinearLayout) activity.findViewById(R.id.suggestions_layout);
        txtSekmeSayisi = (TextView) activity.findViewById(2131296989);
        ImageButton newTabButton = (ImageButton) activity.findViewById(2131296906);
        this.newTabButton = newTabButton;
        ImageButton backButton = (ImageButton) activity.findViewById(2131296902);
        this.backButton = backButton;
        ImageButton forwardButton = (ImageButton) activity.findViewById(2131296904);
        this.forwardButton = forwardButton;
        ClickableFrameLayout tabFrame = (ClickableFrameLayout) activity.findViewById(2131296537);
        this.tabFrame = tabFrame;
        contentView = (FrameLayout) activity.findViewById(R.id.tab_content_frame);
        ImageButton searchButton = (ImageButton) activity.findViewById(2131296903);
        this.searchButton = searchButton;
        ImageButton imgMenus = (ImageButton) activity.findViewById(2131296907);
        this.imgMenus = imgMenus;
        ImageButton lytMnSekme = (ImageButton) activity.findViewById(2131296905);
        // Both fields must be set here: webView is used to attach listeners below, and getTab
        // needs tabKey before the site menu is built.
        this.webView = webview;
        this.tabKey = key;
        this.loadAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.button_tap);
        this.helper = new AppUtils(MainActivity.instance);
        // Clicks on the tabs button go to ToolbarClickListener with mode 4; the number passed to
        // each ToolbarClickListener selects the action it runs.
        btnSekmelerim.setOnClickListener(new ToolbarClickListener(this, 4));
        this.permissions = new VhvBrowserPermissions();
        MainActivity menuActivity = MainActivity.instance;
        SiteDetayMenu menu = new SiteDetayMenu();
        menu.active = false;
        menu.queries = new SiteizinleriSorgular(menuActivity);
        // getTab depends on tabKey assigned above and gives null if the tab is not yet in the map.
        menu.tab = getTab();
        menu.activity = menuActivity;
        menu.permissionHolder = this;
        this.siteDetailMenu = menu;

        // Each row of the shortcut menu gets its own action number, with 2 as the shared second
        // argument and this controller as the target.
        btnsitebaglantisinilerifarkla.setOnClickListener(new MenuClickListener(2, 2, this));
        btnkisayolsil.setOnClickListener(new MenuClickListener(3, 2, this));
        btnanaekrananaekle.setOnClickListener(new MenuClickListener(13, 2, this));
        btnilkkisayoldayap.setOnClickListener(new MenuClickListener(4, 2, this));
        btnegeralanlariduzenle.setOnClickListener(new MenuClickListener(15, 2, this));


        menuButton.setOnClickListener(new ToolbarClickListener(this, 8));

        // Long-pressing the overlay starts a drag, and the tab's web view is registered as the
        // drop target.
        overlay.setOnLongClickListener(new DragStartListener());
        webView.setOnDragListener(new DropTargetListener());

        overlay.setOnClickListener(new ToolbarClickListener(this, 9));
        // Touches on the tab frame flow through TouchDispatcher into a GestureDetector, whose
        // GestureHandler forwards recognised gestures to its target, a holder wrapping this
        // controller.
        ControllerHolder gestureListener = new ControllerHolder(this);
        GestureHandler touchController = new GestureHandler();
        touchController.target = gestureListener;
        GestureDetector gestureDetector = new GestureDetector(MainActivity.instance, touchController);
        tabFrame.setOnTouchListener(new TouchDispatcher(0, gestureDetector));

        newTabButton.setOnClickListener(new ToolbarClickListener(this, 6));

        backButton.setOnClickListener(new ToolbarClickListener(this, 10));

        forwardButton.setOnClickListener(new ToolbarClickListener(this, 11));

        // This listener comes from another package and is built without a reference to the
        // controller.
        bottomAppBarButton3.setOnClickListener(new app.browser.ToolbarClickListener(12));

        // The shared search field uses watcher mode 0 and a key handler; the address input below
        // uses watcher mode 1.
        urlEditText.addTextChangedListener(new SearchTextWatcher(this, 0));
        urlEditText.setOnKeyListener(new KeyHandler(0, this));

        undoButton.setOnClickListener(new app.browser.ToolbarClickListener(this, 13));
        redoButton.setOnClickListener(new app.browser.ToolbarClickListener(this, 14));
        imgMenus.setOnClickListener(new ToolbarClickListener(this, 0));

        selectAllButton.setOnClickListener(new ToolbarClickListener(this, 1));

        // Find-in-page results from the tab's web view are reported to a listener bound to this
        // controller.
        webView.setFindListener(new FindResultListener(this));
        reloadButton.setOnClickListener(new ToolbarClickListener(this, 2));

        stopButton.setOnClickListener(new ToolbarClickListener(this, 5));

        // The static address bar and the search button share mode 7, so tapping either one runs
        // the same action.
        layStaticAdres_diger_adresbaruzerinde.setOnClickListener(new ToolbarClickListener(this, 7));
        searchButton.setOnClickListener(new ToolbarClickListener(this, 7));
        urlInput.setOnClickListener(new ToolbarClickListener(this, 3));
        urlInput.setOnItemClickListener(new ItemClickListener( 2, this));

        // The address input gets an editor-action listener, a focus listener and a text watcher,
        // and its suggestions come from the adapter set just after.
        urlInput.setOnEditorActionListener(new AddressEditorActionListener(this));
        urlInput.setOnFocusChangeListener(new AddressFocusChangeListener(this));
        urlInput.addTextChangedListener(new SearchTextWatcher(this, 1));
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(MainActivity.instance, android.R.layout.simple_list_item_1);
        suggestionAdapter.getContext();
        suggestionAdapter.version = "2.6.0110";
        urlInput.setAdapter(suggestionAdapter);


        // Runs after all wiring. The inherited animating and editable flags decide whether a focus
        // update is posted and whether editing is finished right away.
        AppUtils.hideKeyboard(MainActivity.instance);
        if (animating)
        {
            postFocusUpdate();
        }
        if (editable)
        {
            finishEditing(true);
        }


    }

    /**
     * Puts the current tab's own web view back on screen and detaches the shared start page from
     * that view's parent. If the start page is not a child of that parent, removeView leaves it as
     * it is. Returns early when the current tab has no web view.
     */
    public final void restoreWebView()
    {
        if (currentTab().webView == null)
        {
            return;
        }
        showStaticAddressBar();
        ViewGroup currentParent = (ViewGroup) currentTab().webView.getParent();
        currentTab().webView.setVisibility(View.VISIBLE);
        currentParent.removeView(MainActivity.webView);
        updateNavButtons();
    }

    // Hides the tab's page and shows the shared start page in its place
    public final void hideWebView()
    {
        // Without a tab web view there is no parent to host the start page.
        if (currentTab().webView == null)
        {
            return;
        }
        currentTab().webView.setVisibility(View.GONE);
        ViewGroup currentParent = (ViewGroup) currentTab().webView.getParent();
        WebView startPage = MainActivity.webView;
        ViewGroup parent = (ViewGroup) startPage.getParent();
        // A view can have only one parent and addView throws if it already has one, so the start
        // page is first detached from any other tab's container. If it already sits in this tab's
        // container it stays and is not added again.
        if (parent != null && parent != currentParent)
        {
            parent.removeView(startPage);
        }
        if (startPage.getParent() == null)
        {
            currentParent.addView(startPage);
            currentParent.requestLayout();
        }
        // If the start page document has finished loading, the list script runs after 200 ms;
        // otherwise it runs from the page's load event.
        MainActivity.webView.evaluateJavascript("if (document.readyState === \"complete\") {  setTimeout(function() {hidePopup();kisayolListele();},200);  } else {    window.addEventListener(\"load\", function () {       hidePopup();kisayolListele();    });}", null);
        updateNavButtons();
        MainActivity.applyBottomMargin();
        // The editable bar is shown on the current fragment's controller, which need not be this
        // one.
        MainActivity.tabManager.findFragment(TabManager.currentTabId).browserController.showEditableAddressBar();
        showBottomBar(false);

    }

    /**
     * Loads the current tab's stored URL. The tab's web view is restored first so the following
     * redraws apply to a visible page. Host, favicon, URL and security icon are then written, and
     * refreshView runs after those writes so it reads the new values.
     */
    public final void loadTab()
    {

        String url = currentTab().url;
        restoreWebView();

        boolean wasActive = currentTab().active;
        String host = currentTab().host;

        // The stored host is kept unless it is empty or the tab's active flag is set; in those
        // cases it is taken from the URL.
        if (host == null || host.isEmpty() || currentTab().active)
        {

            host = hostOf(url);
        }
        // Loading the pinned tab unpins it and clears its active flag, which goBack set when it
        // switched the tab to the start page.
        if (TabManager.currentTabId.equals(TabManager.pinnedTabId))
        {
            TabManager.pinnedTabId = null;
            currentTab().active = false;

        }

        // StartupRunnable in mode 18 is posted to run 200 ms later.
        AppUtils.mainHandler.postDelayed(new StartupRunnable(18), 200L);

        if (animating)
        {
            postFocusUpdate();
        }


        if (editable)
        {
            finishEditing(false);
        }
        String key = TabManager.currentTabId;
        setTabFavicon(currentTab().favicon, key);
        key = TabManager.currentTabId;
        setTabHost(key, host);
        String key2 = TabManager.currentTabId;
        handleUrlChange(key2, url);
        String tabKey = TabManager.currentTabId;
        updateSecurityIcon(tabKey, "http");

        refreshView();
        ConnectivityManager cm = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        // Any exception from the connectivity lookup counts as being offline.
        try
        {
            isConnected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
        }
        catch (Exception e)
        {
            isConnected = false;
        }
        if (isConnected)
        {
            currentTab().webView.loadUrl(url);
            return;
        }
        // When offline the URL is not loaded, and the tab's web view shows the error page with the
        // string resource as its message.
        showErrorPage(MainActivity.instance.getResources().getString(2131886396), currentTab().webView);


    }

    /**
     * Does the same work as loadTab, but on this controller's own tab, and it neither restores the
     * web view nor posts the delayed runnable. It needs a tab under tabKey.
     */
    public final void reloadTab()
    {

        String url = getTab().url;

        // URLs starting with "about:blank" are reloaded directly, skipping the bar updates and the
        // connectivity check.
        if (url != null && url.startsWith("about:blank"))
        {
            getTab().webView.loadUrl(url);

            return;
        }


        String host = getTab().host;

        if (host == null || host.isEmpty() || getTab().active)
        {

            host = hostOf(url);
        }
        // Reloading the pinned tab unpins it and clears its active flag, as loadTab does.
        if (tabKey.equals(TabManager.pinnedTabId))
        {
            TabManager.pinnedTabId = null;
            getTab().active = false;

        }


        AppUtils.hideKeyboard(MainActivity.instance);

        if (animating)
        {
            postFocusUpdate();
        }


        if (editable)
        {
            finishEditing(false);
        }
        Bitmap favicon = getTab().favicon;
        String key = tabKey;
        setTabFavicon(favicon, key);
        setTabHost(key, host);
        handleUrlChange(key, url);
        updateSecurityIcon(key, "http");

        refreshView();
        ConnectivityManager cm = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        try
        {
            isConnected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
        }
        catch (Exception e)
        {
            isConnected = false;
        }
        if (isConnected)
        {
            getTab().webView.loadUrl(url);
            return;
        }
        showErrorPage(MainActivity.instance.getResources().getString(2131886396), getTab().webView);

    }

    /**
     * Opens the URL in a new animated tab. When offline it only shows a long snackbar anchored
     * above MainActivity.snackbarAnchor, and no tab is opened.
     */
    public final void openUrlInNewTab(final String url)
    {

        ConnectivityManager cm = (ConnectivityManager) MainActivity.instance.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        try
        {
            isConnected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
        }
        catch (Exception e)
        {
            isConnected = false;
        }
        if (!isConnected)
        {
            Snackbar snackbar = Snackbar.make(MainActivity.instance.getWindow().getDecorView(), MainActivity.instance.getResources().getString(R.string.vhv_ilkice_internet_baglanin), Snackbar.LENGTH_LONG);
            snackbar.setAnchorView(MainActivity.snackbarAnchor);
            snackbar.show();

        }
        else
        {
            LinkedHashMap tabs = TabManager.tabs;
            if (tabs == null)
            {

                return;
            }
            String key = tabKey;
            TabState t = (TabState) tabs.get(key);
            // A tab with its active flag set is closed (not as a user action) and replaced. The
            // replacement is marked fromExternal, so goBack with no history switches it to the
            // start page instead of closing it.
            if (t != null && t.active)
            {
                MainActivity.tabManager.closeTab(key, false);

                // openTabAnimated's result is used as a key into the map; a missing entry leaves
                // the flag unset.
                TabState t2 = (TabState) tabs.get(MainActivity.tabManager.openTabAnimated(null, url, false, true));
                if (t2 != null)
                {
                    t2.fromExternal = true;

                }
            }
            else
            {

                MainActivity.tabManager.openTabAnimated(null, url, false, true);
            }
        }

    }

    /**
     * Always stores the progress on this controller's tab, but changes the bar only when this is
     * the current tab. For example, 40 shows the bar at 40, and 100 hides it. The navigation
     * buttons are refreshed as well, since history can change while a page loads.
     */
    public final void setProgress(int progress)
    {
        final ProgressBar progressBar = this.progressBar;
        if (getTab() == null)
        {
            return;
        }
        getTab().progress = progress;
        if (isActiveTab())
        {
            if (progress < 100)
            {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(0);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(progress);
            updateNavButtons();

        }
    }

    public final void refreshView()
    {
        // The tab count is drawn from the size of the shared map.
        showAddressBar("refreshreagment");
        TextView textView = this.txtSekmeSayisi;
        ViewTrace.log("showTabCount_txtSekmeSayisi.setText", textView, this);
        AppUtils.setTextIfChanged(textView, String.valueOf(TabManager.tabs.size()));
        // While the address input has focus, the method returns here, leaving the address fields
        // and the bottom bar untouched.
        if (urlInput.hasFocus())
        {
            return;
        }
        // For the current tab with its active flag clear, the favicon (or a default icon when none
        // is stored), URL, title and secure icon are redrawn, and the static bar is shown.
        if (isActiveTab() && !currentTab().active)
        {
            ImageView favico = this.imgFavico;
            if (currentTab().favicon == null)
            {
                favico.setImageResource(2131230931);
            }
            else
            {
                favico.setImageBitmap(currentTab().favicon);
            }
            updateUrlBars();
            updateTitle();
            if (secureIcon.getVisibility() == View.GONE)
                secureIcon.setVisibility(0);
            secureIcon.setImageResource(currentTab().securityIcon);
            showStaticAddressBar();
        }
        showBottomBar(false);

    }

    /**
     * Uses the forward icon for back when the web view has history, or when an outside tab with
     * the flag clear would switch to the start page on back; any other case gets the other icon.
     * Forward is enabled when the web view can go forward, or when the tab came from outside and
     * has a URL. New tab is always enabled.
     */
    public final void updateNavButtons()
    {
        ImageView backIcon = this.backButton;
        if (currentTab() == null)
        {
            return;
        }

        // Set back button image
        if (currentTab().webView != null && currentTab().webView.canGoBack())
        {
            backIcon.setImageResource(2131230911);
        }
        else if (currentTab().webView != null && !currentTab().webView.canGoBack() && currentTab().fromExternal && !currentTab().active)
        {
            backIcon.setImageResource(2131230911);
        }
        else
        {
            backIcon.setImageResource(2131230981);
        }

        if (currentTab().active)
        {
            if (TabManager.tabs.size() == 1)
            {
                if (currentTab().webView != null)
                {
                    currentTab().webView.canGoForward();
                }
            }
        }

        // Enable/disable buttons
        this.forwardButton.setEnabled(currentTab().webView != null && (currentTab().webView.canGoForward() || currentTab().url != null && currentTab().fromExternal));

        this.newTabButton.setEnabled(true);
    }

    /**
     * The TabState is read before the manager closes it, so its closing flag is still available
     * afterwards.
     */
    public final void closeTab(final String tabKey, final boolean fromUser)
    {
        if (tabKey == null)
        {
            return;
        }
        LinkedHashMap tabRuntimeMap = TabManager.tabs;
        TabState tab = (TabState) tabRuntimeMap.get(tabKey);

        MainActivity.tabManager.closeTab(tabKey, fromUser);

        // When no tabs remain the pinned tab is shown; otherwise the manager shows whatever tab is
        // now current.
        if (tabRuntimeMap.size() <= 0)
        {
            MainActivity.tabManager.showPinnedTab();
        }
        else
        {
            TabManager tabManager = MainActivity.tabManager;
            tabManager.showTab(0, 0, TabManager.getCurrentTabId());
        }
        refreshView();
        // A closed tab marked as closing sends the whole task to the background with
        // moveTaskToBack; the activity is not finished.
        if (tab != null && tab.closing)
            MainActivity.instance.moveTaskToBack(true);
    }

    /**
     * Stores the favicon on the tab under the key. The icon view is redrawn only when this
     * controller is current and the current tab's flag is clear, and a null favicon shows the
     * default icon. Any exception is swallowed, so a failed redraw leaves the stored value in
     * place.
     */
    public final void setTabFavicon(Bitmap favicon, String key)
    {
        TabState tab;
        if (key == null)
        {
            tab = null;
        }
        else
        {
            tab = (TabState) TabManager.tabs.get(key);
        }
        if (tab == null)
        {
            return;
        }
        try
        {
            tab.favicon = favicon;
            if (isActiveTab() && !tab.active)
            {
                ImageView favico = this.imgFavico;
                if (currentTab().favicon == null)
                {
                    favico.setImageResource(2131230931);
                }
                else
                {
                    favico.setImageBitmap(currentTab().favicon);

                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A start-page tab shows the shared start page in place of its own web view.
     */
    public final void showHomePage()
    {
        hideWebView();
    }

    /**
     * Puts the tab's own web view back and detaches the shared start page, through restoreWebView.
     */
    public final void showWebPage()
    {
        restoreWebView();
    }

    /**
     * Focus gained on the address field: the bar switches to its editable form.
     */
    public final void prepareEditing()
    {
        showEditableAddressBar();
    }
}
