/*
 * When a list inside a popup starts a touch scroll, runs the popup's pending runnable at once
 * instead of waiting for its posted copy. This is skipped if the popup's input mode is 2 or it has
 * no content view.
 */
package app.browsinghistory;

import android.widget.AbsListView;

import app.popup.LongPressRunnable;
import app.popup.PopupState;

/**
 * The ListPopupWindow role once folded into ScrollListener (every kind but 0), kept aside as it
 * was: no own code creates it and the build leaves this file out.
 */
public final class ScrollListenerLibraryKinds {
    /**
     * Must be a PopupState; the cast in handleScrollState throws ClassCastException otherwise.
     */
    public final Object target;

    public ScrollListenerLibraryKinds(Object target) {
        this.target = target;
    }

    private final void handleScrollState(AbsListView view, int scrollState) {
        PopupState popup;
        LongPressRunnable runnable;

        popup = (PopupState) this.target;
        runnable = popup.pendingRunnable;
        // 1 is SCROLL_STATE_TOUCH_SCROLL and 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        if (scrollState == 1 && popup.popupWindow.getInputMethodMode() != 2 && popup.popupWindow.getContentView() != null) {
            // The posted copy is removed first so the runnable runs now and not again later.
            popup.handler.removeCallbacks(runnable);
            runnable.run();
        }
    }

    /**
     * The public scroll callback; only scrollState is acted on, and view is passed along unread.
     */
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
                this.handleScrollState(view, scrollState);
    }
}
