package app.browser.ui;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import n.LongPressRunnable;
import n.PopupState;

/**
 * target must be a GestureDetector in mode 0 and a PopupState otherwise, or the cast throws
 * ClassCastException.
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // Mode 0 forwards to a GestureDetector; any other mode handles touches on a popup.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                return ((GestureDetector) target).onTouchEvent(event);
            default:
                {
                    PopupState state = (PopupState) target;
                    LongPressRunnable runnable = state.longPressRunnable;
                    Handler handler = state.handler;
                    // Compared unmasked: 0 is ACTION_DOWN, 1 is ACTION_UP.
                    int action = event.getAction();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // A press inside a showing popup schedules the runnable; releasing cancels it.
                    if (action == 0) {
                        PopupWindow window = state.popup;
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
}
