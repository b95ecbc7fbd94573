/*
 * Forwards a long press on a showing popup. A press inside the popup's bounds schedules the
 * state's long-press runnable on its handler. A release removes the runnable again. The PopupState
 * passed as target supplies the popup, handler and runnable. The event is never consumed.
 */
package app.browser.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import n.LongPressRunnable;
import n.PopupState;

/**
 * The library-only kind of TouchDispatcher (any mode other than 0), moved here verbatim: a copy of a
 * popup long-press forwarder over obfuscated library classes. No own code builds a TouchDispatcher in
 * that mode. The pom leaves this file out.
 */
final class TouchDispatcherLibraryKinds {
    /**
     * target must be a PopupState, or the cast throws ClassCastException; v is not read.
     */
    static boolean onTouch(Object target, View v, MotionEvent event) {
                {
                    PopupState state = (PopupState) target;
                    LongPressRunnable runnable = state.longPressRunnable;
                    Handler handler = state.handler;
                    // Compared unmasked: 0 is ACTION_DOWN, 1 is ACTION_UP.
                    int action = event.getAction();
                    // The coordinates are relative to the touched view and cast toward zero, so
                    // 399.9 becomes 399.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // A press inside a showing popup schedules the runnable; releasing cancels it.
                    if (action == 0) {
                        PopupWindow window = state.popup;
                        // The bounds are half-open: for a 400 by 300 popup, x 399 is inside and x
                        // 400 is not.
                        if (window != null && window.isShowing() && x >= 0 && x < state.popup.getWidth() && y >= 0
                                && y < state.popup.getHeight()) {
                            // The runnable fires only if no UP arrives within 250 ms.
                            handler.postDelayed(runnable, 250L);
                            return false;
                        }
                    }
                    if (action == 1) {
                        handler.removeCallbacks(runnable);
                    }
                    // Always false, so the view's own touch handling still runs.
                    return false;
                }
    }
}
