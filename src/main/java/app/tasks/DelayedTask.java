/*
 * Finishes tab teardown after a delay, with the work chosen by kind; the manager and fragment are
 * captured when the task is made.
 */
package app.tasks;

import androidx.fragment.app.FragmentTransaction;

import app.browser.ui.BrowserFragment;
import app.browser.ui.TabManager;

/**
 * Work posted to run after a delay. Kind 11 finishes closing a tab whose fragment was hidden with an
 * animation (TabManager.removeFragment): the web view is destroyed and the fragment removed, as the
 * non-animated branch does at once.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final TabManager manager;
    public final BrowserFragment fragment;
    public final boolean flag;

    public DelayedTask(TabManager manager, BrowserFragment fragment, int kind, boolean flag) {
        this.kind = kind;
        this.manager = manager;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                // The web view may already be null. Otherwise it is destroyed before its fragment
                // is removed.
                if (fragment.webView != null) {
                    fragment.webView.destroy();
                }
                FragmentTransaction transaction = manager.fragmentManager.beginTransaction();
                transaction.remove(fragment);
                // Allowing state loss lets the removal commit even if the activity has saved its
                // state by the time the delay ends, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
                break;
        }
    }
}
