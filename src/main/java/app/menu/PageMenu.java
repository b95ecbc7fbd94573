/*
 * Builds and shows the popup menu anchored on a given view, normally the activity's btn_menu.
 * showMenu inflates the menu layout into a PopupWindow, then runs bindViews, bindListeners and
 * updateState in that order. Enablement of rows and buttons follows whether TabManager has a
 * current tab that is not active. The favorite button also reflects a bookmark lookup by the tab
 * URL, keeping the match's row id in bookmarkId. Every tap goes to a MenuActionListener carrying
 * an action index, and the dark-theme switch goes to a CheckChangeListener.
 */
package app.menu;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import app.browser.ui.TabManager;
import app.browser.ui.TabState;
import app.dialog.ShortcutItem;
import app.dialog.ShortcutStore;

import com.garvilio.MainActivity;
import com.garvilio.R;
import com.garvilio.settings.SettingsManager;

public final class PageMenu {
    public ImageButton closeButton;
    public LinearLayout downloadsRow;
    public LinearLayout themeRowHolder;
    public Switch toggleSwitch;
    public LinearLayout desktopModeRow;
    public ImageView modeIcon;
    public LinearLayout historyRow;
    public LinearLayout bookmarksRow;
    public LinearLayout settingsRow;
    public LinearLayout translateRow;
    public ImageButton printButton;
    public TextView modeLabel;
    public LinearLayout themeRow;
    public ImageButton refreshButton;
    public PopupWindow popup;
    /**
     * When true, showMenu returns at once without building a new popup.
     */
    public boolean showing;
    public ImageButton shareButton;
    public LinearLayout closeTabRow;
    /**
     * Row id of the bookmark matching the current tab's URL, or 0 when no match was found or the
     * lookup was skipped; updateState resets it on every call.
     */
    public long bookmarkId;
    public LinearLayout findRow;
    public MainActivity activity;
    public LinearLayout pageInfoRow;
    public LinearLayout addToHomeRow;
    public ImageButton favoriteButton;
    public ImageButton exitButton;
    public LinearLayout addBookmarkRow;

    /**
     * Applies the flag to the layout and its direct children only; deeper descendants keep their
     * own state.
     */
    public static void setRowEnabled(LinearLayout layout, boolean z) {
        layout.setEnabled(z);
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(z);
        }
    }

    public final void open() {
        showMenu(this.activity.findViewById(R.id.btn_menu));
    }

    public final void dismissMenu() {
        // Requires a popup built by an earlier showMenu; before that, popup is null and this
        // throws NullPointerException.
        this.popup.dismiss();
    }

    public final void showMenu(View view) {
        MainActivity mainActivity = this.activity;
        if (this.showing) {
            return;
        }
        try {
            // The decor view's system UI flags are read before inflating and copied onto the popup
            // content at the end, so the popup carries the same flags as the window.
            int systemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
            View inflate = ((LayoutInflater) mainActivity.getSystemService("layout_inflater")).inflate(R.layout.view_menu, null);
            // Width and height -2 (WRAP_CONTENT) size the popup to its content.
            PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
            this.popup = popupWindow;
            popupWindow.setOutsideTouchable(true);
            this.popup.setAnimationStyle(R.style.popup_window_animation);
            // Focusable is switched off during setup and back on after the anchor task is posted;
            // update() pushes the changed flag to the popup if it is already showing.
            this.popup.setFocusable(false);
            // Color 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            this.popup.setBackgroundDrawable(new ColorDrawable(0));
            // bindViews must run first, because bindListeners and updateState read the fields it
            // fills. It also sets the switch before bindListeners attaches its listener, so that
            // initial setChecked reaches no listener.
            bindViews(inflate);
            bindListeners();
            updateState();
            // The task holding this menu, the anchor and the inflated root goes onto the anchor's
            // message queue, so it runs after showMenu has finished.
            view.post(new TaskRunnable(this, view, inflate, 0));
            this.popup.setFocusable(true);
            this.popup.update();
            inflate.setSystemUiVisibility(systemUiVisibility);
            this.popup.setOnDismissListener(new PopupDismissListener(0, this));
        } catch (Exception e) {
            e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Each ID must exist in view_menu with the cast type, or a ClassCastException is thrown here
     * or a null field fails later.
     */
    public final void bindViews(View view) {
        this.refreshButton = (ImageButton) view.findViewById(R.id.refresh);
        this.exitButton = (ImageButton) view.findViewById(R.id.exit);
        this.closeButton = (ImageButton) view.findViewById(R.id.close_tab);
        this.printButton = (ImageButton) view.findViewById(R.id.print);
        this.favoriteButton = (ImageButton) view.findViewById(R.id.favorite);
        this.shareButton = (ImageButton) view.findViewById(R.id.share);
        this.translateRow = (LinearLayout) view.findViewById(R.id.layout_translate);
        this.themeRow = (LinearLayout) view.findViewById(R.id.layout_theme);
        this.themeRowHolder = (LinearLayout) view.findViewById(R.id.layout_theme_holder);
        this.toggleSwitch = (Switch) view.findViewById(R.id.toggle);
        this.settingsRow = (LinearLayout) view.findViewById(R.id.layout_settings);
        this.findRow = (LinearLayout) view.findViewById(R.id.layout_find_in_page);
        this.desktopModeRow = (LinearLayout) view.findViewById(R.id.layout_desktop_mode);
        this.modeIcon = (ImageView) view.findViewById(R.id.mode_icon);
        this.modeLabel = (TextView) view.findViewById(R.id.mode_label);
        this.downloadsRow = (LinearLayout) view.findViewById(R.id.layout_downloads);
        this.addToHomeRow = (LinearLayout) view.findViewById(R.id.layout_add_to_home);
        this.addBookmarkRow = (LinearLayout) view.findViewById(R.id.layout_add_bookmark);
        this.historyRow = (LinearLayout) view.findViewById(R.id.layout_history);
        this.bookmarksRow = (LinearLayout) view.findViewById(R.id.layout_bookmarks);
        this.closeTabRow = (LinearLayout) view.findViewById(R.id.layout_close_tab);
        this.pageInfoRow = (LinearLayout) view.findViewById(R.id.page_info);

        Switch toggle = this.toggleSwitch;
        // Throws NullPointerException here if settingsManager is null, before the static
        // isDarkTheme call runs.
        MainActivity.settingsManager.getClass();
        toggle.setChecked(SettingsManager.isDarkTheme());
        // The dark-theme row is hidden only when the theme setting equals "3".
        if (MainActivity.settingsManager.getTheme().equals("3")) {
            this.themeRowHolder.setVisibility(View.GONE);
        }
    }

    /**
     * z is true only when a tab exists at currentTabId and its active flag is false; every
     * page-dependent control follows it. Example: with no tab at currentTabId, z is false, so the
     * bookmark, find, add-to-home, close-tab and translate rows and the print, favorite, refresh
     * and share buttons are all disabled and the bookmark lookup is skipped.
     */
    public final void updateState() {
        MainActivity mainActivity = this.activity;
        TabState current = (TabState) TabManager.tabs.get(TabManager.currentTabId);
        boolean z = current != null && !current.active;
        PageMenu.setRowEnabled(this.addBookmarkRow, z);
        PageMenu.setRowEnabled(this.findRow, z);
        PageMenu.setRowEnabled(this.addToHomeRow, z);
        PageMenu.setRowEnabled(this.closeTabRow, z);
        PageMenu.setRowEnabled(this.translateRow, z);
        // The icon and id are reset before the lookup, so a previous tab's bookmark state never
        // carries over.
        this.favoriteButton.setImageResource(R.drawable.ic_bookmark_24);
        this.bookmarkId = 0;
        if (!(!z || current == null || current.url == null || current.url.isEmpty())) {
            try {
                // The lookup runs only for an enabled tab with a non-empty URL. A
                // NullPointerException leaves the default icon and a bookmarkId of 0.
                ShortcutItem findByKey = new ShortcutStore(mainActivity, 0).findByKey(current.url);
                // A non-null key marks a match; only then do the active icon and the row id get
                // set.
                if (findByKey.key != null) {
                    this.favoriteButton.setImageResource(R.drawable.ic_bookmark_active_24);
                    this.bookmarkId = findByKey.rowId;
                }
            } catch (NullPointerException e) {
            }
        }
        this.printButton.setEnabled(z);
        this.favoriteButton.setEnabled(z);
        this.refreshButton.setEnabled(z);
        this.shareButton.setEnabled(z);
        this.closeTabRow.setEnabled(z);
        this.translateRow.setEnabled(z);
        String string = mainActivity.getResources().getString(R.string.ic_desktop_mode);
        int i = R.drawable.desktop_mode_24px;
        // When the current WebView reports desktop mode, the desktop icon is shown with the
        // ic_mobile_mode text. A missing tab, a missing WebView or mobile mode gives the mobile
        // icon with the ic_desktop_mode text.
        if (current == null || current.webView == null || !current.webView.getDesktopMode()) {
            i = R.drawable.mobile_mode_24px;
        } else {
            string = mainActivity.getResources().getString(R.string.ic_mobile_mode);
        }
        this.modeIcon.setImageResource(i);
        this.modeLabel.setText(string);
    }

    public final void bindListeners() {
        // The action index tells the shared listener which menu entry was tapped.
        this.settingsRow.setOnClickListener(new MenuActionListener(this, 11));
        this.addToHomeRow.setOnClickListener(new MenuActionListener(this, 12));
        this.downloadsRow.setOnClickListener(new MenuActionListener(this, 13));
        this.historyRow.setOnClickListener(new MenuActionListener(this, 14));
        this.bookmarksRow.setOnClickListener(new MenuActionListener(this, 15));
        this.addBookmarkRow.setOnClickListener(new MenuActionListener(this, 16));
        this.desktopModeRow.setOnClickListener(new MenuActionListener(this, 17));
        this.translateRow.setOnClickListener(new MenuActionListener(this, 0));
        this.findRow.setOnClickListener(new MenuActionListener(this, 1));
        this.closeTabRow.setOnClickListener(new MenuActionListener(this, 2));
        this.pageInfoRow.setOnClickListener(new MenuActionListener(this, 3));
        this.shareButton.setOnClickListener(new MenuActionListener(this, 4));
        this.refreshButton.setOnClickListener(new MenuActionListener(this, 5));
        this.themeRow.setOnClickListener(new MenuActionListener(this, 6));
        // The switch gets a CheckChangeListener, so it reacts to every change of its checked
        // state, including ones made in code after this point.
        this.toggleSwitch.setOnCheckedChangeListener(new CheckChangeListener(1, this));
        this.exitButton.setOnClickListener(new MenuActionListener(this, 7));
        this.closeButton.setOnClickListener(new MenuActionListener(this, 8));
        this.printButton.setOnClickListener(new MenuActionListener(this, 9));
        this.favoriteButton.setOnClickListener(new MenuActionListener(this, 10));
    }
}
