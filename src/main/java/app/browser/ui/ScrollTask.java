/*
 * Runnable with three modes set by its constructors: modes 0 and 1 bring the item at index to the
 * middle of a TabListFragment's list, and mode 2 passes index and the stored object on to a
 * MailPageClient's web view as a message. target and layoutManager hold different types depending
 * on the mode, and run casts them back.
 */
package app.browser.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.bridge.MessageReceiver;
import app.browser.MailPageClient;

public final class ScrollTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int index;
    public final Object layoutManager;

    public ScrollTask(TabListFragment shortcutsFragment, LinearLayoutManager linearLayoutManager, int finalTabIndex, int mode) {
        this.mode = mode;
        this.target = shortcutsFragment;
        this.layoutManager = linearLayoutManager;
        this.index = finalTabIndex;
    }

    public ScrollTask(MailPageClient mailPageClient, int index, Object object) {
        this.mode = 2;
        this.target = mailPageClient;
        this.index = index;
        this.layoutManager = object;
    }

    @Override
    public final void run() {
        int start;
        int half;
        int center;
        switch (this.mode) {
            case 0:
                TabListFragment shortcutsFragment1 = (TabListFragment) this.target;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.layoutManager;
                // When q gives no view for the index, nothing is scrolled.
                View view = linearLayoutManager.q(this.index);
                if (view != null) {
                    // Öğeyi listenin yönüne göre ortaya kaydır
                    boolean horizontal = linearLayoutManager.p == 0;
                    View recycler = shortcutsFragment1.recyclerView;
                    // When p is 0 the width and left edge are used, otherwise the height and top
                    // edge.
                    if (horizontal) {
                        center = recycler.getWidth() / 2;
                    } else {
                        center = recycler.getHeight() / 2;
                    }
                    if (horizontal) {
                        start = view.getLeft();
                        half = view.getWidth() / 2;
                    } else {
                        start = view.getTop();
                        half = view.getHeight() / 2;
                    }
                    // This is the distance from the item's centre to the list's centre. A list
                    // height of 1000 gives centre 500; an item with top 700 and height 200 has
                    // half 100, so offset is 100 + 700 - 500 = 300, passed to d0 as dy with dx 0.
                    int offset = half + start - center;
                    int dx = horizontal ? offset : 0;
                    int dy = horizontal ? 0 : offset;
                    shortcutsFragment1.recyclerView.d0(dx, dy, false);
                }
                break;
            case 1:
                TabListFragment shortcutsFragment = (TabListFragment) this.target;
                shortcutsFragment.getClass();
                LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) this.layoutManager;
                int finalTabIndex = this.index;
                View view3 = linearLayoutManager2.q(finalTabIndex);
                // Falls back to 200 when q gives no view. With a 1000 px list and a 200 px item,
                // the value given to e1 with the index is 500 - 100 = 400.
                int height = view3 != null ? view3.getHeight() : 200;
                linearLayoutManager2.e1(finalTabIndex, shortcutsFragment.recyclerView.getHeight() / 2 - height / 2);
                break;
            default:
                ((MessageReceiver) ((MailPageClient) this.target).webView).onMessage(this.index, this.layoutManager);
                break;
        }
    }
}
