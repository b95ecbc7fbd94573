package com.garvilio.browser.shortcuts;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import l0.V_2;
import l0.b0_2;

/**
 * GridLayoutManager that sets its span count from the usable space divided by columnWidth.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    public int columnWidth;
    public boolean needsRecalculate;
    public int lastWidth, lastHeight;
    @Override
    public final void g0(V_2 recycler, b0_2 state) {
        final int width = this.n;
        final int height = this.o;

        // Skipped while columnWidth or either size is zero or less, and while nothing has changed
        // or been requested.
        if (columnWidth > 0 && width > 0 && height > 0
                && (needsRecalculate || lastWidth != width || lastHeight != height)) {
            int totalSpace;
            // usable space without the paddings along the scroll axis
            if (this.p == RecyclerView.VERTICAL) {
                totalSpace = width - J() - I();
            } else {
                totalSpace = height - K() - H();
            }
            // For example, 1080 usable with columnWidth 300 gives 3. Math.max keeps one column
            // when the space is narrower than a column.
            this.r1(Math.max(1, totalSpace / columnWidth));
            needsRecalculate = false;
        }

        // Stored even when the span count is left alone, so the next change is measured against
        // the latest size.
        lastWidth = width;
        lastHeight = height;

        super.g0(recycler, state);
    }
}
