package app.history2;

import android.widget.AbsListView;

import java.util.ArrayList;

import app.popup.LongPressRunnable;
import app.popup.PopupState;

/**
 * Kind 0 loads more history groups when the list is scrolled to its end;
 * any other kind runs the popup's pending runnable when a touch scroll starts.
 */
public final class ScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        HistoryFragment fragment;

        fragment = (HistoryFragment) this.target;
        // The end is reached when the last visible row is the last item, e.g. first 10, visible 5,
        // total 15; an empty list never triggers loading.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            int remainingGroups = fragment.groupCursor;
            ArrayList groups = HistoryFragment.groups;
            // groupCursor only ever rises to the current group count.
            if (remainingGroups < groups.size()) {
                fragment.groupCursor = groups.size();
            }

            remainingGroups = fragment.childCursor;
            int newChildCursor = fragment.groupCursor;
            // A load runs only when groupCursor has moved past childCursor, so repeated onScroll
            // calls at the same end load once. An empty batch adds no groups, which stops further
            // loads until groups grows.
            if (remainingGroups < newChildCursor) {
                fragment.childCursor = newChildCursor;
                // The current group count is passed to loadGroups.
                ArrayList batch = fragment.repository.loadGroups(groups.size());
                if (batch.size() >= 1) {
                    groups.addAll(batch);
                    fragment.refreshList();
                }
            }
        }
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

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (this.kind) {
            case 0:
                this.handleScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (this.kind) {
            case 0:
                break;
            default:
                this.handleScrollState(view, scrollState);
        }
    }
}
