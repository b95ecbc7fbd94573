/*
 * Makes a FrameLayout that reports every performClick call as handled, after the normal click
 * handling has run.
 */
package com.garvilio.browser.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClickableFrameLayout extends FrameLayout {
    
    public ClickableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final boolean performClick() {
        super.performClick();
        // The result of the superclass call is dropped, so a view without a click listener still
        // returns true.
        return true; 
    }
}
