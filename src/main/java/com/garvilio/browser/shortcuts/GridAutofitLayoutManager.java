/*
 * Grid layout manager that fits as many columns of columnWidth as the padded width allows, or rows
 * by height when horizontal. It redoes the span count on the next layout whenever the size changes
 * or needsRecalculate is set.
 */
package com.garvilio.browser.shortcuts;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilio.MainActivity;

public class GridAutofitLayoutManager extends GridLayoutManager {
    /**
     * At zero, its default, no fitting happens and the span count stays as set.
     */
    public int columnWidth;
    public boolean needsRecalculate;
    public int lastWidth, lastHeight;

    // One column until the first layout measures the width.
    public GridAutofitLayoutManager() {
        super(MainActivity.instance, 1);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int width = getWidth();
        final int height = getHeight();

        if (columnWidth > 0 && width > 0 && height > 0
                && (needsRecalculate || lastWidth != width || lastHeight != height)) {
            int totalSpace;
            // usable space without the paddings along the scroll axis
            if (getOrientation() == RecyclerView.VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // For example, a width of 1080 with 16 padding on each side and a columnWidth of 200
            // gives 1048 / 200 = 5 columns. A column wider than the space still gives 1.
            this.setSpanCount(Math.max(1, totalSpace / columnWidth));
            needsRecalculate = false;
        }

        // The size is saved even when nothing was recomputed, so the next pass compares against
        // the current size.
        lastWidth = width;
        lastHeight = height;

        super.onLayoutChildren(recycler, state);
    }
}
