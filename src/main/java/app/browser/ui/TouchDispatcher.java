/*
 * Routes touch events by an integer mode: in mode 0 the target is treated as a GestureDetector,
 * and its result becomes the consumed flag returned to the view.
 */
package app.browser.ui;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;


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
                // Here the target must be a GestureDetector, or the cast throws
                // ClassCastException.
                return ((GestureDetector) target).onTouchEvent(event);
            default:
                return false;
        }
    }
}
