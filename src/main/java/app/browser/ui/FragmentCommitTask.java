/*
 * Hides a tab's fragment in two steps: mode 0 reposts a mode-1 copy on the main looper after 500
 * ms, and mode 1 hides the fragment if it is still added. TabManager.openTabAnimated registers a
 * mode-0 task with runOnCommit, so the previous tab is hidden half a second after the new tab's
 * transaction commits.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentCommitTask implements Runnable {
    public final int mode;
    public final TabManager manager;
    public final BrowserFragment fragment;

    public FragmentCommitTask(TabManager manager, BrowserFragment fragment, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        TabManager tabManager;

        switch (this.mode) {
            case 0:
                new Handler(Looper.getMainLooper()).postDelayed(
                        new FragmentCommitTask(this.manager, this.fragment, 1),

                        500L
                );
                return;

            default:
                tabManager = this.manager;
                Fragment fragment = this.fragment;
                // A fragment removed in the meantime is skipped. commitAllowingStateLoss lets the
                // hide go through even after the activity has saved its state, and any exception
                // is dropped.
                if (fragment != null) {
                    try {
                        if (fragment.isAdded()) {
                            FragmentManager fm = tabManager.fragmentManager;
                            fm.getClass();
                            FragmentTransaction transaction =
                                    fm.beginTransaction();
                            transaction.hide(fragment);
                            transaction.commitAllowingStateLoss();
                        }
                    } catch (Exception ignored) {
                    }
                }
        }
    }
}
