/*
 * Watches global layout passes of a view to track whether the soft keyboard is open, storing the
 * result in the watcher's keyboardVisible flag. On each pass it measures how much of the root view
 * lies below the visible window frame and compares that against a threshold. The flag changes only
 * on a transition. After a change it touches the current tab's browser controller, catching the
 * NullPointerException that occurs when the tab manager, fragment or controller is missing.
 */
package app.menu;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.browser.ui.TabManager;

import com.garvilio.MainActivity;

public final class KeyboardVisibilityListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardWatcher listener;
    public final View rootView;

    public KeyboardVisibilityListener(KeyboardWatcher listener, View rootView) {
        this.listener = listener;
        this.rootView = rootView;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(rect);
        View rootView = this.rootView.getRootView();
        // With a 2000 px root and a visible frame ending at 1200, 800 px are covered, which is
        // over the 300 px limit, so the keyboard counts as open.
        int rootHeight = rootView.getHeight();
        // The keyboard counts as open when it hides more than 15% of the root view.
        if (((double) (rootHeight - rect.bottom)) > ((double) rootHeight) * 0.15d) {
            KeyboardWatcher watcher = this.listener;
            if (!watcher.keyboardVisible) {
                watcher.keyboardVisible = true;
                try {
                    MainActivity.tabManager.findFragment(TabManager.currentTabId).browserController.getClass();
                    return;
                } catch (NullPointerException e) {
                    e.toString();
                    return;
                }
            } else {
                return;
            }
        }
        KeyboardWatcher watcher = this.listener;
        if (watcher.keyboardVisible) {
            watcher.keyboardVisible = false;
            try {
                MainActivity.tabManager.findFragment(TabManager.currentTabId).browserController.getClass();
            } catch (NullPointerException e2) {
                e2.toString();
            }
        }
    }
}
