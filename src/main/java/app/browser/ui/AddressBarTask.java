/*
 * Runnable that AddressBar posts on the app bar to change the top bar's layout after the current
 * call. Mode 0, from the TabUiController constructor, fixes the toolbar, ends editing and shows
 * the current tab's editable bar. Mode 1, from the two-argument constructor, sets the coordinator
 * layout for the stored address-bar setting. Each change is written back with setLayoutParams only
 * when a value differs, so an unchanged layout triggers no new layout request.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.garvilio.MainActivity;

import util.ViewTrace;

public final class AddressBarTask implements Runnable {
    public final int mode;
    public final AddressBar addressBar;

    public AddressBarTask(TabUiController addressBar) {
        this.mode = 0;
        this.addressBar = addressBar;
    }

    /**
     * label is not stored, and this constructor always sets mode 1.
     */
    public AddressBarTask(AddressBar addressBar, String label) {
        this.mode = 1;
        this.addressBar = addressBar;
    }

    @Override
    public final void run() {
        AppBarLayout appBarLayout;
        ViewGroup.LayoutParams layoutParams;
        AppBarLayout.LayoutParams scrollParams;
        switch (this.mode) {
            // Each step checks for null first, so a task that runs before the views, the tab
            // manager or the current fragment exist does less or nothing instead of throwing.
            case 0: {
                AddressBar addressBar = this.addressBar;
                View toolbar = addressBar.toolbar;
                appBarLayout = addressBar.appBar;
                if (appBarLayout != null && toolbar != null) {
                    if ((layoutParams = toolbar.getLayoutParams()) instanceof AppBarLayout.LayoutParams) {
                        scrollParams = (AppBarLayout.LayoutParams) layoutParams;
                        // Zero flags fix the toolbar in place, so it stays on screen while the
                        // editable bar is shown.
                        if (scrollParams.getScrollFlags() != 0) {
                            scrollParams.setScrollFlags(0);
                            toolbar.setLayoutParams(scrollParams);
                        }
                    }
                    // Passing false leaves the keyboard open; editable becomes false and the
                    // switcher returns to its first child.
                    addressBar.finishEditing(false);
                    TabManager tabManager = MainActivity.tabManager;
                    if (tabManager != null) {
                        BrowserFragment browserFragment = tabManager.currentFragment;
                        if (browserFragment != null) {
                            AddressBar addressBar2 = browserFragment.browserController;
                            if (addressBar2 != null) {
                                View staticBar = addressBar2.staticBar;
                                View editableBar = addressBar2.editableBar;
                                // The swap happens on the current fragment's controller, which may
                                // differ from this.addressBar: 0 shows the editable bar and 8
                                // (GONE) removes the static one.
                                if (editableBar != null && staticBar != null) {
                                    ViewTrace.log("showAdresBarEditable_zincir", appBarLayout, addressBar);
                                    editableBar.setVisibility(0);
                                    staticBar.setVisibility(8);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                AddressBar addressBar = this.addressBar;
                appBarLayout = addressBar.appBar;
                String pref = MainActivity.settingsManager.getAddressBarHidden();
                View view = addressBar.contentView;
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                // Setting "1" expands the app bar without animation and gives the content
                // ScrollingViewBehavior, so the content is laid out below the bar and scrolls with
                // it. Setting "3" removes the behavior and sets the bar's height to wrap content
                // (-2). Any other value removes the behavior and resets the bar's top margin to 0.
                if (!"1".equalsIgnoreCase(pref)) {
                    if (!"3".equalsIgnoreCase(pref)) {
                        if (params.getBehavior() != null) {
                            params.setBehavior(null);
                            view.setLayoutParams(params);
                        }
                        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                        if (appBarParams.topMargin != 0) {
                            appBarParams.topMargin = 0;
                            appBarLayout.setLayoutParams(appBarParams);
                            break;
                        }
                    } else {
                        if (params.getBehavior() != null) {
                            params.setBehavior(null);
                            view.setLayoutParams(params);
                        }
                        ViewGroup.LayoutParams layoutParams2 = appBarLayout.getLayoutParams();
                        if (layoutParams2.height != -2) {
                            layoutParams2.height = -2;
                            appBarLayout.setLayoutParams(layoutParams2);
                            break;
                        }
                    }
                } else {
                    appBarLayout.setExpanded(true, false);
                    if (!(params.getBehavior() instanceof AppBarLayout.ScrollingViewBehavior)) {
                        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                        view.setLayoutParams(params);
                        break;
                    }
                }
                break;
            }
        }
    }
}
