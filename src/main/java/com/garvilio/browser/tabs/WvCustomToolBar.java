/*
 * Makes a horizontal bar that feeds every touch event to a gesture detector before normal
 * dispatch. The detector's listener is given this bar. When swallowUp is true at ACTION_UP, that
 * event stops here, and child views never see the end of the touch.
 */
package com.garvilio.browser.tabs;

import app.menu.GestureHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class WvCustomToolBar extends LinearLayout {

    // 1) Jest tespiti (OnGestureListener)
    public final GestureDetector gestureDetector;
    // 2) Son ACTION_DOWN/UP arasında jest yakalandı mı?

    public boolean swallowUp = false;

    public WvCustomToolBar(Context context, AttributeSet attrs) {
super(context,attrs);
        // The GestureHandler receives this bar, so it can reach the bar's public fields.
        gestureDetector =
                new GestureDetector(
                        context,
                        new GestureHandler(this, 2));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Önce jest dedektörü
        gestureDetector.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only reset here. Whatever sets swallowUp to true during a touch affects only
                // that touch's ACTION_UP.
                swallowUp = false; // her dokunuş başlangıcında sıfırla
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (swallowUp) {
                    // Jest yakalandı: UP eventini de yut
                    return true;
                }
                break;
            }
        }
        // Events other than a swallowed ACTION_UP reach the children and the bar's own handling as
        // usual.
        return super.dispatchTouchEvent(ev);
    }
}
