/*
 * Keeps the browser's open tabs: a static map from tab id to TabState, a static list of ids
 * ordered by when each was last opened, and the current, previous and pinned ids. Each tab has one
 * BrowserFragment tagged with its id in a single container, so findFragment resolves an id through
 * the FragmentManager. openTab adds a hidden tab without switching to it; openTabAnimated adds a
 * tab, makes it current and hides the old fragment later through FragmentCommitTask. showTab hides
 * the current fragment and shows another. closeTab removes the fragment and state and picks a
 * fallback through getCurrentTabId. fragmentManager has to be set before any of these run.
 */
package app.browser.ui;

import com.garvilio.R;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.installation.InstallationHelper;
import app.menu.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import app.tasks.DelayedTask;

import com.garvilio.MainActivity;

import java.util.Objects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public final class TabManager {

    /**
     * Insertion-ordered and static, so the state is shared across instances; opening an existing
     * id again replaces its TabState in place.
     */
    public static final LinkedHashMap<String, TabState> tabs =
            new LinkedHashMap<>();

    /**
     * Each opening moves the id to the end, so the last entry is the most recently opened tab
     * still listed.
     */
    public static final ArrayList<String> tabOrder =
            new ArrayList<>();

    public static String currentTabId;
    public static String previousTabId;
    public static String pinnedTabId = null;

    public FragmentManager fragmentManager;
    public BrowserFragment currentFragment;

    /**
     * Returns currentTabId while it is still in tabs; otherwise the last id in tabOrder, or null
     * when there are no tabs. If tabs is non-empty but tabOrder is empty, index -1 throws and null
     * is returned.
     */
    public static String getCurrentTabId() {

        if (tabs.containsKey(currentTabId))
            return currentTabId;

        if (!tabs.isEmpty()) {
            try {

                return tabOrder.toArray()[tabOrder.size() - 1]
                        .toString();

            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    public final String openTab(
            String id,
            String url,
            boolean addHistory,
            boolean pinned
    ) {

        TabState tab = new TabState();

        if (id != null && !id.isEmpty())
            tab.id = id;
        else
            tab.id = UUID.randomUUID().toString();

        tab.url = url;

        // A pinned tab becomes pinnedTabId and is marked active, overwriting any earlier pinned
        // id.
        if (pinned) {
            pinnedTabId = tab.id;
            tab.active = true;
        } else {
            tab.active = false;
        }

        tabs.put(tab.id, tab);

        String tabId = tab.id;

        FragmentManager fm =
                fragmentManager;

        fm.getClass();

        FragmentTransaction transaction =
                fm.beginTransaction();

        BrowserFragment fragment =
                new BrowserFragment();

        Bundle args = new Bundle();

        args.putString("tabid", tabId);

        fragment.setArguments(args);

        if (tabs.size() == 0) {

            transaction.replace(
                    2131296373,
                    fragment,
                    tabId
            );

        } else {

            transaction.add(
                    2131296373,
                    fragment,
                    tabId
            );
        }

        // Removing the id first keeps each id at most once in the order list.
        tabOrder.remove(tabId);
        tabOrder.add(tabId);

        // The fragment is added hidden and currentTabId is left unchanged, so the tab opens in the
        // background.
        transaction.hide(fragment);

        transaction.commitAllowingStateLoss();

        // With addHistory, a long snackbar anchored to MainActivity.snackbarAnchor offers an
        // action that passes this manager and the new tab id to InstallationHelper with code 25.
        if (addHistory) {

            Snackbar holder =
                    Snackbar.make(
                            MainActivity.instance
                                    .getWindow()
                                    .getDecorView(),

                            MainActivity.instance
                                    .getResources()
                                    .getString(
                                            2131886674
                                    ), Snackbar.LENGTH_LONG).setAction(

                            MainActivity.instance
                                    .getResources()
                                    .getString(
                                            2131886158
                                    ),

                            new InstallationHelper(
                                    this,
                                    25,
                                    tabId
                            )
                    );

            holder.setAnchorView(
                    MainActivity.snackbarAnchor
            );

            holder.show();
        }

        return tab.id;
    }

    public final String openTabAnimated(
            String id,
            String url,
            boolean external,
            boolean animate
    ) {

        TabState tab = new TabState();

        if (id != null && !id.isEmpty())
            tab.id = id;
        else
            tab.id = UUID.randomUUID().toString();

        tab.url = url;
        tab.fromExternal = external;

        // The host is taken from the URL; a parse failure is ignored and leaves host as it was.
        if (url != null
                && (
                tab.host == null
                        || tab.host.isEmpty()
        )) {

            try {

                tab.host = Uri.parse(url).getHost();

            } catch (Exception e) {
                e.toString();
            }
        }

        // External tabs become the pinned tab and are marked active, which is the tab
        // showPinnedTab returns to.
        if (external) {
            pinnedTabId = tab.id;
            tab.active = true;
        } else {
            tab.active = false;
        }

        tabs.put(tab.id, tab);

        String tabId = tab.id;

        FragmentManager fm =
                fragmentManager;

        fm.getClass();

        FragmentTransaction transaction =
                fm.beginTransaction();

        BrowserFragment fragment =
                new BrowserFragment();

        Bundle args = new Bundle();

        args.putString("tabid", tabId);

        fragment.setArguments(args);

        if (tabs.size() == 0) {

            transaction.replace(
                    2131296373,
                    fragment,
                    tabId
            );

        } else {

            BrowserFragment previous =
                    currentFragment;

            if (previous != null) {

                // The old current fragment is not hidden in this transaction. After the commit,
                // FragmentCommitTask hides it 500 ms later, so it stays beneath the incoming tab
                // until then.
                Runnable task =
                        new FragmentCommitTask(
                                this,
                                previous,
                                0
                        );

                transaction.runOnCommit(task);
            }

            // The slide-in animation is used only when another tab already exists and animate is
            // true.
            if (tabs.size() > 1 && animate) {

                transaction.setCustomAnimations(
                        R.anim.slide_in_bottom,
                        R.anim.stay,
                        0, 0);
            }

            transaction.add(
                    2131296373,
                    fragment,
                    tabId
            );
        }

        tabOrder.remove(tabId);
        tabOrder.add(tabId);

        // previousTabId changes only when switching from a non-empty current id to a different
        // one, so reopening the current id keeps the old value.
        if (currentTabId != null
                && !currentTabId.isEmpty()
                && tabId != null
                && !currentTabId.equals(tabId)) {

            previousTabId = currentTabId;
        }

        // Current state is set before the transaction call and applyBottomMargin, so both see the new
        // tab.
        currentFragment = fragment;
        currentTabId = tabId;

        transaction.commitAllowingStateLoss();

        // Runs after the commit call, with currentFragment already pointing at the new tab.
        MainActivity.mainController.applyBottomMargin();

        return tab.id;
    }

    public final BrowserFragment findFragment(String id) {

        return (BrowserFragment)
                fragmentManager.findFragmentByTag(id);
    }

    public final void showTabIfOpen(
            int in,
            int out,
            String id
    ) {

        if (tabs.containsKey(id)) {

            showTab(
                    in,
                    out,
                    id
            );
        }
    }

    /**
     * Shows the pinned tab without animation if it is still in tabs. When there is no pinned tab,
     * opens a blank external tab, which becomes the pinned one.
     */
    public final void showPinnedTab() {

        if (pinnedTabId != null) {

            showTabIfOpen(
                    0,
                    0,
                    pinnedTabId
            );

        } else {

            openTabAnimated(
                    null,
                    null,
                    true,
                    true
            );
        }
    }

    public final void removeFragment(
            String id,
            boolean animate
    ) {

        FragmentManager fm =
                fragmentManager;

        BrowserFragment fragment =
                (BrowserFragment)
                        fm.findFragmentByTag(id);

        // Does nothing when no fragment carries the tag, leaving tabOrder untouched.
        if (fragment == null)
            return;

        tabOrder.remove(id);

        // Loading is stopped on both paths, so the closing tab stops fetching before its fade or
        // removal.
        fragment.webView.stopLoading();

        // The animated path fades the fragment out and 200 ms later hands it to DelayedTask with
        // code 11. The other path destroys the web view and removes the fragment at once.
        if (animate) {

            FragmentTransaction transaction =
                    fm.beginTransaction();

            transaction.setCustomAnimations(
                    R.anim.stay,
                    R.anim.fade_out,
                    0, 0);

            transaction.hide(fragment);

            transaction.commitAllowingStateLoss();

            AppUtils.mainHandler.postDelayed(
                    new DelayedTask(
                            this,
                            fragment,
                            11,
                            false
                    ),

                    200L
            );

        } else {

            fragment.webView.destroy();

            FragmentTransaction transaction =
                    fm.beginTransaction();

            transaction.remove(fragment);

            transaction.commitAllowingStateLoss();
        }
    }

    public final void closeTab(
            String id,
            boolean animate
    ) {

        // Unknown ids are ignored.
        if (!tabs.containsKey(id))
            return;

        tabOrder.remove(id);

        removeFragment(
                id,
                animate
        );

        tabs.remove(id);

        // A replacement is chosen only when the closed tab was current or no current id was set:
        // the last id in tabOrder and its fragment, both null when no tab remains.
        if (currentTabId == null
                || currentTabId.equals(id)) {

            currentTabId =
                    getCurrentTabId();

            currentFragment =
                    findFragment(
                            currentTabId
                    );
        }

        // Clearing the pinned reference makes showPinnedTab open a new tab next time.
        if (id.equals(pinnedTabId))
            pinnedTabId = null;
    }

    /**
     * Ids without a fragment are ignored. A tab with an address and errorCount 0 is reloaded before showing,
     * while one with errors is shown as is.
     */
    public final void showTab(
            int in,
            int out,
            String id
    ) {

        BrowserFragment fragment =
                findFragment(id);

        if (fragment == null)
            return;

        // previousTabId follows the same rule as in openTabAnimated.
        if (currentTabId != null
                && !currentTabId.isEmpty()
                && id != null
                && !currentTabId.equals(id)) {

            previousTabId = currentTabId;
        }

        Objects.toString(

                fragment.browserController
                        .getTab()
        );

        if (fragment.browserController
                .getTab().errorCount == 0 && fragment.browserController.getTab().url != null) {

            fragment.browserController
                    .reloadTab();
        }

        FragmentManager fm =
                fragmentManager;

        fm.getClass();

        FragmentTransaction transaction =
                fm.beginTransaction();

        // in and out animate the entering and leaving fragments; the pop animations are 0.
        transaction.setCustomAnimations(in, out, 0, 0);

        if (currentFragment != null) {

            transaction.hide(currentFragment);
        }

        // If the fragment is attached to another FragmentManager, this throws
        // IllegalStateException before the commit, and currentTabId and currentFragment stay
        // unchanged; the reload above has already run.
        if (fragment.isAdded()
                && fragment.getParentFragmentManager()
                != fm) {

            throw new IllegalStateException(

                    "Cannot show Fragment attached to a "
                            + "different FragmentManager. "
                            + "Fragment "
                            + fragment.toString()
                            + " is already attached to a "
                            + "FragmentManager."
            );
        }

        transaction.show(

                        fragment
        );

        transaction.commitAllowingStateLoss();

        // Current state is updated only after the commit call. The shown tab's controller then
        // posts its address-bar layout task.
        currentTabId = id;

        currentFragment =
                fragment;

        fragment.browserController
                .showAddressBar(

                        "showBrowserFragment"
                );
    }
}
